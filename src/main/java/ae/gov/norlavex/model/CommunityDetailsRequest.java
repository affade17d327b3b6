/*
 * Holds a token, a device name and a user id, which Gson writes under the keys Token, uDevice and
 * UserId. The no-argument and int constructors fill the token and "android" device from fixed
 * values; the no-argument one also fixes the user id. The three-argument constructor takes all
 * three values.
 */
package ae.gov.norlavex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommunityDetailsRequest implements Serializable {

    @SerializedName("Token")
    @Expose
    private String token;
    @SerializedName("uDevice")
    @Expose
    private String uDevice;
    @SerializedName("UserId")
    @Expose
    private Integer userId;

    public CommunityDetailsRequest() {
        token = "YOUR_GALLERY_TOKEN";
        uDevice = "android";
        userId = 118459;
    }

    /**
     * userId is boxed from an int here, so it is never null after this constructor.
     */
    public CommunityDetailsRequest(int userId) {
        token = "YOUR_GALLERY_TOKEN";
        uDevice = "android";
        this.userId = userId;
    }

    /**
     * Unlike the other two constructors, this one accepts null for any of the three values.
     */
    public CommunityDetailsRequest(String token, String uDevice, Integer userId) {
        this.token = token;
        this.uDevice = uDevice;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUDevice() {
        return uDevice;
    }

    public void setUDevice(String uDevice) {
        this.uDevice = uDevice;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
