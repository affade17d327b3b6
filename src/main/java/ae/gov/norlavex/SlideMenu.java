/*
 * Drives the navigation drawer of the main screen. It binds the drawer's views from the host
 * activity, switches between the signed-in and guest cards, and fills a RecyclerView with a menu
 * fetched from the server. initMenuLayout must run first, because the other methods use the views
 * and adapter it assigns; the constructor runs it and can then restore a menu passed in a Bundle.
 * loadMenuItems flattens the server's categories, items and subitems into one list for
 * MenuAdapter. The settings panel's clicks change the font size, the theme or speech through the
 * activity, which is cast to MainActivity throughout.
 */
package ae.gov.norlavex;

import ae.gov.norlavex.adapter.MenuAdapter;
import ae.gov.norlavex.model.CustomMenu;
import ae.gov.norlavex.model.Header;
import ae.gov.norlavex.model.Menu;
import ae.gov.norlavex.model.MenuItem;
import ae.gov.norlavex.model.MenuResponse;
import ae.gov.norlavex.model.Subitem;
import ae.gov.norlavex.utils.Constants;
import ae.gov.norlavex.widget.CustomImageView;
import ae.gov.norlavex.widget.CustomSelectableTextview;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the one click listener for all drawer and settings views; onClick tells them apart by
 * view id.
 */
public class SlideMenu implements View.OnClickListener {

    /**
     * Host activity. Its sharedPreferences hold the session, language and theme values read here,
     * and it is cast to MainActivity for drawer, login and font actions.
     */
    private final BaseActivity activity;
    private CardView loginLayout;
    private CardView logoutLayout;
    private CustomSelectableTextview loginUserName;
    private CustomSelectableTextview userType;
    private TextView loginBt;
    private CustomImageView menuLogout;
    private CustomImageView menuNotificationIv;
    private CustomSelectableTextview welcomeTv;
    private CustomSelectableTextview guestTv;
    private CustomSelectableTextview userStatusTv;
    private ShimmerFrameLayout shimmerView;
    private CustomSelectableTextview tv_accessibility_area;
    private CustomSelectableTextview tv_color_themes;
    private CustomSelectableTextview tv_listen_to_page;
    private CustomImageView menu_settings_iv;
    private View layout_settings;
    private View im_setting_close;
    private TextView tv_zoom_in;
    private TextView tv_zoom_out;
    private ImageView tv_theme_szhp;
    private ImageView tv_theme_red;
    private ImageView tv_theme_green;
    private View im_settings_speaker;

    /**
     * The args path restores a menu without a network call: with showMenu true it hides the
     * shimmer, shows the list and the settings panel, and loads the MenuList stored under
     * menuList. The Header is assigned after initMenuLayout has already run updateNavigationMenu,
     * so its names reach the views only when setMenuLoginDetails or updateHeaderTexts runs again.
     */
    public SlideMenu(BaseActivity activity, Bundle args){
        this.activity =activity;
        initMenuLayout();
        if(args!=null){
            if(args.getBoolean("showMenu",false)){
                shimmerView.stopShimmerAnimation();
                shimmerView.setVisibility(View.GONE);
                menuRv.setVisibility(View.VISIBLE);
                layout_settings.setVisibility(View.VISIBLE);
                // Whenever showMenu is true, menuList must hold a MenuList, because the cast and
                // the getMenus call depend on it.
                menuAdapter.updateItems(((MenuList)args.getSerializable("menuList")).getMenus());
            }
            if(args.getSerializable("Header")!=null){
                loginHeader=(Header)args.getSerializable("Header");
            }
        }
    }

    private ImageView login_profile_image;

    private RecyclerView menuRv;

    /**
     * Reassigned on every updateNavigationMenu call, so read it through this field rather than
     * keeping an earlier instance.
     */
    public MenuAdapter menuAdapter;
    /**
     * Set true by saveMenu before a theme change recreates the activity.
     */
    public boolean isShowMenu;
    /**
     * User header supplied by the server; when set, it replaces the name and role read from
     * preferences.
     */
    private Header loginHeader;


