/*
 * Checks each drawer item by firing it through the NavigationView's menu with
 * performIdentifierAction, which runs the activity's item handler as a tap would. The first test
 * walks login, about, notification, help desk, home and logout in one activity, taking started
 * intents from the shadow activity in the order they were started. The user type and Arabic
 * language are stored only after setup, so the URLs show whether handlers read preferences at
 * selection time. The second test changes the signed-in user while contact us is shown and checks
 * that home then shows the new user type.
 */
package ae.gov.norlavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The drawer's navigation items, tapped through the NavigationView's menu. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void drawerItemsOpenTheirPagesAndLogoutClearsTheUser() {
        ApiTestSupport.startServer();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(a);
        Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        // Written after setup, so these values count only if handlers read preferences when an
        // item is selected.
        a.sharedPreferences.edit().putString("UType", "3").putString("language", "ar").commit();

        menu.performIdentifierAction(R.id.login, 0);
        // Login is started for a result under the activity's request code, carrying the login flag
        // and an Arabic login URL.
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(MainActivity.UPDATE_SLIDE_MENU_REQUEST_CODE, login.requestCode);
        assertTrue(login.intent.getBooleanExtra("login", false));
        assertTrue(login.intent.getStringExtra("url").endsWith("LoginMobile.aspx?lang=ar-ae"));

        menu.performIdentifierAction(R.id.about_us, 0);
        // getNextStartedActivity takes intents in start order, so each check reads the page the
        // item just above opened.
        assertTrue(shadow.getNextStartedActivity().getStringExtra("url").contains("AboutUs.aspx?lang=ar&"));
        menu.performIdentifierAction(R.id.notification, 0);
        assertTrue(shadow.getNextStartedActivity().getStringExtra("url").contains("BuilderNotification.aspx?mobileapp=1&lang=ar"));
        menu.performIdentifierAction(R.id.help_desk, 0);
        Intent help = shadow.getNextStartedActivity();
        assertTrue(help.getStringExtra("url").contains("Training.aspx?typ=3&lang=ar&"));
        assertTrue(help.getBooleanExtra("from_menu", false));

        // Home on the home screen stays; from contact us it goes back to home.
        menu.performIdentifierAction(R.id.home, 0);
        // Home while home is already shown keeps the activity running.
        assertFalse(a.isFinishing());
        menu.performIdentifierAction(R.id.contact_us, 0);
        // Idles so the contact us transaction is committed before home is chosen.
        shadowOf(Looper.getMainLooper()).idle();
        menu.performIdentifierAction(R.id.home, 0);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.activity_main_container) instanceof FragHome);

        menu.performIdentifierAction(R.id.logout, 0);
        // Logout removes UType, starts a new MainActivity and finishes this one.
        assertFalse(a.sharedPreferences.contains("UType"));
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void drawerHomeAfterSignInOnContactUsShowsThatUsersWheel() {
        ApiTestSupport.startServer();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        menu.performIdentifierAction(R.id.contact_us, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The user is signed in while contact us is shown, after home was first built as a guest.
        a.sharedPreferences.edit().putString("UId", "204").putString("UType", "2").commit();
        // Home from the drawer must rebuild its panel from the stored user, so the contractor type
        // shows.
        menu.performIdentifierAction(R.id.home, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_usertype).getVisibility());
        assertEquals(a.getString(R.string.user_type_contractors), ((TextView) a.findViewById(R.id.user_type)).getText().toString());
    }
}
