/*
 * Drives the app through its start, a server failure at start, an opened push notification, a
 * language change and a lost connection, each on top of ServerTest's fresh server and logged-out
 * state. start() runs the splash activity, checks that it opens the map screen and builds that
 * screen from the splash's own intent; most tests then read the drawer through drawer(), which
 * forces layouts until the menu rows exist. Expected labels are in Arabic or English, so each
 * assertion depends on the locale chosen by the Config qualifiers and by the saved app_language
 * preference.
 */
package com.elnedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnedor.android.data.AppState;
import com.elnedor.android.ui.activities.PropertiesMapsActivity;
import com.elnedor.android.ui.activities.PropertyDetailActivity;
import com.elnedor.android.ui.activities.SettingsActivity;
import com.elnedor.android.ui.activities.SpalshActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

/** Jobs J1-J4: start, opened push notification, language, lost connection. */
public class StartJobsTest extends ServerTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the splash from the given intent and returns the map screen it opens. */
    private static PropertiesMapsActivity start(Intent launch) {
        // setup() runs the splash through create, start and resume, so its first requests are
        // already posted when nextStarted starts idling the looper.
        Activity splash = Robolectric.buildActivity(SpalshActivity.class, launch).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(PropertiesMapsActivity.class.getName(), next.getComponent().getClassName());
        // Building the map from the splash's intent keeps its extras, which is how a
        // notification's listing reaches the map and then the detail screen.
        return Robolectric.buildActivity(PropertiesMapsActivity.class, next).setup().get();
    }

    private static Intent launcher() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    /**
     * Unlike StartApp's printTexts, this collects every TextView, hidden or empty ones included.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static List<String> drawer(Activity map) {
        RecyclerView menu = map.findViewById(R.id.menuRecyclerView);
        List<String> out = new ArrayList<>();
        waitFor("the drawer rows", () -> {
            out.clear();
            // Each poll measures and lays the menu out at 600 by 3000 pixels so the RecyclerView
            // binds rows for whatever data has arrived; the list is cleared first so rows are not
            // counted twice across polls.
            menu.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
            menu.layout(0, 0, 600, 3000);
            texts(menu, out);
            // More than 8 collected texts counts as the drawer being filled.
            return out.size() > 8;
        });
        return out;
    }

    @Test
    public void j1StartOpensMapAtServerSettingsWithListingTypes() {
        PropertiesMapsActivity map = start(launcher());
        GoogleMap[] googleMap = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> googleMap[0] = m);
        // getMapAsync hands the map over through its callback, so the test waits for it before
        // reading the camera.
        waitFor("the map", () -> googleMap[0] != null);
        CameraPosition camera = googleMap[0].getCameraPosition();
        // Position and zoom must match what the stub server sends; 1e-4 and 0.01 only absorb
        // floating-point rounding.
        assertEquals(24.7136, camera.target.latitude, 1e-4);
        assertEquals(46.6753, camera.target.longitude, 1e-4);
        assertEquals(11f, camera.zoom, 0.01f);
        List<String> rows = drawer(map);
        assertTrue(rows.toString(), rows.containsAll(List.of("للبيع", "للإيجار", "إيجار يومي", "الإعدادات")));
        assertEquals("الأحدث", AppState.sortOptions.get(0).getName());
    }

    @Test
    public void j1ServerDownStaysOnSplashWithError() {
        // With the server stopped before the splash runs, its first request fails, so the splash
        // must show the generic error alert and start no activity.
        StubServer.stop();
        Activity splash = Robolectric.buildActivity(SpalshActivity.class, launcher()).setup().get();
        assertEquals(splash.getString(R.string.ERROR_OCCURRED_TRY_AGAIN), alertText(splash));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void j2OpenedNotificationOpensListingDetail() throws Exception {
        // The payload carries a listing id and a cover URL; both must reach the detail screen
        // unchanged after passing through the splash and the map.
        OneSignal.handleNotificationOpen(app(), new JSONObject().put("propertyID", "2").put("cover", "http://127.0.0.1:18080/media/c.png"), "New listing");
        Intent launch = shadowOf(app()).getNextStartedActivity();
        assertEquals(SpalshActivity.class.getName(), launch.getComponent().getClassName());
        // The map built from the notification's launch intent must itself start the detail screen.
        Intent detail = nextStarted(start(launch));
        assertEquals(PropertyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("propertyID"));
        assertEquals("http://127.0.0.1:18080/media/c.png", detail.getStringExtra("cover"));
    }

    @Test
    @Config(qualifiers = "ar")
    public void j3ChosenLanguageIsSavedAndUsedAfterRestart() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RecyclerView list = settings.findViewById(R.id.languageRecyclerView);
        // The device locale is Arabic; the row at index 1 is the one whose click must store EN in
        // the app_language preference.
        list.getChildAt(1).findViewById(R.id.languageTextView).performClick();
        assertEquals("EN", App.Companion.getApp().getPreference("app_language"));
        // Leaving settings must restart from the splash with FLAG_ACTIVITY_CLEAR_TASK, so the app
        // comes back up in the new language.
        settings.onBackPressed();
        Intent restart = nextStarted(settings);
        assertEquals(SpalshActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        PropertiesMapsActivity map = start(restart);
        List<String> rows = drawer(map);
        assertTrue(rows.toString(), rows.containsAll(List.of("For Sale", "For Rent", "Settings")));
    }

    @Test
    @Config(qualifiers = "ar")
    public void newStartReadsBackSavedLanguageAndLogin() {
        // The preferences are written first and App.onCreate is then called again by hand, so the
        // app's start-up code reads them back as a new process would.
        App saved = App.Companion.getApp();
        saved.putPreference("app_language", "EN");
        saved.putPreference(com.elnedor.android.data.Constants.loginEmailKey, "test@example.com");
        saved.putPreference(com.elnedor.android.data.Constants.userIdKey, "2");
        ((App) app()).onCreate();
        assertEquals("2", AppState.userId);
        assertEquals("test@example.com", AppState.userEmail);
        List<String> rows = drawer(start(launcher()));
        // The drawer must show the restored user's email together with English labels.
        assertTrue(rows.toString(), rows.containsAll(List.of("test@example.com", "For Sale", "Settings")));
    }

    @Test
    public void j4NoInternetDialogShowsWhileOffline() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        // The current networks are kept so the same test can bring the connection back afterwards.
        NetworkInfo active = cm.getActiveNetworkInfo();
        NetworkInfo[] all = cm.getAllNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        for (NetworkInfo info : all) {
            // Each known network is replaced by a disconnected one of the same type, and the
            // active network is cleared, so no connection is reported at all.
            shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, info.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
        // The connectivity broadcast prompts the app's listeners to check the network again.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> shown = new ArrayList<>();
        texts(dialog.getWindow().getDecorView(), shown);
        assertTrue(shown.contains(settings.getString(R.string.ACCOUNT_NO_INTERNET)));
        // Restoring the saved networks and broadcasting again must make the app close the same
        // dialog.
        for (NetworkInfo info : all) shadowOf(cm).setNetworkInfo(info.getType(), info);
        shadowOf(cm).setActiveNetworkInfo(active);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("the dialog to close", () -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
    }
}
