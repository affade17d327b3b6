/*
 * Holds a user id, device id, user type and device type. Both constructors set device_typ to
 * "android", and the setter can change it later.
 */
package ae.gov.norlavex.model;

public class ReqUpdateToken {
    private int user_id;
    private String device_id;
    private String device_typ;
    private int user_type;

    /**
     * user_type is not set here, so it keeps the int default 0.
     */
    public ReqUpdateToken(int user_id, String device_id) {
        this.user_id = user_id;
        this.device_id = device_id;
        this.device_typ = "android";
    }

    public ReqUpdateToken(int user_id, String device_id, int user_type) {
        this.user_id = user_id;
        this.device_id = device_id;
        this.user_type = user_type;
        this.device_typ = "android";
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_typ() {
        return device_typ;
    }

    public void setDevice_typ(String device_typ) {
        this.device_typ = device_typ;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }
}
