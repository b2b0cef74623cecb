/*
 * Walks the app forward from the manifest's launcher activity against the in-process server on
 * port 18080, building each screen under Robolectric from the intent the previous one started, for
 * at most six screens. For each screen, settle runs the main looper until that screen starts
 * another activity or stays quiet, and only then does show print the visible texts and save a PNG
 * of the window, so both reflect the screen after its requests and timers ran. The server is
 * stopped in finally, so it is shut down even when a screen throws.
 */
package com.elnedor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The host's part of the start (README): starts the stand-in server, launches the manifest's
 * launcher activity under Robolectric and follows each activity that gets started, as the device
 * would; prints the texts each screen shows and writes a PNG of each to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start(18080);
        try {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Ends after six screens or as soon as settle returns null for a screen that started
            // nothing, so activities that keep starting each other cannot loop without end.
            for (int screen = 1; intent != null && screen <= 6; screen++) {
                // The component's class name is loaded reflectively; asSubclass throws
                // ClassCastException if the intent names something that is not an Activity.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                intent = settle(activity);
                show(screen, activity);
            }
        } finally {
            StubServer.stop();
        }
    }

    /** Lets the screen run (its requests, timers) until it starts another activity or goes quiet. */
    private static Intent settle(Activity activity) throws InterruptedException {
        // At most 100 rounds of 100 ms looper time, about 10 s of simulated time plus 5 s of real
        // sleep, before the screen counts as quiet and null is returned.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // The real-time pause gives work outside the main looper time to post its results
            // before the next idle round.
            Thread.sleep(50);
        }
        return null;
    }

    private static void show(int screen, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== Screen " + screen + ": " + name);
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // A window that was never laid out has width or height 0, which Bitmap.createBitmap
        // rejects, so each side is at least one pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // mkdirs returns false when the folder already exists; the result is ignored because only
        // the folder's existence matters.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + screen + "-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE hides its whole subtree, so texts inside an invisible group
        // are skipped even when their own views are VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
