/*
 * Gson fills these fields from a JSON object with the keys cat_id, catname_ara, catname_eng and
 * menuitem. A key missing from the JSON leaves its field null, so getMenuitem can return null as
 * well as an empty list.
 */
package ae.gov.norlavex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one menu category with its Arabic and English names and its items.
 */
public class Menu {

    @SerializedName("cat_id")
    @Expose
    private String catId;
    @SerializedName("catname_ara")
    @Expose
    private String catnameAra;
    @SerializedName("catname_eng")
    @Expose
    private String catnameEng;
    @SerializedName("menuitem")
    @Expose
    private List<MenuItem> menuitem;

    public String getCatId() {
        return catId;
    }

    public String getCatnameAra() {
        return catnameAra;
    }

    public String getCatnameEng() {
        return catnameEng;
    }

    public List<MenuItem> getMenuitem() {
        return menuitem;
    }
}
