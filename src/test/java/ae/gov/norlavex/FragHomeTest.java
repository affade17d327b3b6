/*
 * Checks the home wheel: which items appear for each stored user type, that the title follows the
 * item turned to the selection angle, and what a tap on an item starts. start() writes the user
 * type, a fixed user id and the language into default preferences before building an activity, so
 * each call, even within one test, gives a new activity that reads those values. tap() turns an
 * item index into screen coordinates on the wheel, sends a down/up pair and returns the URL of the
 * WebActivity it started, or null when no activity was started (a fragment opened instead, or the
 * offline dialog).
 */
package ae.gov.norlavex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Selection;
import android.text.Spannable;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lukedeighton.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home wheel: items per user type, the title follows the wheel, a tap opens the item. */
@RunWith(RobolectricTestRunner.class)
public class FragHomeTest {

    /**
     * Prefix shared by the e-service pages; the tests append language, service id, user id and
     * user type.
     */
    private static final String ROUTER = "https://www.housing-portal.example/imobileapps/EServiceRouter.aspx?lang=";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        ApiTestSupport.startServer();
    }

    /**
     * Preferences are committed before the activity is built so the wheel is chosen from these
     * values.
     */
    private void start(String uType, String language) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("UType", uType).putString("UId", "77").putString("language", language).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WheelView wheel() {
        return (WheelView) activity.findViewById(R.id.wheelview);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.service_title)).getText().toString();
    }

    /** Touches the wheel's item circle at the given angle (degrees, clockwise from 3 o'clock). */
    private static void touch(WheelView w, int action, double degrees) {
        // Distance from the wheel centre to the centres of the item circles: half the width less
        // one item radius.
        double ring = w.getWidth() / 2 - w.getWheelItemRadius();
        float x = (float) (w.getWidth() / 2 + ring * Math.cos(Math.toRadians(degrees)));
        // Screen y grows downward, so positive angles go clockwise; at 90° the point is straight
        // below the centre.
        float y = (float) (w.getHeight() / 2 + ring * Math.sin(Math.toRadians(degrees)));
        long now = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Taps item i where it is drawn now; returns the URL of the page it opened, or null. */
    private String tap(int i) {
        WheelView w = wheel();
        // Item i is drawn i slots past the wheel's angle; with 12 items a slot is 30°, so at angle
        // 0 item 3 is touched at 90°.
        double at = w.getAngle() + i * 360.0 / w.getAdapter().getCount();
        touch(w, MotionEvent.ACTION_DOWN, at);
        touch(w, MotionEvent.ACTION_UP, at);
        shadowOf(Looper.getMainLooper()).idle();
        // Null here means the tap started no activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) return null;
        // Any page a wheel item opens must be a WebActivity.
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    /** Turns the wheel so item i is at the selection angle (3 o'clock). */
    private void select(int i) {
        // Turning to 360 minus i slots brings item i round to 0°: with 10 items select(4) sets
        // 216°, and 216 + 4 × 36 = 360.
        wheel().setAngle(360 - i * 360f / wheel().getAdapter().getCount());
    }

    @Test
    public void freshStartOnEnglishDeviceOpensPagesAndReadsAloudInEnglish() {
        // No preferences are written here, so the language comes from the device default rather
        // than a stored choice.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.mygov.ae/mygov/index.aspx?lang=en-us", tap(0));

        // Reading aloud on this fresh start must use the US English voice.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        Selection.setSelection((Spannable) ((TextView) activity.findViewById(R.id.service_title)).getText(), 0, 4);
        activity.speak(null);
        assertEquals(Locale.US, tts.getCurrentLanguage());
    }

    @Test
    public void offlineDialogOnArabicScreenIsInArabic() {
        start("", "ar");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline, tapping an item opens no page and shows a dialog instead.
        assertNull(tap(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.check_your_internet), message.getText().toString());
        // The dialog text must be the Arabic string, not an English fallback.
        assertTrue(message.getText().toString().matches(".*\\p{InArabic}.*"));
    }

    @Test
    public void guestWheelTitleFollowsTurnsAndTapOpensPage() {
        start("", "en");
        assertEquals(activity.getString(R.string.complaint_suggestions), title());

        // Turning item 6 to the selection angle changes the title to careers.
        select(6);
        assertEquals(activity.getString(R.string.careers), title());
        assertEquals("https://www.housing-portal.example/Careers_en.aspx?mobileapp=1", tap(6));
        // an item away from the selection opens its own page
        assertEquals("https://www.housing-portal.example/RulesAndRegulations.aspx?lang=en&mobileapp=1", tap(5));

        // recreation keeps the wheel where it was
        controller.recreate();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.careers), title());
    }

    @Test
    public void signedInWheelPerUserType() {
        start("2", "ar");
        assertEquals(activity.getString(R.string.inquire_about_the_contractors_project), title());
        assertEquals(activity.getString(R.string.user_type_contractors),
                ((TextView) activity.findViewById(R.id.user_type)).getText().toString());
        // With UId 77 and user type 2 in Arabic, the router URL carries ar, service 15 and both
        // user values.
        assertEquals(ROUTER + "ar&EServiceId=15&qs_userid=77&qs_usertype=2", tap(0));
        assertEquals("https://www.housing-portal.example/Services/Contractor.aspx?lang=ar&mobileapp=1", tap(5));

        start("3", "en");
        assertEquals(activity.getString(R.string.inquiry_about_the_consultant_project), title());

        start("10", "en");
        assertEquals(activity.getString(R.string.appeal_on_housing_assistance), title());
        select(4);
        assertEquals(activity.getString(R.string.inquire_about_house_aid), title());
        assertEquals(ROUTER + "en&EServiceId=4&qs_userid=77&qs_usertype=10", tap(4));
        // For type 10, item 9 opens the gallery in the container instead of a page, so tap returns
        // null.
        assertNull(tap(9));
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_container);
        assertTrue(shown instanceof GalleryListFragment);

        start("1", "en");
        select(4);
        assertEquals(ROUTER + "en&EServiceId=27&qs_userid=77&qs_usertype=1", tap(4));
        // For type 1, item 10 opens the community portal in the container.
        assertNull(tap(10));
        shown = activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_container);
        assertTrue(shown instanceof CommunityPortalFragment);
    }
}
