/*
 * Runs the app's start-up path once under Robolectric and prints what is on screen, asserting
 * nothing. It builds SplashActivity, prints its visible text, advances simulated time by 2.1
 * seconds and follows the activity the splash started. It then drains the main looper for three
 * seconds of wall-clock time and prints the resulting screen along with any dialog still showing.
 */
package pl.valdanix.presszilla;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.valdanix.presszilla.view.activity.SplashActivity;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: starts the app the way Android does (MainApplication, then the launcher
 * SplashActivity) under Robolectric against the stub server, and prints each screen it reaches.
 * Run with: mvn -B test -Dtest=StartApp [-Dtablet=true]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppHarness {

    @Test
    public void start() throws Exception {
        // Boolean.getBoolean reads a JVM system property, so -Dtablet=true switches the qualifiers
        // before any activity is inflated.
        if (Boolean.getBoolean("tablet")) {
            RuntimeEnvironment.setQualifiers("sw600dp-land");
        }
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(screen);
        // Advances 2100 ms of simulated time before following whatever activity the splash has
        // started.
        advance(2100);
        screen = follow(screen);
        // Lets the start-up calls to the server come back before the screen is shown.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            // Real sleeps give the background server calls time to answer, and idling the main
            // looper every 50 ms runs the callbacks they post to it.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        print(screen);
    }

    private static void print(Activity activity) {
        System.out.println("== Screen: " + activity.getClass().getSimpleName());
        System.out.println("   " + texts(activity.getWindow().getDecorView()));
        // Only the latest dialog is checked, and it is printed only while still showing, so a
        // dismissed one is skipped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog: " + texts(dialog.getWindow().getDecorView()));
        }
    }

    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees add
        // nothing.
        if (!view.isShown()) {
            return found;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        // An AdapterView is summarised by its row count, and its children are still walked by the
        // ViewGroup branch below, so the text of visible rows appears as well.
        if (view instanceof AdapterView) {
            found.add("(list of " + ((AdapterView<?>) view).getCount() + " rows)");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
