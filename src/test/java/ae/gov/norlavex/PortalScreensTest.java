/*
 * Robolectric tests that drive the community portal inside MainActivity and assert on the
 * resulting views and server state. Each test builds the activity, loads CommunityPortalFragment,
 * clicks its tiles and idles the main looper so posted work runs before any assertion. The
 * maintenance tests check both the request the ApiStubServer recorded and the result text the
 * screen shows. The calendar test checks the permission request first, then the event list for
 * each picked day, and finally the list after the activity is recreated. openPortal writes the
 * user id into default preferences before it builds the activity, so the id is already present
 * when MainActivity starts.
 */
package ae.gov.norlavex;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import apistub.ApiStubServer;
import calendarstub.CalendarStubProvider;

import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.WRITE_CALENDAR;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Community portal screens: maintenance request and calendar events. */
@RunWith(RobolectricTestRunner.class)
public class PortalScreensTest {

    /**
     * The stub server is started before each test, and its maintenanceRequests() list is what the
     * maintenance test compares against.
     */
    private ApiStubServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        server = ApiTestSupport.startServer();
    }

    private void openPortal(String userId) {
        // commit() writes synchronously, unlike apply(), so the user id is stored before the
        // activity on the next line is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("UId", userId).commit();
        // setup() takes the activity through create, start and resume, so its views exist when the
        // portal fragment is loaded.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.loadFragment(new CommunityPortalFragment());
        // Lets any work posted to the main looper run, such as a committed fragment transaction,
        // so the portal's views can be found afterwards.
        idle();
    }

    private void click(int id) {
        // findViewById gives null for an id that is not on screen, so a click aimed at the wrong
        // screen fails here with a NullPointerException.
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        // Runs every task due on the main looper at the current clock time without moving the
        // clock, so delayed posts stay pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment top() {
        // Gives whatever fragment occupies the activity's main container, which is how the tests
        // tell where a click navigated.
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_container);
    }

    private void sendMaintenance(String text) {
        ((EditText) activity.findViewById(R.id.et_maintenance_description)).setText(text);
        click(R.id.btn_send_maintenance);
    }

    /**
     * The result depends on an HTTP answer from the stub server, so this idles repeatedly until
     * the result view contains the expected text.
     */
    private void idleUntilResult(final String expected) throws Exception {
        ApiTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) activity.findViewById(R.id.tv_maintenance_result))
                        .getText().toString().contains(expected);
            }
        });
    }

    @Test
    public void maintenanceRequestReachesServerAndShowsItsReference() throws Exception {
        openPortal("118459");
        click(R.id.iv_maintenance_request);
        assertTrue(top() instanceof MaintenanceRequestFragment);
        // Taking the count first lets the check find exactly one new request, however many the
        // server already holds.
        int before = server.maintenanceRequests().size();

        // Whitespace-only text must be rejected on the screen itself: the field gets an error and
        // no result text appears.
        sendMaintenance("   ");
        assertNotNull(((EditText) activity.findViewById(R.id.et_maintenance_description)).getError());
        // Idling before the read ensures an empty result means nothing arrived, not that posted
        // work had no chance to run.
        idle();
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_maintenance_result)).getText().toString());

        sendMaintenance("Kitchen tap is leaking");
        ApiTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.maintenanceRequests().size() == before + 1;
            }
        });
        // get(before) is the first request added after the count was taken. The stub stores the
        // posted JSON with RequestNo "MR-" plus 1001 plus the earlier count, so the first stored
        // request is MR-1001.
        JsonObject request = server.maintenanceRequests().get(before);
        // The id stored as the string "118459" must reach the server as the number 118459.
        assertEquals(118459, request.get("UserId").getAsInt());
        assertEquals("Kitchen tap is leaking", request.get("RequestText").getAsString());
        // The screen must show the reference the server assigned, not one made up on the device.
        idleUntilResult(request.get("RequestNo").getAsString());
    }

    @Test
    public void backFromMaintenanceShowsPortalWithOnlyItsOwnBar() {
        // Builds the activity directly rather than through openPortal, so Glide can be attached
        // between setup and loading the portal.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Glide.with(activity); // the drawer menu's icons add Glide's request fragment
        idle();
        activity.loadFragment(new CommunityPortalFragment());
        idle();
        click(R.id.iv_maintenance_request);
        // No idle follows, so the pop back to the portal has to take effect inside onBackPressed
        // itself.
        activity.onBackPressed();
        assertTrue(top() instanceof CommunityPortalFragment);
        // After going back, the toggles layout must stay hidden, leaving the portal's own bar as
        // the only one shown.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_toggles).getVisibility());
    }

    @Test
    public void maintenanceRefusedByServerShowsItsMessage() throws Exception {
        // For an id it cannot find, the stub's user lookup answers 404 with "Unknown user: " plus
        // the id, and that text must appear as the result.
        openPortal("999");
        click(R.id.iv_maintenance_request);
        sendMaintenance("Broken window");
        idleUntilResult("Unknown user: 999");
    }

    @Test
    public void calendarAsksPermissionsThenListsAnAddedEventOnItsDateOnlyAndKeepsTheDate() {
        openPortal("118459");
        click(R.id.iv_calendar_events);
        // Without calendar permissions, the first click must only ask for both of them and leave
        // the calendar screen closed.
        assertFalse(top() instanceof CalendarFragment);
        assertArrayEquals(new String[]{READ_CALENDAR, WRITE_CALENDAR},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // After the grant, calendar provider queries under CalendarContract.AUTHORITY go to
        // CalendarStubProvider, so adding and listing events needs no device calendar.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_CALENDAR, WRITE_CALENDAR);
        Robolectric.setupContentProvider(CalendarStubProvider.class, CalendarContract.AUTHORITY);
        click(R.id.iv_calendar_events);
        assertTrue(top() instanceof CalendarFragment);

        DatePicker picker = activity.findViewById(R.id.dp_calendar);
        ListView events = activity.findViewById(R.id.lv_events);
        // DatePicker months are zero-based, so 4 is the fifth month; the event is added on the day
        // picked here.
        picker.updateDate(2031, 4, 12);
        ((EditText) activity.findViewById(R.id.et_event_title)).setText("Community meeting");
        click(R.id.btn_add_event);
        assertEquals(1, events.getAdapter().getCount());
        assertEquals("Community meeting", events.getAdapter().getItem(0));

        // Moving one day either side must empty the list and moving back must refill it, which
        // shows the list follows the picker's date rather than only the last add.
        picker.updateDate(2031, 4, 11);
        assertEquals(0, events.getAdapter().getCount());
        picker.updateDate(2031, 4, 13);
        assertEquals(0, events.getAdapter().getCount());
        picker.updateDate(2031, 4, 12);
        assertEquals(1, events.getAdapter().getCount());

        // The chosen date is kept when the screen is rebuilt.
        activity = controller.recreate().get();
        idle();
        // Only the picked day lists an event, so a count of one after recreation shows that day
        // was restored.
        assertEquals(1, ((ListView) activity.findViewById(R.id.lv_events)).getAdapter().getCount());
    }
}
