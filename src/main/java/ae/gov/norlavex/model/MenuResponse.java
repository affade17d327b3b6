package ae.gov.norlavex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson answer of app_menu: the signed-in user's header (empty for guests) and the categories.
 */
public class MenuResponse {

    @SerializedName("header")
    @Expose
    private List<Header> header;
    @SerializedName("menu")
    @Expose
    private List<Menu> menu;

    public List<Header> getHeader() {
        return header;
    }

    public List<Menu> getMenu() {
        return menu;
    }
}
