/*
 * Robolectric tests for pages opened in WebActivity and for the contact and service list screens
 * reached from MainActivity. Before each test the stub server is started and MainActivity is built
 * and idled. Each test triggers an action, takes the Intent MainActivity started through its
 * shadow, and builds the target activity from that Intent by hand. WebActivity's WebViewClient is
 * called directly through shouldOverrideUrlLoading to check which redirects store the user and
 * finish the page. Where a screen relies on touch handling, the tests send real down and up
 * MotionEvents instead of performClick.
 */
package ae.gov.norlavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** Login and web pages in WebActivity, contact us, and the service list grid. */
@RunWith(RobolectricTestRunner.class)
public class WebAndServiceListTest {

    /**
     * next() reads from whatever activity the controller currently holds, which after recreate()
     * is the new one.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void launch() {
        // The returned server is not kept, because these tests need it answering but never inspect
        // its stored data.
        ApiTestSupport.startServer();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebActivity openWeb(Intent intent) {
        // Robolectric records started activities without running them, so the WebActivity is built
        // from the recorded intent here.
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static WebView webView(Activity a) {
        return a.findViewById(R.id.web_view);
    }

    private Intent next() {
        // Takes the next intent recorded as started by the current MainActivity, or null when none
        // is left.
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void loginRedirectStoresUserReturnsOkAndReloadsMenu() throws Exception {
        final MainActivity a = controller.get();
        a.login();
        Intent intent = next();
        WebActivity web = openWeb(intent);
        WebView view = webView(web);
        ShadowWebView shadow = shadowOf(view);
        // The page itself and a redirect without the user change nothing.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "https://h.example/Login.aspx?UId=204&UType=2"));
        assertFalse(web.isFinishing());
        // A redirect with UId, UType and UName must store all three, set RESULT_OK and finish the
        // page. UName arrives URL-encoded (%20) and must be stored decoded with a space.
        shadow.getWebViewClient().shouldOverrideUrlLoading(view,
                "https://h.example/Done.aspx?UId=204&UType=2&UName=Gulf%20Build");
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertEquals("204", a.sharedPreferences.getString("UId", ""));
        assertEquals("2", a.sharedPreferences.getString("UType", ""));
        assertEquals("Gulf Build", a.sharedPreferences.getString("UName", ""));

        // Returning the OK result to MainActivity must reload the menu. The shown name differs
        // from the stored UName, so it comes from the server's header for user 204, and type 2
        // shows the contractors label.
        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, null);
        final TextView name = a.findViewById(R.id.login_user_name);
        ApiTestSupport.idleUntil(() -> name.getText().toString().equals("Gulf Build Contracting"));
        assertTrue(a.slideMenu.menuAdapter.getItemCount() > 0);
        assertEquals(a.getString(R.string.user_type_contractors),
                ((TextView) a.findViewById(R.id.user_type)).getText().toString());
    }

    @Test
    public void webPageLoadsUrlExtraKeepsLinksAndGoesBackInHistory() {
        controller.get().launchAboutUs();
        Intent intent = next();
        WebActivity web = openWeb(intent);
        WebView view = webView(web);
        // The page must load exactly the url extra with JavaScript enabled. Here even a URL
        // carrying all three user fields returns false and leaves the page open.
        assertEquals(intent.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://h.example/Other?UId=1&UType=1&UName=x"));
        // With history available, back must step the WebView back once instead of finishing the
        // activity.
        shadowOf(view).setCanGoBack(true);
        web.onBackPressed();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
    }

    @Test
    public void contactUsSectionsSurviveRecreationAndButtonsOpenPages() {
        MainActivity a = controller.get();
        // Selects contact us as the drawer's navigation item would, then idles so the resulting
        // screen change runs.
        a.onNavigationItemSelected(((NavigationView) a.findViewById(R.id.nav_view)).getMenu().findItem(R.id.contact_us));
        shadowOf(Looper.getMainLooper()).idle();
        // A real tap: the selectable header's first tap must open its section.
        View header = a.findViewById(R.id.txt_con2);
        // A down and an up at the same point 50 ms apart form a tap inside the header, at
        // coordinates relative to the header itself.
        long t = SystemClock.uptimeMillis();
        header.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        header.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Recreation must keep the tapped second section open and the other two closed.
        controller.recreate();
        a = controller.get();
        assertEquals(View.GONE, a.findViewById(R.id.layout_con1).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_con2).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_con3).getVisibility());

        // The call button uses ACTION_DIAL, which only opens the dialer with the number filled in
        // and needs no call permission.
        a.findViewById(R.id.call).performClick();
        Intent call = next();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:80092933", call.getDataString());
        // The chat button opens WebActivity, and building it must load the contact page in its web
        // view.
        a.findViewById(R.id.chat).performClick();
        Intent chat = next();
        assertEquals(WebActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("https://www.norlavex.gov.ae/Contact-Us", shadowOf(webView(openWeb(chat))).getLastLoadedUrl());
        a.findViewById(R.id.website).performClick();
        assertEquals("https://www.norlavex.gov.ae/Default.aspx", next().getStringExtra("url"));
        // The location button must target the maps app package with a view intent whose data
        // contains the place name.
        a.findViewById(R.id.fujairah_location).performClick();
        Intent map = next();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("com.google.android.apps.maps", map.getPackage());
        assertTrue(map.getDataString().contains("Fujairah"));
    }

    @Test
    public void drawerAllServicesOpensGridWhoseFifthTileOpensApplicationCancelationPage() {
        NavigationView nav = controller.get().findViewById(R.id.nav_view);
        // performIdentifierAction runs the menu item as if it were chosen in the drawer, which
        // must start ServiceListActivity.
        nav.getMenu().performIdentifierAction(R.id.services, 0);
        Intent start = next();
        assertEquals(ServiceListActivity.class.getName(), start.getComponent().getClassName());
        ServiceListActivity list = Robolectric.buildActivity(ServiceListActivity.class, start).setup().get();
        // Idling lets the grid bind and lay out, so the tiles have positions and sizes before one
        // is touched.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // Position 4 is the fifth tile. findViewHolderForAdapterPosition gives null for a tile
        // that is not laid out, which would end in a NullPointerException here.
        View tile = rv.findViewHolderForAdapterPosition(4).itemView;
        // getLeft and getTop are relative to the RecyclerView, so this is the tile's centre in the
        // coordinates the RecyclerView's own touch events use.
        float x = tile.getLeft() + tile.getWidth() / 2f;
        float y = tile.getTop() + tile.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.norlavex.gov.ae/ApplicationCancelationRequest", intent.getStringExtra("url"));
    }
}
