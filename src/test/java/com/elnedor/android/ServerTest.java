package com.elnedor.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elnedor.android.data.AppState;
import com.elnedor.android.data.WebService;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Base of the job tests: the stand-in server runs in-process on the app's port (fresh state for
 * each test), and the app's static session state starts logged out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    @Before
    public void startServer() {
        StubServer.start(18080);
        AppState.userId = "";
        AppState.userEmail = "";
        AppState.userFirstName = "";
        AppState.userPhone = "";
        AppState.isAdmin = false;
        AppState.searchOption = null;
        AppState.filterState = null;
        AppState.mapBounds = null;
        AppState.region = null;
        AppState.location = null;
        AppState.filter = null;
        com.elnedor.android.ui.activities.PropertyListActivity.firstLoad = true;
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** Runs the main looper (server replies, timers) until done holds; fails after 15 s. */
    public static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A request as the map, list or detail screen sends it. */
    public static String ask(String endpoint, String... keysAndValues) {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) params.put(keysAndValues[i], keysAndValues[i + 1]);
        String[] reply = new String[1];
        WebService.INSTANCE.postLocalized((e, r) -> reply[0] = r, endpoint, params);
        waitFor(endpoint, () -> reply[0] != null);
        return reply[0];
    }

    /** The next activity the given one starts, waiting for it. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor("an activity to start", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The text of the alert banner the activity shows, waiting for it. */
    public static String alertText(Activity activity) {
        View[] banner = new View[1];
        waitFor("an alert", () -> (banner[0] = activity.getWindow().getDecorView().findViewWithTag("alerter-banner")) != null);
        android.view.ViewGroup group = (android.view.ViewGroup) banner[0];
        return ((TextView) group.getChildAt(group.getChildCount() - 1)).getText().toString();
    }

    /** Logs the seeded user in as LoginActivity does after a successful login. */
    public static void logIn() {
        AppState.userId = "2";
        AppState.userEmail = "test@example.com";
        AppState.userFirstName = "Test User";
        AppState.userPhone = "0551234567";
    }
}
