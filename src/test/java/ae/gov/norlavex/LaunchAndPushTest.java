/*
 * Covers the launch path and push handling: the splash screen's frames and its hand-off to
 * MainActivity, the messaging token being stored and reported for each signed-in user, a received
 * message becoming a notification, and the gallery list and panorama loaded from the stub server.
 * The stub server from setUp is shared by the whole JVM; one test points the base URL at a stopped
 * server and restores it in finally, or later tests would call the dead address. runStartedService
 * plays the system's part by building the messaging service from the intent the app started, and
 * the tests read the token only after it has run.
 */
package ae.gov.norlavex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import apistub.ApiStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch (splash frames, then MainActivity), push token and messages, the 360 gallery. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndPushTest {

    /**
     * The shared stub server, also queried for the token reported per user.
     */
    private ApiStubServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() {
        server = ApiTestSupport.startServer();
    }

    private static int frame(ImageView view) {
        // The drawable resource the logo currently shows, which identifies the splash frame.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Lets the system start the messaging service the way the app asked. */
    private void runStartedService() {
        // Takes the intent the app used to start the service and runs it with flags 0 and start id
        // 1.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(MyFirebaseMessagingService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void launchShowsFirstThenLastFrameThenOpensMainWithToken() {
        // Only created, so the first frame can be checked before the splash starts.
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).create();
        SplashScreen splash = controller.get();
        ImageView logo = splash.findViewById(R.id.logo);
        assertEquals(R.drawable.splash_frame1, frame(logo));
        controller.start().postCreate(null).resume().visible();
        runStartedService();
        // After the lifecycle and the service run, the last frame shows but MainActivity is not
        // started yet.
        assertEquals(R.drawable.splash_frame42, frame(logo));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // One second of simulated time lets the delayed hand-off run; the splash then starts
        // MainActivity and finishes, with a token stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(prefs.getString("fcm_token", "").isEmpty());
    }

    private void idleUntilTokenOf(final int userId, final String token) throws Exception {
        ApiTestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // True once the server has received this token for this user id.
                return token.equals(server.tokenOf(userId));
            }
        });
    }

    @Test
    public void launchSendsDevicesTokenForEachSignedInUserAcrossLogout() throws Exception {
        // User 204 is signed in before launch, so its token must be reported.
        prefs.edit().putString("UId", "204").putString("UType", "2").commit();
        Robolectric.buildActivity(SplashScreen.class).setup();
        runStartedService();
        String token = prefs.getString("fcm_token", "");
        assertFalse(token.isEmpty());
        idleUntilTokenOf(204, token);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.logout, 0);
        prefs.edit().putString("UId", "118459").putString("UType", "1").commit();
        Robolectric.buildActivity(SplashScreen.class).setup();
        idleUntilTokenOf(118459, token);
    }

    @Test
    public void messageShowsNotificationOpeningTheApp() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // A message with a title and a body must post exactly one notification.
        service.onMessageReceived(new RemoteMessage("New notice", "Your request was approved"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Service.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New notice", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your request was approved", n.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens the splash screen.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void galleryListsItemsInUiLanguageAndTapOpensThatPanorama() throws Exception {
        prefs.edit().putString("language", "ar").commit();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.loadFragment(new GalleryListFragment());
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView list = main.findViewById(R.id.rv_gallery_list);
        // Waits until the list has bound its first rows from the server answer.
        ApiTestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        List<String> expected = new ArrayList<>();
        // Expected names are the Name_Ara field of each entry in the stub data file, in file
        // order; the path is relative to the working directory.
        try (Reader r = Files.newBufferedReader(Paths.get("stubs/apistub/data/gallery.json"))) {
            for (JsonElement e : JsonParser.parseReader(r).getAsJsonArray()) {
                expected.add(e.getAsJsonObject().get("Name_Ara").getAsString());
            }
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.tvItemName)).getText().toString());
        }
        // The rows must show every Arabic name in the same order.
        assertEquals(expected, shown);

        // Tapping the second row opens the panorama fragment showing that item's name and panorama
        // id.
        list.getChildAt(1).findViewById(R.id.parentLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Object top = main.getSupportFragmentManager().findFragmentById(R.id.activity_main_container);
        assertTrue(top instanceof StreetViewPanoramaFragment);
        android.view.View view = ((StreetViewPanoramaFragment) top).getView();
        assertEquals(expected.get(1), ((TextView) view.findViewById(R.id.tv_panorama_name)).getText().toString());
        assertEquals("Street View pano-falah-mosque", view.findViewById(R.id.street_view_panorama).getContentDescription());
    }

    @Test
    public void galleryFailureAfterLeavingTheGalleryIsDropped() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Started then stopped, so its URL refuses connections and the gallery request fails.
        ApiStubServer dead = ApiStubServer.start(0);
        dead.stop();
        System.setProperty("api.base.url", dead.getBaseUrl());
        try {
            GalleryListFragment gallery = new GalleryListFragment();
            main.loadFragment(gallery);
            // Runs the transaction now so the gallery's view exists.
            main.getSupportFragmentManager().executePendingTransactions();
            // Kept before leaving, since the failure still acts on this detached view.
            final android.view.View progress = gallery.getView().findViewById(R.id.progressBar);
            // Leaves the gallery before the failure comes back.
            main.onBackPressed();
            // The failure's first step hides the progress bar of the view left behind.
            ApiTestSupport.idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return progress.getVisibility() == android.view.View.GONE;
                }
            });
            // The dropped failure must not change what is shown; home stays on top.
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.activity_main_container) instanceof FragHome);
        } finally {
            // Restores the shared server's URL for the tests that follow.
            System.setProperty("api.base.url", server.getBaseUrl());
        }
    }
}
