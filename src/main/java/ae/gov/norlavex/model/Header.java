/*
 * Holds a user's name and role name, each in Arabic and English, which Gson reads from the keys
 * username_ara, username_eng, rolename_ara and rolename_eng.
 */
package ae.gov.norlavex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Header implements Serializable {


    /**
     * All four fields are Strings with no defaults, so any key absent from the JSON leaves its
     * field null.
     */
    @SerializedName("username_ara")
    @Expose
    private String usernameAra;
    @SerializedName("username_eng")
    @Expose
    private String usernameEng;
    @SerializedName("rolename_ara")
    @Expose
    private String rolenameAra;
    @SerializedName("rolename_eng")
    @Expose
    private String rolenameEng;

    public String getUsernameAra() {
        return usernameAra;
    }

    public void setUsernameAra(String usernameAra) {
        this.usernameAra = usernameAra;
    }

    public String getUsernameEng() {
        return usernameEng;
    }

    public void setUsernameEng(String usernameEng) {
        this.usernameEng = usernameEng;
    }

    public String getRolenameAra() {
        return rolenameAra;
    }

    public void setRolenameAra(String rolenameAra) {
        this.rolenameAra = rolenameAra;
    }

    public String getRolenameEng() {
        return rolenameEng;
    }

    public void setRolenameEng(String rolenameEng) {
        this.rolenameEng = rolenameEng;
    }

}
