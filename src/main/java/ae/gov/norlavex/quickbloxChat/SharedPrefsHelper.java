/*
 * Saves and restores one QBUser in the app's default SharedPreferences under four fixed keys.
 * saveQbUser writes them, getQbUser rebuilds a user from them, hasQbUser checks for login and
 * password, and removeQbUser clears all four. Every call reaches the preferences through
 * SZHPApp.getInstance(), so the application's onCreate must already have run.
 */
package ae.gov.norlavex.quickbloxChat;

import ae.gov.norlavex.SZHPApp;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quickblox.users.model.QBUser;

/**
 * Keeps the signed-in chat user in the app's default preferences.
 */
public class SharedPrefsHelper {

    private static final String QB_USER_ID = "qb_user_id";
    private static final String QB_USER_LOGIN = "qb_user_login";
    private static final String QB_USER_PASSWORD = "qb_user_password";
    private static final String QB_USER_FULL_NAME = "qb_user_full_name";

    private static final SharedPrefsHelper INSTANCE = new SharedPrefsHelper();

    public static SharedPrefsHelper getInstance() {
        return INSTANCE;
    }

    // Looked up on each call, so it is always the current application's store.
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(SZHPApp.getInstance());
    }

    public void saveQbUser(QBUser user) {
        SharedPreferences.Editor editor = prefs().edit()
                .putString(QB_USER_LOGIN, user.getLogin())
                .putString(QB_USER_PASSWORD, user.getPassword())
                .putString(QB_USER_FULL_NAME, user.getFullName());
        // The id is written only when it is set, so a save without an id leaves any earlier stored
        // id in place.
        if (user.getId() != null) {
            editor.putInt(QB_USER_ID, user.getId());
        }
        // apply writes to disk in the background, while the in-memory values are seen by getQbUser
        // at once.
        editor.apply();
    }

    public void removeQbUser() {
        prefs().edit().remove(QB_USER_ID).remove(QB_USER_LOGIN).remove(QB_USER_PASSWORD)
                .remove(QB_USER_FULL_NAME).apply();
    }

    public boolean hasQbUser() {
        // Only login and password decide this; the id and full name are optional.
        return prefs().contains(QB_USER_LOGIN) && prefs().contains(QB_USER_PASSWORD);
    }

    /** The saved user, or null when none is saved. */
    public QBUser getQbUser() {
        if (!hasQbUser()) {
            return null;
        }
        SharedPreferences prefs = prefs();
        QBUser user = new QBUser(prefs.getString(QB_USER_LOGIN, null), prefs.getString(QB_USER_PASSWORD, null));
        // Checking first means the default 0 is never set as an id.
        if (prefs.contains(QB_USER_ID)) {
            user.setId(prefs.getInt(QB_USER_ID, 0));
        }
        user.setFullName(prefs.getString(QB_USER_FULL_NAME, null));
        return user;
    }
}
