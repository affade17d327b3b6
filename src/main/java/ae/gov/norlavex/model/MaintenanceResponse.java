package ae.gov.norlavex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson answer of a maintenance request: the new reference under "RequestNo" (absent on errors) and
 * the server's text under "Message".
 */
public class MaintenanceResponse {

    @SerializedName("RequestNo")
    @Expose
    private String requestNo;
    @SerializedName("Message")
    @Expose
    private String message;

    public String getRequestNo() {
        return requestNo;
    }

    public String getMessage() {
        return message;
    }
}
