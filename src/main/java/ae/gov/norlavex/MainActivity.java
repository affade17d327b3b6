/*
 * Hosts the main drawer screen. It builds the navigation drawer, the SlideMenu and the first home
 * fragment, then routes each drawer pick to a fragment, another activity or a WebActivity opened
 * on a page chosen by the stored language. Toolbar buttons resize the font of the shown
 * BaseFragment and the slide menu, or open a popup that saves a new app theme and recreates the
 * activity. Text selected in CustomSelectableTextview widgets is held in speakText and
 * selectedTextView, and speak() reads it aloud through a TextToSpeech engine made in onCreate and
 * shut down in onDestroy. Shared preference keys such as "UType", "language", "app_theme" and
 * "font_incremental_size" carry the state that decides login status, page language and theme.
 */
package ae.gov.norlavex;

import ae.gov.norlavex.utils.Constants;
import ae.gov.norlavex.widget.CustomSelectableTextview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, TextToSpeech.OnInitListener, View.OnClickListener, OnTextSelectListener {

    private static final String TAG = "MainActivity";
    private NavigationView navigationView;
    public DrawerLayout drawerLayout;
    public SlideMenu slideMenu;
    private ImageView leftMenuIv;
    public float wheelViewLastAngle = -1;
    /**
     * Views hidden while the drawer is out and shown again once it is fully closed.
     * setUpNavigation adds to this list and the drawer listener walks it.
     */
    private ArrayList<View> leftMenu = new ArrayList<>();
    private TextToSpeech tts;
    /**
     * Stays null until a selection arrives. speak() treats null the same as an empty selection and
     * shows the long-press prompt in both cases.
     */
    private String speakText = null;
    private TextView selectedTextView = null;
    /**
     * Passed to WebActivity for login. onActivityResult reloads the slide menu only for this code.
     */
    public final static int UPDATE_SLIDE_MENU_REQUEST_CODE = 1234;
    /**
     * Request code for web pages opened from the drawer. onActivityResult ignores results that
     * carry it.
     */
    private int SHOW_MENU = 2011;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The engine starts asynchronously and reports back through onInit, so the progress
        // listener is attached there rather than here.
        tts = new TextToSpeech(MainActivity.this, this);

        drawerLayout = findViewById(R.id.drawer_layout);

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        leftMenuIv = findViewById(R.id.left_menu);

        findViewById(R.id.zoom_in).setOnClickListener(this);
        findViewById(R.id.zoom_out).setOnClickListener(this);
        findViewById(R.id.menu_blind).setOnClickListener(this);

        // Registered before the drawer can move, so every slide hides the menu button and every
        // open refreshes the menu.
        drawerLayout.addDrawerListener(getDrawerListener());

        setUpNavigation(leftMenuIv);
        // Gets the saved bundle so it can rebuild the menu list and header that
        // onSaveInstanceState wrote.
        slideMenu = new SlideMenu(this, savedInstanceState);

        // Only a fresh start loads home. After recreation, for example through recreate() on a
        // theme change, the fragment manager restores the existing screens, so home is not added a
        // second time.
        if (savedInstanceState == null) {
            loadFragment(FragHome.newInstance(-1));
        }

        tts.speak("", TextToSpeech.QUEUE_FLUSH, null);

        if (savedInstanceState != null) {
            // If the drawer was showing when state was saved, it reopens at once without animation
            // (false), and the flags in the bundle are reset.
            if (savedInstanceState.getBoolean("showMenu", false)) {
                savedInstanceState.putBoolean("showMenu",false);
                savedInstanceState.putSerializable("menuList",null);
                drawerLayout.openDrawer(GravityCompat.START, false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_blind:
                showThemePopUpMenu(v);
                break;
            case R.id.zoom_in:
                zoomInFont();
                refresh();
                break;
            case R.id.zoom_out:
                zoomOutFont();
                refresh();
                break;
        }
    }

    /**
     * Acts only while the stored step count is below MAX_INCREMENTAL_ZOOM_VALUE.
     * Constants.incrementFontSize updates the stored count, the shown fragment grows by 2, and the
     * slide menu reapplies its size. For example, a stored 0 with a higher maximum goes through
     * all three steps, while a count already at the maximum changes nothing. The container must
     * hold a BaseFragment for the cast to succeed.
     */
    public void zoomInFont() {
        int fontincrementalSize = sharedPreferences.getInt("font_incremental_size", 0);
        if (fontincrementalSize < Constants.MAX_INCREMENTAL_ZOOM_VALUE) {
            Constants.incrementFontSize(MainActivity.this);
            FragmentManager fragmentManager = getSupportFragmentManager();
            BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentById(R.id.activity_main_container);
            fragment.updateFontSize(2);
            slideMenu.updateFontSize();
        }
    }

    /**
     * Mirror of zoomInFont. It runs only while the count is above MIN_INCREMENTAL_ZOOM_VALUE and
     * passes -2 to the fragment after Constants.decrementFontSize.
     */
    public void zoomOutFont() {
        int fontincrementalSize = sharedPreferences.getInt("font_incremental_size", 0);
        if (fontincrementalSize > Constants.MIN_INCREMENTAL_ZOOM_VALUE) {
            Constants.decrementFontSize(MainActivity.this);
            FragmentManager fragmentManager = getSupportFragmentManager();
            BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentById(R.id.activity_main_container);
            fragment.updateFontSize(-2);
            slideMenu.updateFontSize();
        }
    }

    /**
     * Shows or hides the whole toggle row (zoom and theme buttons) as one group.
     */
    public void hideToolbarToggles(boolean hide) {
        if (hide) {
            findViewById(R.id.layout_toggles).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_toggles).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTextSelected(CustomSelectableTextview view, String selectText) {
        Log.e(TAG, selectText);
        speakText = selectText;
        selectedTextView = view;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Pops only while more than one entry remains; on the root screen back leaves the
            // activity. popBackStackImmediate is needed so the container already shows the new
            // top, which is then refreshed.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStackImmediate();
                refreshShownScreen();
            } else {
                finish();
            }
        }
    }

    /** Refreshes the container's screen and the toolbar toggles for it. */
    private void refreshShownScreen() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.activity_main_container);
        if (f instanceof BaseFragment) {
            ((BaseFragment) f).refresh();
            toggleMenuVisibility(f);
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        // Each branch that leaves the drawer still ends in the closeDrawer call below, and true
        // marks the pick as handled.
        int id = item.getItemId();

        if (id == R.id.login) {
            login();
        } else if (id == R.id.contact_us) {
            loadFragment(FragContactUs.newInstance(-1));
        } else if (id == R.id.home) {
            // Leaves the current screen through the default back handling only when home is not
            // already shown, then refreshes the screen beneath as onBackPressed does.
            if (!isSameScreen(FragHome.newInstance(-1))) {
                super.onBackPressed();
                refreshShownScreen();
            }
        } else if (id == R.id.services) {
            startActivity(new Intent(this, ServiceListActivity.class));
        } else if (id == R.id.about_us) {
            launchAboutUs();
        } else if (id == R.id.logout) {
            // Clears every stored key, not only the login ones, so the restarted screen sees an
            // empty "UType" (logged out), language "en" and "default_theme". commit() writes at
            // once, so the values are gone before restart() starts the new instance.
            sharedPreferences.edit().clear().commit();
            refreshCache();
            clearCookies(this);
            restart();
        } else if (id == R.id.notification) {
            launchNotificationsPage();
        } else if (id == R.id.help_desk) {
            launchHelpDeskPage();
        }
        navigationView.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Closes the drawer with animation. The slide listener then shows the menu button again once
     * the offset reaches 0.
     */
    public void closeNavdrawer() {
        navigationView.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Offline, it shows a dialog and opens nothing. Otherwise it appends "en-us" when the stored
     * language equals "en" (any case) and "ar-ae" for any other value, and flags the page as a
     * login so the result comes back under UPDATE_SLIDE_MENU_REQUEST_CODE.
     */
    public void login() {
        if (!Constants.isNetworkConnected(this)) {
            showDialog(getString(R.string.internet), getString(R.string.check_your_internet), getString(R.string.dlg_ok), "", null);
        } else {
            String loginPage = "https://www.housing-portal.example/LoginMobile.aspx?lang=";

            if (sharedPreferences.getString("language", "en").equalsIgnoreCase("en")) {
                loginPage += "en-us";
            } else {
                loginPage += "ar-ae";
            }

            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("login", true);
            intent.putExtra("url", loginPage);
            startActivityForResult(intent, UPDATE_SLIDE_MENU_REQUEST_CODE);
        }
    }

    public void launchAboutUs() {
        if (!Constants.isNetworkConnected(this)) {
            showDialog(getString(R.string.internet), getString(R.string.check_your_internet), getString(R.string.dlg_ok), "", null);
        } else {
            String aboutUs = "https://www.housing-portal.example/AboutUs.aspx?lang=en&mobileapp=1";

            if (!sharedPreferences.getString("language", "en").equalsIgnoreCase("en")) {
                // Any language other than "en" switches the query from lang=en to lang=ar. The
                // English address is the starting point, so a missing language key keeps English.
                aboutUs = aboutUs.replace("lang=en", "lang=ar");
            }

            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", aboutUs);
            intent.putExtra("from_menu", true);
            startActivityForResult(intent, SHOW_MENU);
        }
    }

    public void launchNotificationsPage() {
        if (!Constants.isNetworkConnected(this)) {
            showDialog(getString(R.string.internet), getString(R.string.check_your_internet), getString(R.string.dlg_ok), "", null);
        } else {
            String notificationUrl = "https://www.housing-portal.example/Services/AppNotify.aspx?mobileapp=1&lang=en";

            // Only a "UType" equal to CONSULTANT or CONTRACTOR gets the builder notification page.
            // Other types, and an empty type after logout, keep the general page, which then gets
            // the same lang swap.
            if (sharedPreferences.getString("UType", "").equals(Constants.CONSULTANT) ||
                    sharedPreferences.getString("UType", "").equals(Constants.CONTRACTOR)) {
                notificationUrl = "https://www.housing-portal.example/Services/BuilderNotification.aspx?mobileapp=1&lang=en";
            }

            if (!sharedPreferences.getString("language", "en").equalsIgnoreCase("en")) {
                notificationUrl = notificationUrl.replace("lang=en", "lang=ar");
            }

            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", notificationUrl);
            intent.putExtra("from_menu", true);
            startActivityForResult(intent, SHOW_MENU);
        }
    }

    public void launchHelpDeskPage() {
        if (!Constants.isNetworkConnected(this)) {
            showDialog(getString(R.string.internet), getString(R.string.check_your_internet), getString(R.string.dlg_ok), "", null);
        } else {
            // Same offline check and lang=en to lang=ar swap as the other drawer pages, and opened
            // under SHOW_MENU.
            String helpDeskUrl = "https://www.housing-portal.example/Training.aspx?typ=3&lang=en&mobileapp=1";

            if (!sharedPreferences.getString("language", "en").equalsIgnoreCase("en")) {
                helpDeskUrl = helpDeskUrl.replace("lang=en", "lang=ar");
            }

            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", helpDeskUrl);
            intent.putExtra("from_menu", true);
            startActivityForResult(intent, SHOW_MENU);
        }
    }

    /**
     * An id of -1 unchecks every top-level item; any other id unchecks only items with that id.
     * Items inside submenus are not visited, because the loop covers only getMenu().size()
     * entries.
     */
    public void unSelectMenuItem(int id) {
        int size = navigationView.getMenu().size();
        for (int i = 0; i < size; i++) {
            if (id == -1 || id == navigationView.getMenu().getItem(i).getItemId()) {
                navigationView.getMenu().getItem(i).setChecked(false);
            }
        }
    }

    /**
     * The view is both listed for hiding during drawer slides and made to toggle. An open drawer
     * closes; with exactly one back-stack entry (the root screen) the drawer opens; otherwise the
     * tap acts as back, which with zero entries finishes the activity.
     */
    public void setUpNavigation(View view) {
        leftMenu.add(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    drawerLayout.openDrawer(GravityCompat.START);
                } else {
                    onBackPressed();
                }
            }
        });

    }

    /**
     * Starts the new instance before finishing this one, so onCreate runs again from an empty
     * saved state and loads the home screen.
     */
    public void restart() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    void refresh() {
        // Guards calls made before onCreate has found the view. A non-empty "UType" tells the
        // slide menu the user is logged in.
        if (navigationView != null) {
            String userType = sharedPreferences.getString("UType", "");
            slideMenu.updateNavigationMenu(userType.length() != 0);
        }
    }

    @Override
    public void onInit(int status) {
        // The progress listener is attached only after a successful start; on failure, speech
        // callbacks never run.
        if (status == TextToSpeech.SUCCESS) {
            Log.e(TAG, "init success");
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                    Log.e(TAG, "lis onStart");
                }

                @Override
                public void onDone(String utteranceId) {
                    // Progress callbacks can arrive off the main thread, so the focus change on
                    // the view is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "lis onDone");
                            if (selectedTextView != null) {
                                selectedTextView.clearFocus();
                            }
                        }
                    });
                }

                @Override
                public void onError(String utteranceId) {
                    Log.e(TAG, "lis onError");
                }
            });

        } else {
            Log.e(TAG, "init Failed");
        }
    }

    /**
     * Bound as a view callback taking the clicked view, which it does not use. A real selection is
     * spoken in Locale.US when the stored language is "en" and in Arabic otherwise, and only if
     * checkVolume passes. QUEUE_FLUSH drops anything still being read. On API 21 and above, the
     * four-argument call passes tts.toString() as the utterance id.
     */
    public void speak(View view) {
        if (speakText != null) {
            if (speakText.isEmpty()) {
                Locale locale = new Locale("en");
                tts.setLanguage(locale);
                Log.e(TAG + " : en", tts.isLanguageAvailable(locale) + "");

                showToast(getString(R.string.please_select_text_by_long_press));
            } else {
                if (sharedPreferences.getString("language", "en").equalsIgnoreCase("en")) {
                    tts.setLanguage(Locale.US);
                    Log.e(TAG + " : en", tts.isLanguageAvailable(Locale.US) + "");
                } else {
                    Locale locale = new Locale("ar");
                    tts.setLanguage(locale);
                    Log.e(TAG + " : ar", tts.isLanguageAvailable(locale) + "");
                }
                if (!checkVolume()) {
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tts.speak(speakText, TextToSpeech.QUEUE_FLUSH, null, tts.toString());
                    } else {
                        tts.speak(speakText, TextToSpeech.QUEUE_FLUSH, null);
                    }
                }
            }
        } else {
            Locale locale = new Locale("en");
            tts.setLanguage(locale);
            Log.e(TAG + " : en", tts.isLanguageAvailable(locale) + "");
            showToast(getString(R.string.please_select_text_by_long_press));
        }
    }

    /**
     * Checks only the music stream, which TextToSpeech uses by default. A level of 0 shows a
     * prompt to raise the volume and blocks speech.
     */
    private boolean checkVolume() {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume == 0) {
            showToast(getString(R.string.increasevolume));
            return false;
        } else {
            return true;
        }
    }

    public void showThemePopUpMenu(View anchorView) {

        // With no stored theme, "default_theme" is read, so the third option is marked as
        // selected. A stored value matching no case leaves the icons as the layout defines them.
        String selectedTheme = sharedPreferences.getString("app_theme", "default_theme");

        final LayoutInflater thepopupinflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = thepopupinflater.inflate(R.layout.app_theme_menu_layout, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView rdwkn_ic = popupView.findViewById(R.id.rdwkn_ic);
        ImageView grnwkn_ic = popupView.findViewById(R.id.grnwkn_ic);
        ImageView szhp_ic = popupView.findViewById(R.id.szhp_ic);

        CustomSelectableTextview rdwkn_tv = popupView.findViewById(R.id.rdwkn_tv);
        CustomSelectableTextview grnwkn_tv = popupView.findViewById(R.id.grnwkn_tv);
        CustomSelectableTextview szhp_tv = popupView.findViewById(R.id.szhp_tv);

        rdwkn_tv.addOnTextSelectionListener(this);
        grnwkn_tv.addOnTextSelectionListener(this);
        szhp_tv.addOnTextSelectionListener(this);

        switch (selectedTheme) {
            case "red_weakness":
                rdwkn_ic.setImageResource(R.drawable.read_weakness_label_selected_icon);
                grnwkn_ic.setImageResource(R.drawable.green_weakness_label_icon);
                szhp_ic.setImageResource(R.drawable.szhp_color_label_icon);
                break;
            case "green_weakness":
                rdwkn_ic.setImageResource(R.drawable.read_weakness_label_icon);
                grnwkn_ic.setImageResource(R.drawable.green_weakness_label_selected_icon);
                szhp_ic.setImageResource(R.drawable.szhp_color_label_icon);
                break;
            case "default_theme":
                rdwkn_ic.setImageResource(R.drawable.read_weakness_label_icon);
                grnwkn_ic.setImageResource(R.drawable.green_weakness_label_icon);
                szhp_ic.setImageResource(R.drawable.szhp_color_label_selected_icon);
                break;
        }

        rdwkn_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves and recreates only when the pick differs from the stored theme. Re-picking
                // the current one just dismisses the popup.
                if (!sharedPreferences.getString("app_theme", "default_theme").equals
                        ("red_weakness")) {
                    sharedPreferences.edit().putString("app_theme", "red_weakness").apply();
                    recreate();
                }
                popupWindow.dismiss();
            }
        });

        grnwkn_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!sharedPreferences.getString("app_theme", "default_theme").equals
                        ("green_weakness")) {
                    sharedPreferences.edit().putString("app_theme", "green_weakness").apply();
                    recreate();
                }
                popupWindow.dismiss();
            }
        });

        szhp_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!sharedPreferences.getString("app_theme", "default_theme").equals
                        ("default_theme")) {
                    sharedPreferences.edit().putString("app_theme", "default_theme").apply();
                    recreate();
                }
                popupWindow.dismiss();
            }
        });

        rdwkn_tv.addOnTextSelectionListener(this);
        grnwkn_tv.addOnTextSelectionListener(this);
        szhp_tv.addOnTextSelectionListener(this);

        //Pop-up window background cannot be null if we want the pop-up to listen touch events outside its window
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Together with the background drawable above, this lets a tap outside the popup dismiss
        // it.
        popupWindow.setOutsideTouchable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });


        //showing popup menu
        popupWindow.showAsDropDown(anchorView);
    }

    /**
     * Writes the drawer flag, the menu items wrapped in the serializable SlideMenu.MenuList, and
     * the login header. onCreate reads "showMenu" back and passes the bundle to the SlideMenu
     * constructor.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("showMenu", slideMenu.isShowMenu);
        outState.putSerializable("menuList", new SlideMenu.MenuList(slideMenu.menuAdapter.getItems()));
        outState.putSerializable("Header", slideMenu.getLoginHeader());
        Log.e("MainActivity", "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after the fragment manager has restored the container, so the toolbar toggles can
        // be matched to the restored screen.
        super.onRestoreInstanceState(savedInstanceState);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_main_container);
        if (null != fragment) {
            toggleMenuVisibility(fragment);
        }
    }

    @Override
    protected void onDestroy() {
        // stop() ends any speech in progress before shutdown() releases the engine. The null check
        // covers destruction before onCreate assigned it.
        super.onDestroy();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }

    /**
     * Any non-empty "UType" counts as logged in, and logout clears it to empty.
     */
    public boolean isLoggedIn() {
        String type = sharedPreferences.getString("UType", "");
        return type.length() > 0;
    }

    private DrawerLayout.DrawerListener getDrawerListener() {
        return new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // An offset of exactly 0 means the drawer is fully closed, so the listed views
                // reappear. Any partial or full opening hides them, and views already hidden are
                // skipped.
                if (slideOffset == 0) {
                    for (int i = 0; i < leftMenu.size(); i++) {
                        if (leftMenu.get(i) != null) {
                            leftMenu.get(i).setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    for (int i = 0; i < leftMenu.size(); i++) {
                        if (leftMenu.get(i) != null && leftMenu.get(i).getVisibility() == View.VISIBLE) {
                            leftMenu.get(i).setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Each opening refreshes the menu for the current login state and reloads its
                // items with false, unlike the true used after a login result.
                slideMenu.updateNavigationMenu();
                slideMenu.loadMenuItems(false);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Settings shown inside the drawer are hidden on every close, so the next opening
                // starts from the plain menu.
                slideMenu.hideSettings();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login, or a page opened for a menu refresh (favourites) closing, reloads
        // the menu, with true passed, and rebuilds the shown screen for the signed-in user.
        if (requestCode == UPDATE_SLIDE_MENU_REQUEST_CODE){
            if (resultCode == RESULT_OK) {
                slideMenu.loadMenuItems(true);
                ((BaseFragment) getSupportFragmentManager().findFragmentById(R.id.activity_main_container)).refresh();
            }
        }
    }

}
