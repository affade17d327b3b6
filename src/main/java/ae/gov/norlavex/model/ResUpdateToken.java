package ae.gov.norlavex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson answer of device_id: whether the token was stored, and the server's text. The caller only
 * logs the HTTP status, so nothing reads these fields yet.
 */
public class ResUpdateToken {

    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("Message")
    @Expose
    private String message;
}
