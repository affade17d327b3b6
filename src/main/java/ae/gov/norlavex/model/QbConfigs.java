/*
 * Gson maps the keys app_id, auth_key, auth_secret and account_key to these fields, and
 * SZHPApp.onCreate passes them to QBSettings. A key missing from the file makes its getter return
 * null.
 */
package ae.gov.norlavex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Chat SDK credentials read from assets/qb_config.json.
 */
public class QbConfigs {

    @SerializedName("app_id")
    @Expose
    private String appId;
    @SerializedName("auth_key")
    @Expose
    private String authKey;
    @SerializedName("auth_secret")
    @Expose
    private String authSecret;
    @SerializedName("account_key")
    @Expose
    private String accountKey;

    public String getAppId() {
        return appId;
    }

    public String getAuthKey() {
        return authKey;
    }

    public String getAuthSecret() {
        return authSecret;
    }

    public String getAccountKey() {
        return accountKey;
    }
}