    /**
     * Looks up every drawer view from the activity, so the activity's layout must already be set.
     * It registers this object for clicks and attaches a first adapter before updateNavigationMenu
     * fills in the texts.
     */
    private void initMenuLayout() {
        loginLayout = activity.findViewById(R.id.login_layout);
        logoutLayout = activity.findViewById(R.id.logout_layout);
        shimmerView = activity.findViewById(R.id.shimmer_v);
        loginUserName = activity.findViewById(R.id.login_user_name);
        userType = activity.findViewById(R.id.login_user_type);
        loginBt = activity.findViewById(R.id.logout_login_bt);
        menuLogout = activity.findViewById(R.id.menu_logout);
        menuNotificationIv = activity.findViewById(R.id.menu_notification_iv);
        menu_settings_iv = activity.findViewById(R.id.menu_settings_iv);
        welcomeTv=activity.findViewById(R.id.welcome_tv);
        guestTv=activity.findViewById(R.id.guest_tv);
        userStatusTv=activity.findViewById(R.id.login_user_status);
        menuRv = activity.findViewById(R.id.menu_rv);
        login_profile_image = activity.findViewById(R.id.login_profile_image);
        loginBt.setOnClickListener(this);
        menuLogout.setOnClickListener(this);
        menuNotificationIv.setOnClickListener(this);
        menu_settings_iv.setOnClickListener(this);

        layout_settings = activity.findViewById(R.id.layout_settings);
        im_setting_close = activity.findViewById(R.id.im_setting_close);
        tv_zoom_in = activity.findViewById(R.id.tv_zoom_in);
        tv_zoom_out = activity.findViewById(R.id.tv_zoom_out);
        tv_theme_szhp = activity.findViewById(R.id.tv_theme_szhp);
        tv_theme_red = activity.findViewById(R.id.tv_theme_red);
        tv_theme_green = activity.findViewById(R.id.tv_theme_green);
        im_settings_speaker = activity.findViewById(R.id.im_settings_speaker);
        tv_accessibility_area=activity.findViewById(R.id.tv_accessibility_area);
        tv_color_themes=activity.findViewById(R.id.tv_color_themes);
        tv_listen_to_page=activity.findViewById(R.id.tv_listen_to_page);

        layout_settings.setOnClickListener(this);
        im_setting_close.setOnClickListener(this);
        im_settings_speaker.setOnClickListener(this);
        tv_theme_szhp.setOnClickListener(this);
        tv_theme_red.setOnClickListener(this);
        tv_theme_green.setOnClickListener(this);
        tv_zoom_in.setOnClickListener(this);
        tv_zoom_out.setOnClickListener(this);


        menuAdapter = new MenuAdapter(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        menuRv.setAdapter(menuAdapter);
        menuRv.setLayoutManager(layoutManager);
        updateNavigationMenu();
    }
    /**
     * Reads the sign-in state from MainActivity, so the host must be a MainActivity.
     */
    public void updateNavigationMenu(){
        updateNavigationMenu(((MainActivity)activity).isLoggedIn());
    }

    /**
     * Reloads the settings labels from resources so that they follow the current language.
     */
    private void updateSettingsText(){
        tv_accessibility_area.setText(R.string.accessibility_area);
        tv_color_themes.setText(R.string.color_themes);
        tv_listen_to_page.setText(R.string.listen_to_page);
    }

    /**
     * Resets the fixed labels from resources, then builds a fresh adapter and layout manager
     * holding the current items, so that every row is bound again. It finishes by showing either
     * the signed-in card with the logout and notification icons, or the guest card with the login
     * button.
     */
    public void updateNavigationMenu(boolean isLoggedin) {
        welcomeTv.setText(R.string.welcome_user);
        guestTv.setText(R.string.guest);
        loginBt.setText(R.string.login);
        userStatusTv.setText(R.string.online);

        // Items are taken from the outgoing adapter so that the rebuilt list keeps its content.
        ArrayList<CustomMenu> items= (menuAdapter!=null)?menuAdapter.getItems():null;
        menuAdapter = new MenuAdapter(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        menuRv.setAdapter(menuAdapter);
        menuRv.setLayoutManager(layoutManager);
        menuAdapter.updateItems(items);

        if (isLoggedin) {

            loginLayout.setVisibility(View.VISIBLE);
            logoutLayout.setVisibility(View.GONE);
            menuLogout.setVisibility(View.VISIBLE);
            menuNotificationIv.setVisibility(View.VISIBLE);
            // Name, role icon and status are filled only for signed-in users; the guest card keeps
            // the fixed strings set above.
            setMenuLoginDetails();
        } else {
            loginLayout.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.VISIBLE);
            menuLogout.setVisibility(View.GONE);
            menuNotificationIv.setVisibility(View.GONE);
        }
        updateSettingsText();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_zoom_in:
                ((MainActivity) activity).zoomInFont();
                break;
            case R.id.tv_zoom_out:
                ((MainActivity) activity).zoomOutFont();
                break;
            case R.id.tv_theme_szhp:
                // Each theme button writes its theme name only when it differs from the stored
                // one, and an absent value counts as default_theme. saveMenu then keeps the
                // current items in the application object before recreate rebuilds the activity
                // with the new theme. Tapping the active theme does nothing.
                String currentTheme = activity.sharedPreferences.getString("app_theme", "default_theme");
                if (!currentTheme.equals("default_theme")) {
                    activity.sharedPreferences.edit().putString("app_theme", "default_theme").apply();
                    saveMenu();
                    activity.recreate();

                }
                break;
            case R.id.tv_theme_red:
                currentTheme = activity.sharedPreferences.getString("app_theme", "default_theme");
                if (!currentTheme.equals("red_weakness")) {
                    activity.sharedPreferences.edit().putString("app_theme", "red_weakness").apply();
                    saveMenu();
                    activity.recreate();


                }
                break;
            case R.id.tv_theme_green:
                currentTheme = activity.sharedPreferences.getString("app_theme", "default_theme");
                if (!currentTheme.equals("green_weakness")) {
                    activity.sharedPreferences.edit().putString("app_theme", "green_weakness").apply();
                    saveMenu();
                    activity.recreate();

                }
                break;
            case R.id.im_settings_speaker:
                ((MainActivity) activity).speak(v);
                break;
            case R.id.im_setting_close:
                hideSettings();
                break;
            case R.id.menu_settings_iv:
                showSettings();
                break;
            case R.id.menu_logout: {
                // Theme and language are read before clear() so that they survive logout, while
                // all other preferences, session values included, are erased. An absent language
                // is restored as an empty string.
                String savedTheme = activity.sharedPreferences.getString("app_theme", "default_theme");
                String language = activity.sharedPreferences.getString("language", "");
                // apply() updates the in-memory preferences at once, so the puts below land after
                // the clear.
                activity.sharedPreferences.edit().clear().apply();
                // Emptying the list makes the next loadMenuItems call fetch again, since that
                // method skips the request while the adapter holds items.
                menuAdapter.updateItems(new ArrayList<>());
                activity.logoutFromQb();
                activity.refreshCache();
                activity.clearCookies(activity);
                SharedPreferences.Editor e =  activity.sharedPreferences.edit();
                e.putString("app_theme", savedTheme);
                e.putString("language", language);
                // commit() writes synchronously, so the restored values are stored before restart
                // runs.
                e.commit();
                ((MainActivity)activity).restart();
                ((MainActivity)activity).closeNavdrawer();
                break;
            }
            case R.id.menu_notification_iv: {
                ((MainActivity)activity).launchNotificationsPage();
                break;
            }
            case R.id.logout_login_bt: {
                // All WebView cookies are removed and the menu is emptied before the login flow
                // starts, so the next menu load fetches again.
                CookieSyncManager.createInstance(activity);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                menuAdapter.updateItems(new ArrayList<CustomMenu>());
                ((MainActivity)activity).login();
                ((MainActivity)activity).closeNavdrawer();
                break;
            }
        }
    }


