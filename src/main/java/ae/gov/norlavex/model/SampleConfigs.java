package ae.gov.norlavex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Chat sign-in settings read from assets/sample_config.json: the password every chat user shares
 * and the tag put on them.
 */
public class SampleConfigs {

    @SerializedName("users_password")
    @Expose
    private String usersPassword;
    @SerializedName("users_tag")
    @Expose
    private String usersTag;

    public String getUsersPassword() {
        return usersPassword;
    }

    public String getUsersTag() {
        return usersTag;
    }
}
