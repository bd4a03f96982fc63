/*
 * JUnit base for app tests under Robolectric. A stub server started before each test answers the
 * app's HTTP calls. After each test, the static Event bus and ButterKnife's click flag are reset
 * so no test leaks into the next. The helpers let a test move the main looper, drain AsyncTask
 * work and push the looper's clock. They also launch the activity the app started, so a test can
 * walk through screens.
 */
package pl.valdanix.presszilla;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.android.vending.billing.BillingStandIn;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import pl.valdanix.presszilla.event.Event;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs the stub server for each test, drives the main looper while the app's
 * background calls finish, and follows the activities the app starts.
 */
public abstract class AppHarness {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // The previous test's socket may take a moment to be released.
        for (int tries = 0; server == null; tries++) {
            try {
                // The stub content is read from a directory relative to the test's working
                // directory.
                server = StubServer.start(StubServer.DEFAULT_PORT, new File("stubs/server"));
            } catch (java.net.BindException busy) {
                if (tries == 50) {
                    throw new IllegalStateException("Port 18089 is taken by another run: use a network namespace of"
                            + " its own, unshare -n sh -c 'ip link set lo up && mvn -B -o test -Dtest=...'", busy);
                }
                Thread.sleep(100);
            }
        }
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // Billing results set by one test must not carry into the next.
        BillingStandIn.reset();
        // The bus is static: screens left resumed by one test must not hear the next test's events.
        Field bus = Event.class.getDeclaredField("bus");
        bus.setAccessible(true);
        // A fresh bus bound to the main thread drops every subscriber registered by earlier tests.
        bus.set(null, new com.squareup.otto.Bus(com.squareup.otto.ThreadEnforcer.MAIN, "main"));
        // ButterKnife ignores clicks until its static flag is set again by a post that may never run.
        Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        // Set directly, because the post that would reset it may never run before the next test.
        clicks.set(null, true);
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, not the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Posted main-thread work runs before each check, so results delivered to the main
            // thread become visible.
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            // A short sleep lets background threads make progress between checks.
            Thread.sleep(20);
        }
    }

    /** Waits until the background tasks queued so far (the store's price queries) are done. */
    protected static void queuedTasksDone() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs in order, so this countdown runs only after every task queued
        // earlier; tasks queued later are not waited for.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** Lets the main looper's clock run, so delayed posts (the splash's 2 s) are done. */
    protected static void advance(long millis) {
        // Runs the posts due within the given time, e.g. 2000 ms lets the splash screen move on.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Starts the intent's activity as Android would: created, started and resumed. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup() drives create, start, resume and visibility, as a real launch would.
        return controller.setup().get();
    }

    /** The activity that the given one started last, launched in turn. */
    @SuppressWarnings("unchecked")
    protected static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            fail("no activity was started");
        }
        // The class is found by the name in the intent's component, so the intent must be
        // explicit.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return launch(type, next);
    }
}