    /**
     * Shows the stored user name and picks the icon and role label from UType, ignoring case:
     * contractor, consultant, or applicant for any other value, including an empty one.
     */
    private void setMenuLoginDetails() {
        loginUserName.setText(activity.sharedPreferences.getString( "UName", ""));
        String uType = activity.sharedPreferences.getString( "UType", "");
        if (uType.equalsIgnoreCase(Constants.CONTRACTOR)) {
            login_profile_image.setImageResource(R.drawable.ic_contractor_white);
            userType.setText(R.string.user_type_contractors_str);
        } else if (uType.equalsIgnoreCase(Constants.CONSULTANT)) {
            login_profile_image.setImageResource(R.drawable.ic_consultant_white);
            userType.setText(R.string.user_type_consultant_str);
        } else {
            login_profile_image.setImageResource(R.drawable.ic_applicant_white);
            userType.setText(R.string.user_type_applicant_str);
        }

        // The online icon goes on the start side for English and on the end side otherwise; for
        // relative drawables the four arguments are start, top, end and bottom.
        if (activity.sharedPreferences.getString("language", "en").equalsIgnoreCase("en")) {
            userStatusTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_online,0,0,0);
        } else {
            userStatusTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.ic_online,0);
        }
        // A header from the server replaces the name and role that were just set.
        if(loginHeader!=null){
            updateHeaderTexts();
        }
    }

    /**
     * Acts only on a GONE panel, so an INVISIBLE panel stays hidden.
     */
    public void showSettings() {
        if (layout_settings.getVisibility() == View.GONE) {
            layout_settings.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Acts only on a VISIBLE panel, which leaves an INVISIBLE one unchanged.
     */
    public void hideSettings() {
        if (layout_settings.getVisibility() == View.VISIBLE) {
            layout_settings.setVisibility(View.GONE);
        }
    }


    /**
     * When refreshMenu is false and items are already present, it only redraws the list. Otherwise
     * it requests the menu for the current user and language, showing a shimmer until the answer
     * arrives.
     */
    public void loadMenuItems(boolean refreshMenu) {
        if (menuAdapter.getItemCount() != 0 && !refreshMenu) {
            menuAdapter.notifyDataSetChanged();
            return;
        }
        // Guests request the menu with user id and user type both set to "0".
        String usertype = "0";
        String userid = "0";
        if (((MainActivity) activity).isLoggedIn()) {
            usertype = activity.sharedPreferences.getString( "UType", "");
            userid = activity.sharedPreferences.getString( "UId", "");
        }
        String sel_lang;
        // A missing language defaults to en, which maps to en-us; any other value maps to ar-ae.
        if (activity.sharedPreferences.getString("language", "en").equalsIgnoreCase("en")) {
            sel_lang = "en-us";
        } else {
            sel_lang = "ar-ae";
        }

        shimmerView.setVisibility(View.VISIBLE);
        shimmerView.startShimmerAnimation();
        Call<MenuResponse> call = SZHPApp.getApiService().getMenudata(userid, usertype, sel_lang);
        call.enqueue(new Callback<MenuResponse>() {
            @Override
            public void onResponse(Call<MenuResponse> call, Response<MenuResponse> response) {
                // Any answer ends the shimmer; an empty body then shows the status message and
                // returns without touching the list.
                shimmerView.stopShimmerAnimation();
                shimmerView.setVisibility(View.GONE);
                menuRv.setVisibility(View.VISIBLE);
                if (response.body() == null) {
                    activity.showToast(response.message());
                    return;
                }
                // Only the first header entry is used.
                if(response.body().getHeader()!=null&&response.body().getHeader().size()>0){
                    loginHeader=response.body().getHeader().get(0);
                    if(loginHeader!=null){
                        updateHeaderTexts();
                    }
                }
                // Flattens the tree into display order: one header row per category, then each
                // item row followed directly by its subitem rows. For example, a category whose
                // first of two items has three subitems gives header, item, sub, sub, sub, item,
                // which is six rows. Every row carries the category id, and item and subitem rows
                // also carry the item id.
                List<Menu> menuItems = response.body().getMenu();
                ArrayList<CustomMenu> menus = new ArrayList<>();
                for (Menu category : menuItems) {
                    CustomMenu menu = new CustomMenu();
                    menu.setName(category.getCatnameEng());
                    menu.setArName(category.getCatnameAra());
                    menu.setType("header");
                    menu.setCatID(category.getCatId());
                    menus.add(menu);

                    for (MenuItem item : category.getMenuitem()) {
                        CustomMenu itemMenu = new CustomMenu();
                        itemMenu.setType("item");
                        itemMenu.setName(item.getNameEng());
                        itemMenu.setArName(item.getNameAra());
                        itemMenu.setIcon(item.getIconUrl());
                        itemMenu.setUrl_ara(item.getUrl_ara());
                        itemMenu.setUrl_eng(item.getUrl_eng());
                        itemMenu.setCatID(category.getCatId());
                        itemMenu.setMenuID(item.getItemId());
                        // Besides the separate subitem rows, the item row also keeps the raw
                        // subitem list.
                        itemMenu.setSubitems((ArrayList)item.getSubitem());
                        menus.add(itemMenu);
                        if (item.getSubitem() != null) {
                            for (Subitem sub : item.getSubitem()) {
                                CustomMenu subMenu = new CustomMenu();
                                subMenu.setType("subitem");
                                subMenu.setArName(sub.getSubnameAra());
                                subMenu.setCatID(category.getCatId());
                                subMenu.setMenuID(item.getItemId());
                                subMenu.setSubItemId(sub.getSubitemId());
                                subMenu.setName(sub.getSubnameEng());
                                subMenu.setIcon(sub.getIconsubUrl());
                                // For subitem id "4", when either language URL is missing, the
                                // single urlsub is used for both languages. Other subitems keep
                                // their per-language URLs.
                                if(sub.getSubitemId().equals("4")&&(sub.getUrlsub_eng()==null||sub.getUrlsub_ara()==null)){
                                    subMenu.setUrl_ara(sub.getUrlsub());
                                    subMenu.setUrl_eng(sub.getUrlsub());
                                }else{
                                    subMenu.setUrl_eng(sub.getUrlsub_eng());
                                    subMenu.setUrl_ara(sub.getUrlsub_ara());
                                }
                                menus.add(subMenu);
                            }
                        }
                    }
                }
                // Once after the loop, so an empty menu list also updates the adapter.
                menuAdapter.updateItems(menus);
            }

            @Override
            public void onFailure(Call<MenuResponse> call, Throwable t) {
                // Stops the shimmer as the success path does and shows the error message; the
                // existing list is left unchanged.
                shimmerView.stopShimmerAnimation();
                shimmerView.setVisibility(View.GONE);
                menuRv.setVisibility(View.VISIBLE);
                t.printStackTrace();
                activity.showToast(t.getMessage());
            }
        });
    }

    /**
     * Asks each custom text view to apply its size again; menu rows are redrawn only while the
     * drawer is open on the start edge.
     */
    public void updateFontSize() {
        loginUserName.update();
        userStatusTv.update();
        userType.update();
        guestTv.update();
        welcomeTv.update();
        if(((MainActivity)activity).drawerLayout.isDrawerOpen(Gravity.START)) menuAdapter.notifyDataSetChanged();
        tv_accessibility_area.update();
        tv_color_themes.update();
        tv_listen_to_page.update();
    }

    /**
     * Stores the flag and the current items in the application object so that they outlive the
     * activity's recreate.
     */
    public void saveMenu(){
        isShowMenu=true;
        ((SZHPApp)activity.getApplication()).setShowMenu(true);
        ((SZHPApp)activity.getApplication()).setMenuItems( menuAdapter.getItems());
    }

    /**
     * Requires loginHeader to be non-null. It picks the English names when the language is en,
     * which is also the default, and the Arabic names otherwise.
     */
    public void updateHeaderTexts(){
        if (activity.sharedPreferences.getString("language", "en").equalsIgnoreCase("en")) {
            loginUserName.setText(loginHeader.getUsernameEng());
            userType.setText(loginHeader.getRolenameEng());
        } else {
            loginUserName.setText(loginHeader.getUsernameAra());
            userType.setText(loginHeader.getRolenameAra());
        }
    }

    public Header getLoginHeader(){
        return loginHeader;
    }

    /**
     * Serializable holder that lets the menu list go into a Bundle; the constructor reads it back
     * under menuList.
     */
    public static class MenuList implements Serializable {
        private ArrayList<CustomMenu> menus;

        public MenuList(ArrayList<CustomMenu> menus) {
            this.menus = menus;
        }

        public ArrayList<CustomMenu> getMenus() {
            return menus;
        }

        public void setMenus(ArrayList<CustomMenu> menus) {
            this.menus = menus;
        }

    }

}
