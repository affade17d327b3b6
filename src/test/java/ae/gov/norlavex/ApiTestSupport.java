package ae.gov.norlavex;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import apistub.ApiStubServer;

/**
 * Starts the stub API server once per test JVM and points the app's API base URL setting at it;
 * waits for answers that Retrofit posts back to the main thread.
 */
final class ApiTestSupport {

    private static ApiStubServer server;

    static synchronized ApiStubServer startServer() {
        if (server == null) {
            server = ApiStubServer.start(0);
            System.setProperty("api.base.url", server.getBaseUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper looper = org.robolectric.Shadows.shadowOf(Looper.getMainLooper());
        while (true) {
            looper.idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }
}
