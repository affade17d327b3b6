package ae.gov.norlavex;

import ae.gov.norlavex.quickbloxChat.ChatHelper;
import ae.gov.norlavex.quickbloxChat.SharedPrefsHelper;
import ae.gov.norlavex.utils.Constants;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.Locale;

/**
 * Base of the app's activities: the preference store, the stored theme and language (applied
 * before any view is built, so recreate() shows a new choice), dialogs and toasts, web cache and
 * cookie clearing, and the stacking of screens in MainActivity's container.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public SharedPreferences sharedPreferences;

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(newBase);
        String lang = preferences.getString("language", "");
        // With no stored language the device's one is stored ("ar" on an Arabic device, "en"
        // otherwise), so every reader of "language" sees the language shown.
        if (lang.isEmpty()) {
            lang = newBase.getResources().getConfiguration().locale.getLanguage().equals("ar") ? "ar" : "en";
            preferences.edit().putString("language", lang).commit();
        }
        Locale.setDefault(new Locale(lang));
        Configuration config = new Configuration(newBase.getResources().getConfiguration());
        config.setLocale(new Locale(lang));
        newBase = newBase.createConfigurationContext(config);
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        setTheme(Constants.getAppTheme(this));
        super.onCreate(savedInstanceState);
    }

    abstract void refresh();

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * An empty negative text leaves that button out (AlertDialog hides a button without text); a
     * null listener just closes the dialog.
     */
    public void showDialog(String title, String message, String positive, String negative,
                           DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, listener)
                .setNegativeButton(negative, listener)
                .show();
    }

    /**
     * Stores the language and makes it the default locale. The calling screen then recreates
     * itself, and attachBaseContext builds the new screen in that language.
     */
    public void changeLanguage(String lang, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("language", lang).commit();
        Locale.setDefault(new Locale(lang));
    }

    /** Clears the WebView cache, which all WebViews of the app share. */
    public void refreshCache() {
        WebView webView = new WebView(this);
        webView.clearCache(true);
        webView.destroy();
    }

    public void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            CookieSyncManager syncManager = CookieSyncManager.createInstance(context);
            cookieManager.removeAllCookie();
            syncManager.sync();
        }
    }

    /** Ends the chat session and forgets the saved chat user. */
    public void logoutFromQb() {
        ChatHelper.getInstance().destroy();
        SharedPrefsHelper.getInstance().removeQbUser();
    }

    /**
     * Adds the screen on top of the ones in the container, as one back-stack entry. MainActivity
     * relies on this: the first entry is home, and back pops one entry. A screen opened by an
     * answer that arrives after the app went to the background is still added.
     */
    public void loadFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_main_container, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
        toggleMenuVisibility(fragment);
    }

    /** True when the container's top screen is of the same class as the given one. */
    public boolean isSameScreen(Fragment fragment) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.activity_main_container);
        return current != null && current.getClass() == fragment.getClass();
    }

    /** Hides MainActivity's toolbar toggles on the screens that carry their own. */
    public void toggleMenuVisibility(Fragment fragment) {
        if (this instanceof MainActivity) {
            ((MainActivity) this).hideToolbarToggles(fragment instanceof CommunityPortalFragment
                    || fragment instanceof GalleryListFragment
                    || fragment instanceof StreetViewPanoramaFragment);
        }
    }
}
