/*
 * Robolectric tests of start-up routing and of the phone's welcome screen. SplashActivity goes to
 * StartActivity on a phone with no user, to MainActivity once a user is stored, and to
 * MainTabletActivity on a sw600dp landscape screen. The welcome buttons open the guest main screen
 * or the login and register fragments. AppHarness supplies waitFor, advance, launch and follow,
 * which gives the activity a screen started, and the visit test reads APPLICATION rows back
 * through Stat.get.
 */
package pl.valdanix.presszilla;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.database.Database;
import pl.valdanix.presszilla.database.Preferences;
import pl.valdanix.presszilla.database.model.Stat;
import pl.valdanix.presszilla.network.ServiceWrapper;
import pl.valdanix.presszilla.view.activity.MainActivity;
import pl.valdanix.presszilla.view.activity.MainTabletActivity;
import pl.valdanix.presszilla.view.activity.SplashActivity;
import pl.valdanix.presszilla.view.activity.StartActivity;
import pl.valdanix.presszilla.view.fragment.LoginFragment;
import pl.valdanix.presszilla.view.fragment.RegisterFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1 (start and route from the splash) and J2 (the phone's welcome screen).
 */
@RunWith(RobolectricTestRunner.class)
public class StartRouteTest extends AppHarness {

    @Test
    public void phoneWithoutUserGoesToStart() throws Exception {
        // setup() already runs create, start and resume, so the pause and resume below come on a
        // splash that is showing.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // A dialog over the splash pauses and resumes it without a stop: still one start.
        controller.pause().resume();
        Activity splash = controller.get();
        advance(2100);
        assertEquals(StartActivity.class, follow(splash).getClass());
        // follow has taken the one started activity; a second start caused by the resume would
        // still be queued here and fail the test.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void phoneWithUserGoesToMainAuthorized() throws Exception {
        ServiceWrapper.login("czytelnik@example.com", "haslo123", 6);
        // Login completes later, so the splash is built only once a user is stored; built earlier,
        // it would take the guest path.
        waitFor(() -> Database.getLoggedUser() != null);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(2100);
        Activity main = follow(splash);
        assertEquals(MainActivity.class, main.getClass());
        // The guest main screen in quickLaunchOpensMainAsGuest shows "Zaloguj" on the same item,
        // so this label tells the two states apart.
        assertEquals("Wyloguj", label(main, R.id.am_m_logout));
    }

    /**
     * The sw600dp-land qualifiers make the device a tablet, and the same splash goes to
     * MainTabletActivity instead of StartActivity.
     */
    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletGoesToMainTablet() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(2100);
        assertEquals(MainTabletActivity.class, follow(splash).getClass());
    }

    @Test
    public void visitIsCountedAtMostOnceAnHour() throws Exception {
        // No upload during the test, so every counted visit stays in the database.
        Preferences.setLastStatsSendTime(System.currentTimeMillis());
        // Zero puts the last start far back, so the first splash below is counted.
        Preferences.setLastStartUpTime(0);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // One row, not two: the second splash starts within the hour of the first.
        assertEquals(1, Stat.get(Stat.Mode.APPLICATION).size());
        // 3600001 ms is one hour (3,600,000 ms) plus one, just past the limit, so the third splash
        // counts again.
        Preferences.setLastStartUpTime(System.currentTimeMillis() - 3600001L);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(2, Stat.get(Stat.Mode.APPLICATION).size());
    }

    @Test
    public void quickLaunchOpensMainAsGuest() throws Exception {
        Activity start = welcome();
        start.findViewById(R.id.fw_button_quick_launch).performClick();
        // Waiting for the welcome screen to finish makes sure it has handed over to the main
        // screen before follow reads it.
        waitFor(() -> start.isFinishing());
        Activity main = follow(start);
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("Zaloguj", label(main, R.id.am_m_logout));
    }

    @Test
    public void loginAndRegisterOpenTheirFragments() throws Exception {
        Activity start = welcome();
        start.findViewById(R.id.fw_button_login).performClick();
        waitFor(() -> start.getFragmentManager().findFragmentByTag(LoginFragment.TAG) != null);
        // A fresh StartActivity, so register is clicked on an untouched welcome screen.
        Activity again = welcome();
        again.findViewById(R.id.fw_button_register).performClick();
        waitFor(() -> again.getFragmentManager().findFragmentByTag(RegisterFragment.TAG) != null);
        assertTrue(again.getFragmentManager().findFragmentByTag(RegisterFragment.TAG).isVisible());
    }

    /** StartActivity as the splash opens it for a phone without a user, joined to the bus. */
    private static Activity welcome() {
        Activity start = launch(StartActivity.class, new Intent().putExtra("authorized", false));
        advance(0);
        return start;
    }

    /** The text of a menu item on the main screen. */
    static String label(Activity activity, int itemId) {
        // The item id finds the whole menu row; its text is in the child menu_item_body_text.
        return ((TextView) activity.findViewById(itemId).findViewById(R.id.menu_item_body_text)).getText().toString();
    }
}
