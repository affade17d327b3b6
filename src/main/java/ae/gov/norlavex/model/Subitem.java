/*
 * Holds a sub-menu entry that Gson reads: an id, Arabic and English names, an icon URL and three
 * URLs. Two of the URLs are per language, from urlsub_ara and urlsub_eng, and the third is a
 * single urlsub. Each field has a getter and setter and starts null, so a key absent from the JSON
 * leaves that value null.
 */
package ae.gov.norlavex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Subitem implements Serializable {

    @SerializedName("subitem_id")
    @Expose
    private String subitemId;
    @SerializedName("subname_ara")
    @Expose
    private String subnameAra;
    @SerializedName("subname_eng")
    @Expose
    private String subnameEng;
    @SerializedName("iconsub_url")
    @Expose
    private String iconsubUrl;
    /**
     * These fields keep the JSON key spelling, unlike the camel-case fields above. For mapping,
     * only the SerializedName value matters.
     */
    @SerializedName("urlsub_ara")
    @Expose
    private String urlsub_ara;
    @SerializedName("urlsub_eng")
    @Expose
    private String urlsub_eng;
    @SerializedName("urlsub")
    @Expose
    private String urlsub;

    public String getSubitemId() {
        return subitemId;
    }

    public void setSubitemId(String subitemId) {
        this.subitemId = subitemId;
    }

    public String getSubnameAra() {
        return subnameAra;
    }

    public void setSubnameAra(String subnameAra) {
        this.subnameAra = subnameAra;
    }

    public String getSubnameEng() {
        return subnameEng;
    }

    public void setSubnameEng(String subnameEng) {
        this.subnameEng = subnameEng;
    }

    public String getIconsubUrl() {
        return iconsubUrl;
    }

    public void setIconsubUrl(String iconsubUrl) {
        this.iconsubUrl = iconsubUrl;
    }


    public String getUrlsub_ara() {
        return urlsub_ara;
    }

    public void setUrlsub_ara(String urlsub_ara) {
        this.urlsub_ara = urlsub_ara;
    }

    public String getUrlsub_eng() {
        return urlsub_eng;
    }

    public void setUrlsub_eng(String urlsub_eng) {
        this.urlsub_eng = urlsub_eng;
    }

    public String getUrlsub() {
        return urlsub;
    }

    public void setUrlsub(String urlsub) {
        this.urlsub = urlsub;
    }
}
