/*
 * Drives the app under Robolectric from its launcher entry to the first screen after it, then
 * prints that screen's activity, fragment and wheel contents. The steps must run in this order.
 * The stub server and property are set before any activity exists. The launcher activity is built
 * from the package's launch intent. The main looper is advanced so the launcher's delayed start
 * fires. That started intent is then built into a second activity, and the looper is advanced
 * again so its first fragment is committed.
 */
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ae.gov.norlavex.R;
import apistub.ApiStubServer;
import com.lukedeighton.wheelview.WheelView;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way its host does: the stub API server runs and the API base URL setting
 * points at it; the launcher activity starts, its animation and delay run, and the screen that
 * follows is printed. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiStubServer server = ApiStubServer.start(0);
        // Set before any activity is created, so code that reads this property during startup sees
        // the stub's address.
        System.setProperty("api.base.url", server.getBaseUrl());
        Context context = RuntimeEnvironment.getApplication();
        // The launcher is taken from the manifest rather than named. If the package declares none,
        // this is null and the next line throws NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and visible, as a real launch would.
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs only the main-thread tasks due within 5 seconds of virtual time. A longer launcher
        // delay would leave no started activity for the next line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // Null when the launcher started nothing, and then the next line fails.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // The next screen must be a FragmentActivity, or this cast throws ClassCastException.
        FragmentActivity screen = (FragmentActivity) Robolectric.buildActivity(nextClass, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Null when nothing was added to the container, printed as "none".
        Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.activity_main_container);
        WheelView wheel = screen.findViewById(R.id.wheelview);
        System.out.println("Activity: " + screen.getClass().getSimpleName());
        System.out.println("Fragment: " + (shown == null ? "none" : shown.getClass().getSimpleName()));
        System.out.println("Wheel title: " + ((TextView) screen.findViewById(R.id.service_title)).getText());
        for (int i = 0; i < wheel.getAdapter().getCount(); i++) {
            // The adapter's values are string resource ids, so getString resolves each one. Item
            // numbers start at 1.
            System.out.println("Wheel item " + (i + 1) + ": " + screen.getString(wheel.getAdapter().getValue(i)));
        }
        server.stop();
    }
}
