package ae.gov.norlavex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson request body of a maintenance request, sent under the keys Token, uDevice, UserId and
 * RequestText. Token and device are filled like CommunityDetailsRequest's.
 */
public class MaintenanceRequest {

    @SerializedName("Token")
    @Expose
    private String token;
    @SerializedName("uDevice")
    @Expose
    private String uDevice;
    @SerializedName("UserId")
    @Expose
    private Integer userId;
    @SerializedName("RequestText")
    @Expose
    private String requestText;

    public MaintenanceRequest(int userId, String description) {
        token = "YOUR_GALLERY_TOKEN";
        uDevice = "android";
        this.userId = userId;
        this.requestText = description;
    }
}
