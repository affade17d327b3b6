/*
 * Holds a Gson-read result: an id, Arabic and English names, a group id and a message, taken from
 * the keys Id, NameAra, NameEng, Group_Id and Message. Every field is an Integer or String, so a
 * key missing from the JSON leaves that field null.
 */
package ae.gov.norlavex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommunityDetailsResponse implements Serializable {

    @SerializedName("Id")
    @Expose
    private Integer id;
    @SerializedName("NameAra")
    @Expose
    private String nameAra;
    @SerializedName("NameEng")
    @Expose
    private String nameEng;
    @SerializedName("Group_Id")
    @Expose
    private String groupId;
    /**
     * The JSON key Message is stored in a field named errorMsg.
     */
    @SerializedName("Message")
    @Expose
    private String errorMsg;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNameAra() {
        return nameAra;
    }

    public void setNameAra(String nameAra) {
        this.nameAra = nameAra;
    }

    public String getNameEng() {
        return nameEng;
    }

    public void setNameEng(String nameEng) {
        this.nameEng = nameEng;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Leaves out errorMsg. Names and groupId are wrapped in quotes, so a null one prints as
     * 'null'.
     */
    @Override
    public String toString() {
        return "CommunityDetailsResponse{" +
                "id=" + id +
                ", nameAra='" + nameAra + '\'' +
                ", nameEng='" + nameEng + '\'' +
                ", groupId='" + groupId + '\'' +
                '}';
    }
}
