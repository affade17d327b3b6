package ae.gov.norlavex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one menu entry: names, icon and per-language URLs, and its sub-items (absent or
 * empty when the entry opens a page itself).
 */
public class MenuItem {

    @SerializedName("item_id")
    @Expose
    private String itemId;
    @SerializedName("name_ara")
    @Expose
    private String nameAra;
    @SerializedName("name_eng")
    @Expose
    private String nameEng;
    @SerializedName("icon_url")
    @Expose
    private String iconUrl;
    @SerializedName("url_ara")
    @Expose
    private String url_ara;
    @SerializedName("url_eng")
    @Expose
    private String url_eng;
    @SerializedName("subitem")
    @Expose
    private List<Subitem> subitem;

    public String getItemId() {
        return itemId;
    }

    public String getNameAra() {
        return nameAra;
    }

    public String getNameEng() {
        return nameEng;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUrl_ara() {
        return url_ara;
    }

    public String getUrl_eng() {
        return url_eng;
    }

    public List<Subitem> getSubitem() {
        return subitem;
    }
}
