/*
 * Robolectric tests of MainActivity's slide-out drawer menu, whose rows come from the stub API's
 * menu route, plus its settings panel, theme recreation and a community error. Each test writes
 * preferences (language, and for signed-in cases UId, UType and UName) before main() builds the
 * activity. It then opens the drawer with the menu icon and idles the main looper in 50 ms steps,
 * stepping the drawer's slide by hand, until rows or a state appear. Some tests point the app at a
 * stopped server through the api.base.url system property and restore the live server's URL in a
 * finally block.
 */
package ae.gov.norlavex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import apistub.ApiStubServer;
import ae.gov.norlavex.model.CustomMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Server menu in the drawer, its settings panel, recreation after a theme change, community error. */
@RunWith(RobolectricTestRunner.class)
public class SlideMenuTest {

    private ApiStubServer server;
    /**
     * These are the default preferences. Tests write user fields here before building the activity
     * and read them back after logout.
     */
    private SharedPreferences prefs;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        server = ApiTestSupport.startServer();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Fixes the language before each test, which gives the English texts and the /en/ page
        // path the assertions expect. The stub accepts only en-us or ar-ae as lang and fills
        // "{lang}" with the first two letters.
        prefs.edit().putString("language", "en").commit();
    }

    private MainActivity main() {
        // The controller is kept in a field so a test can fetch the recreated activity through
        // controller.get() after a theme change.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Idles the main looper, letting time pass for animations, until the condition holds. */
    private static void waitFor(final Callable<Boolean> condition) throws Exception {
        ApiTestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Each pass moves the clock 50 ms, so delayed posts and animations advance; a
                // plain idle() leaves the clock still and would never run them.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return condition.call();
            }
        });
    }

    /** Opens the drawer with the menu icon and waits for the first menu rows. */
    private RecyclerView openMenu(final MainActivity a) throws Exception {
        a.findViewById(R.id.left_menu).performClick();
        final RecyclerView rv = a.findViewById(R.id.menu_rv);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                a.drawerLayout.computeScroll(); // Robolectric draws no frames: step the slide here
                // Both conditions must hold: the drawer fully open, and at least one row laid out,
                // because the rows come from the server after the click.
                return a.drawerLayout.isDrawerOpen(GravityCompat.START) && rv.getChildCount() > 0;
            }
        });
        return rv;
    }

    private static TextView text(View row) {
        TextView t = row.findViewById(R.id.catName_tv);
        // Category rows carry catName_tv and sub-item rows carry item_name. A row with neither
        // gives null here, which then fails with a NullPointerException at the caller's getText.
        return t != null ? t : (TextView) row.findViewById(R.id.item_name);
    }

    /** Texts of the rows shown: sub-item rows count only while their panel is open. */
    private static List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // A row holding a sub_menu view counts only while that view is visible, so sub-items
            // of a closed category are left out even while still attached.
            View sub = rv.getChildAt(i).findViewById(R.id.sub_menu);
            if (sub == null || sub.getVisibility() == View.VISIBLE) out.add(text(rv.getChildAt(i)).getText().toString());
        }
        return out;
    }

    /**
     * Gives the first attached row whose text matches. Off-screen rows are not children, so a
     * missing row ends in an AssertionError that names it.
     */
    private static View row(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (text(rv.getChildAt(i)).getText().toString().equals(name)) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    private static List<String> names(MainActivity a) {
        List<String> out = new ArrayList<>();
        // Reads the adapter's items rather than the laid-out rows, so it sees entries that are off
        // screen or not yet bound.
        for (CustomMenu m : a.slideMenu.menuAdapter.getItems()) out.add(m.getName());
        return out;
    }

    private static String shown(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerShowsGuestMenuThenSignedInUsersMenu() throws Exception {
        final MainActivity a = main();
        final RecyclerView rv = openMenu(a);
        // No user is stored, so this is the guest menu: these categories, in this order, with
        // every sub-item hidden.
        assertEquals(Arrays.asList("The Programme", "About the Programme", "E-Services", "Visitors", "Register"), rows(rv));

        // Tapping a category opens its panel, and 100 ms of looper time lets the expansion run
        // before the rows are read again.
        row(rv, "E-Services").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList("The Programme", "About the Programme", "E-Services", "Service Guide",
                "Housing Assistance", "Visitors", "Register"), rows(rv));
        a.slideMenu.menuAdapter.notifyDataSetChanged(); // a tap before the next layout does nothing
        row(rv, "Service Guide").performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A second tap on the same category closes its panel again.
        row(rv, "E-Services").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(rows(rv).contains("Service Guide"));

        // A plain category row starts WebActivity with the page address in the "url" extra. The
        // expected path carries the en language set in setUp.
        row(rv, "About the Programme").performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.norlavex.gov.ae/en/AboutUs", page.getStringExtra("url"));

        // Sign-in is simulated by writing the user fields and asking for the menu again. For a
        // user type other than "0", the stub answers with that type's categories and a header
        // holding the user's names and role.
        prefs.edit().putString("UId", "118459").putString("UType", "1").putString("UName", "ahmed.k").commit();
        a.slideMenu.updateNavigationMenu();
        a.slideMenu.loadMenuItems(true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return names(a).contains("My Services");
            }
        });
        // The signed-in categories replace the guest ones, so Visitors is gone.
        assertTrue(names(a).contains("Favourites"));
        assertFalse(names(a).contains("Visitors"));
        // The shown name differs from the stored UName, so it has to come from the header the
        // server returned with the menu.
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_layout).getVisibility());
        assertEquals("Ahmed Khalfan", shown(a, R.id.login_user_name));
        assertEquals("Applicant", shown(a, R.id.login_user_type));
    }

    @Test
    public void settingsPanelLogoutKeepsDisplayAndLoginClearsCookies() throws Exception {
        // A theme is stored next to the user fields so the logout check can show it survives.
        prefs.edit().putString("UId", "118459").putString("UType", "1").putString("UName", "ahmed.k")
                .putString("app_theme", "red_weakness").commit();
        MainActivity a = main();
        View settings = a.findViewById(R.id.layout_settings);
        a.findViewById(R.id.menu_settings_iv).performClick();
        assertEquals(View.VISIBLE, settings.getVisibility());
        a.findViewById(R.id.im_setting_close).performClick();
        assertEquals(View.GONE, settings.getVisibility());

        // Logout must remove only UId, UType and UName, keeping theme and language, then start a
        // new MainActivity and finish this one.
        a.findViewById(R.id.menu_logout).performClick();
        assertEquals("red_weakness", prefs.getString("app_theme", ""));
        assertEquals("en", prefs.getString("language", ""));
        assertFalse(prefs.contains("UType") || prefs.contains("UId") || prefs.contains("UName"));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        // This activity is built after logout, so no user is stored. Its login button must clear
        // CookieManager's cookies, checked on a cookie set just before the tap.
        MainActivity b = main();
        String site = "https://www.housing-portal.example";
        CookieManager.getInstance().setCookie(site, "session=abc");
        b.findViewById(R.id.logout_login_bt).performClick();
        assertNull(CookieManager.getInstance().getCookie(site));
    }

    @Test
    public void themeChangeFromMenuKeepsDrawerAndMenuWithoutFetching() throws Exception {
        MainActivity a = main();
        openMenu(a);
        // This is the item count before the theme change, compared later with the recreated
        // activity's count.
        int count = a.slideMenu.menuAdapter.getItemCount();
        // Point the app at a stopped server: any new fetch would fail with a toast.
        ApiStubServer dead = ApiStubServer.start(0);
        dead.stop();
        System.setProperty("api.base.url", dead.getBaseUrl());
        try {
            // The red theme tile stores the theme and rebuilds the activity, and 500 ms of looper
            // time covers the rebuild.
            a.findViewById(R.id.tv_theme_red).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            MainActivity b = controller.get();
            assertNotSame(a, b);
            assertEquals("red_weakness", prefs.getString("app_theme", ""));
            // The new activity must come back with the drawer open and the same items without
            // fetching. A fetch to the dead URL would leave a toast, so a hidden shimmer and no
            // toast show none happened.
            assertTrue(b.drawerLayout.isDrawerOpen(GravityCompat.START));
            assertEquals(count, b.slideMenu.menuAdapter.getItemCount());
            assertEquals(View.GONE, b.findViewById(R.id.shimmer_v).getVisibility());
            assertTrue(names(b).contains("About the Programme"));
            assertNull(ShadowToast.getLatestToast());
        } finally {
            // The property is process-wide, so the live server's URL is put back whatever the
            // outcome, or later tests would reach the dead port.
            System.setProperty("api.base.url", server.getBaseUrl());
        }
    }

    @Test
    public void unknownUsersMenuAnswerOrNoServerEndsTheShimmer() throws Exception {
        // For user 999, the stub's menu route answers 404 "Unknown user: 999"; even so, the
        // shimmer must end and the list stay visible.
        prefs.edit().putString("UId", "999").putString("UType", "1").commit();
        final MainActivity a = main();
        a.findViewById(R.id.left_menu).performClick();
        // One condition serves both cases, the error answer and the failed connection: the drawer
        // open and the shimmer hidden.
        Callable<Boolean> shimmerGone = new Callable<Boolean>() {
            public Boolean call() {
                a.drawerLayout.computeScroll();
                return a.drawerLayout.isDrawerOpen(GravityCompat.START)
                        && a.findViewById(R.id.shimmer_v).getVisibility() == View.GONE;
            }
        };
        waitFor(shimmerGone);
        assertEquals(View.VISIBLE, a.findViewById(R.id.menu_rv).getVisibility());

        ApiStubServer dead = ApiStubServer.start(0);
        dead.stop();
        System.setProperty("api.base.url", dead.getBaseUrl());
        try {
            a.slideMenu.loadMenuItems(true);
            // A reload shows the shimmer at once, before any answer, and the failed connection to
            // the dead port must then hide it again.
            assertEquals(View.VISIBLE, a.findViewById(R.id.shimmer_v).getVisibility());
            waitFor(shimmerGone);
        } finally {
            System.setProperty("api.base.url", server.getBaseUrl());
        }
    }

    @Test
    public void backFromFavouritesFetchesTheMenuAgain() throws Exception {
        prefs.edit().putString("UId", "118459").putString("UType", "1").commit();
        final MainActivity a = main();
        RecyclerView rv = openMenu(a);
        // Opening the Favourites category reveals its sub-item, which starts WebActivity for a
        // result with the user id in the page address.
        row(rv, "Favourites").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        row(rv, "My Favourites").performClick();
        ShadowActivity.IntentForResult page = shadowOf(a).getNextStartedActivityForResult();
        assertTrue(page.intent.getStringExtra("url").contains("FavoriteService.aspx?mobileapp=118459"));
        // WebActivity is built from that intent by hand, and pressing back makes it set the result
        // code that is handed back below.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page.intent).setup().get();
        web.onBackPressed();

        // The wait compares by reference, so it passes only once the adapter holds a different
        // list object, that is, after a fresh fetch.
        final List<CustomMenu> before = a.slideMenu.menuAdapter.getItems();
        shadowOf(a).receiveResult(page.intent, shadowOf(web).getResultCode(), null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.slideMenu.menuAdapter.getItems() != before;
            }
        });
    }

    @Test
    public void unknownUserGetsServersMessageForCommunity() throws Exception {
        prefs.edit().putString("UId", "999").putString("UType", "1").commit();
        MainActivity a = main();
        // The group chat tile asks for the user's community. The stub's user lookup rejects 999
        // with 404 and "Unknown user: 999", and that message must appear as a toast.
        a.loadFragment(new CommunityPortalFragment());
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.iv_group_chat).performClick();
        // The answer arrives over HTTP after the click, so the test idles until some toast exists
        // before reading its text.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("Unknown user: 999", ShadowToast.getTextOfLatestToast());
    }
}
