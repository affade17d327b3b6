package ae.gov.norlavex.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One flat row of the drawer menu: type is "header", "item" or "subitem". Rows keep the category
 * and item ids of their parents, so expansion can match them. Serializable so the list can travel
 * in a Bundle across recreate().
 */
public class CustomMenu implements Serializable {

    private String type;
    private String name;
    private String arName;
    private String icon;
    private String url_ara;
    private String url_eng;
    private String catID;
    private String menuID;
    private String subItemId;
    private ArrayList<Subitem> subitems;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArName() {
        return arName;
    }

    public void setArName(String arName) {
        this.arName = arName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl_ara() {
        return url_ara;
    }

    public void setUrl_ara(String url_ara) {
        this.url_ara = url_ara;
    }

    public String getUrl_eng() {
        return url_eng;
    }

    public void setUrl_eng(String url_eng) {
        this.url_eng = url_eng;
    }

    public String getCatID() {
        return catID;
    }

    public void setCatID(String catID) {
        this.catID = catID;
    }

    public String getMenuID() {
        return menuID;
    }

    public void setMenuID(String menuID) {
        this.menuID = menuID;
    }

    public String getSubItemId() {
        return subItemId;
    }

    public void setSubItemId(String subItemId) {
        this.subItemId = subItemId;
    }

    public ArrayList<Subitem> getSubitems() {
        return subitems;
    }

    public void setSubitems(ArrayList<Subitem> subitems) {
        this.subitems = subitems;
    }
}
