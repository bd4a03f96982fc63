/*
 * Runs the account flows in the tablet layout (sw600dp-land), where MainTabletActivity opens an
 * IntroDialog for guests and the forms are dialog fragments found by tag. It reuses
 * AuthPhoneTest's static helpers, so the typing, clicking, waiting and alert checks work the same
 * as on the phone, and only the ids, tags and this file's own fillRegister and fillPassword
 * differ. The tests read the screen's state from the logout button's label, "Zaloguj" for a guest
 * and "Wyloguj" once authorized.
 */
package pl.valdanix.presszilla;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.database.Database;
import pl.valdanix.presszilla.view.activity.MainTabletActivity;
import pl.valdanix.presszilla.view.activity.SplashActivity;
import pl.valdanix.presszilla.view.dialog.IntroDialog;
import pl.valdanix.presszilla.view.dialog.LoginDialog;
import pl.valdanix.presszilla.view.dialog.PasswordDialog;
import pl.valdanix.presszilla.view.dialog.RegisterDialog;
import pl.valdanix.presszilla.view.dialog.ResetPasswordDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static pl.valdanix.presszilla.AuthPhoneTest.EMAIL;
import static pl.valdanix.presszilla.AuthPhoneTest.PASSWORD;
import static pl.valdanix.presszilla.AuthPhoneTest.await;
import static pl.valdanix.presszilla.AuthPhoneTest.click;
import static pl.valdanix.presszilla.AuthPhoneTest.expectAlert;
import static pl.valdanix.presszilla.AuthPhoneTest.fragment;
import static pl.valdanix.presszilla.AuthPhoneTest.logIn;
import static pl.valdanix.presszilla.AuthPhoneTest.staleUser;
import static pl.valdanix.presszilla.AuthPhoneTest.type;
import static pl.valdanix.presszilla.StartRouteTest.label;

/**
 * Tablet account dialogs: J23 intro, J3 log in, J4 register (mends 6 and 9), J5 reset password,
 * J6 change password, J7 log out and J22 expired session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-land")
public class AuthTabletTest extends AppHarness {

    @Before
    public void freshProcess() throws Exception {
        // The intro shows once per process; each test is a fresh start of the app.
        Field shown = MainTabletActivity.class.getDeclaredField("introDialogShown");
        shown.setAccessible(true);
        shown.set(null, false);
    }

    @Test
    public void introQuickLaunchGivesGuestMode() throws Exception {
        // tablet(false) has already waited for the intro; quick launch closes it and leaves the
        // screen in guest mode.
        Activity tablet = tablet(false);
        click(tablet, IntroDialog.TAG, R.id.di_button_quick_launch);
        waitFor(() -> fragment(tablet, IntroDialog.TAG) == null);
        assertEquals("Zaloguj", label(tablet, R.id.amt_logout));
    }

    @Test
    public void introLoginOpensTheLoginDialog() throws Exception {
        Activity tablet = tablet(false);
        // The intro's login button replaces the intro with the login dialog, so the intro must be
        // gone once the login dialog appears.
        click(tablet, IntroDialog.TAG, R.id.di_button_login);
        waitFor(() -> fragment(tablet, LoginDialog.TAG) != null);
        assertNull(fragment(tablet, IntroDialog.TAG));
    }

    @Test
    public void loginDialogLogsInAndAuthorizes() throws Exception {
        Activity tablet = form(R.id.di_button_login, LoginDialog.TAG);
        type(tablet, LoginDialog.TAG, R.id.dl_edit_username, EMAIL);
        type(tablet, LoginDialog.TAG, R.id.dl_edit_password, PASSWORD);
        click(tablet, LoginDialog.TAG, R.id.dl_button_login);
        // Both conditions are polled together, so the token is checked only after the dialog has
        // closed and the screen shows the logged-in label.
        waitFor(() -> fragment(tablet, LoginDialog.TAG) == null && "Wyloguj".equals(label(tablet, R.id.amt_logout)));
        assertNotNull(Database.getLoggedUser().getToken());
    }

    @Test
    public void loginDialogEmptyFieldThenWrongPassword() throws Exception {
        Activity tablet = form(R.id.di_button_login, LoginDialog.TAG);
        // The alerts come in order: the empty e-mail field first, then the server's refusal of the
        // wrong password; no user is stored after that.
        click(tablet, LoginDialog.TAG, R.id.dl_button_login);
        expectAlert("Pole \"E-mail\" nie może być puste.");
        type(tablet, LoginDialog.TAG, R.id.dl_edit_username, EMAIL);
        type(tablet, LoginDialog.TAG, R.id.dl_edit_password, "zle");
        click(tablet, LoginDialog.TAG, R.id.dl_button_login);
        expectAlert("Nieprawidłowy adres e-mail lub hasło.");
        assertNull(Database.getLoggedUser());
    }

    /** The intro's register button, then a registration: the intro must be gone (mend 9). */
    @Test
    public void registerDialogRegistersAndTheTabletStaysAuthorized() throws Exception {
        Activity tablet = form(R.id.di_button_register, RegisterDialog.TAG);
        fillRegister(tablet, "nowy@example.com", "tajne1", "tajne1");
        click(tablet, RegisterDialog.TAG, R.id.dr_terms);
        click(tablet, RegisterDialog.TAG, R.id.dr_button_login);
        waitFor(() -> fragment(tablet, RegisterDialog.TAG) == null && "Wyloguj".equals(label(tablet, R.id.amt_logout)));
        assertNotNull(Database.getLoggedUser());
        // No intro is left behind whose closing would put the tablet back in guest mode.
        assertNull(fragment(tablet, IntroDialog.TAG));
    }

    /** The empty repeat field is named by its own hint (mend 6). */
    @Test
    public void registerDialogAlertsNameTheRightField() throws Exception {
        Activity tablet = form(R.id.di_button_register, RegisterDialog.TAG);
        // A malformed e-mail with matching passwords is caught before any password check.
        fillRegister(tablet, "nowy", "tajne1", "tajne1");
        click(tablet, RegisterDialog.TAG, R.id.dr_button_login);
        expectAlert("Podaj poprawny adres e-mail.");
        // An empty repeat field is caught before the compare, and its alert names "Powtórz hasło".
        fillRegister(tablet, "nowy@example.com", "tajne1", "");
        click(tablet, RegisterDialog.TAG, R.id.dr_button_login);
        expectAlert("Pole \"Powtórz hasło\" nie może być puste.");
        fillRegister(tablet, "nowy@example.com", "tajne1", "tajne2");
        click(tablet, RegisterDialog.TAG, R.id.dr_button_login);
        expectAlert("Pola \"Hasło\" i \"Powtórz hasło\" muszą być takie same.");
        fillRegister(tablet, "nowy@example.com", "tajne1", "tajne1");
        click(tablet, RegisterDialog.TAG, R.id.dr_button_login);
        expectAlert("Musisz zaakceptować regulamin.");
    }

    @Test
    public void resetDialogAlertsThenUnknownThenKnownEmail() throws Exception {
        Activity tablet = form(R.id.di_button_login, LoginDialog.TAG);
        // The malformed login typed here is carried into the reset dialog, so its first click
        // gives the malformed-address alert, not the empty-field one.
        type(tablet, LoginDialog.TAG, R.id.dl_edit_username, "nikt");
        click(tablet, LoginDialog.TAG, R.id.dl_texview_remind);
        await(tablet, ResetPasswordDialog.TAG);
        click(tablet, ResetPasswordDialog.TAG, R.id.dr_button_reset);
        expectAlert("Podaj poprawny adres e-mail.");
        type(tablet, ResetPasswordDialog.TAG, R.id.dr_edit_username, "nikt@example.com");
        click(tablet, ResetPasswordDialog.TAG, R.id.dr_button_reset);
        // The unknown address reaches the server, whose refusal comes as a toast; the tablet test
        // expects a different text from the phone test.
        waitFor(() -> "Brak czytelnika o podanym emailu.".equals(ShadowToast.getTextOfLatestToast()));
        type(tablet, ResetPasswordDialog.TAG, R.id.dr_edit_username, EMAIL);
        click(tablet, ResetPasswordDialog.TAG, R.id.dr_button_reset);
        waitFor(() -> "Email z dalszymi instrukcjami został wysłany, sprawdź pocztę.".equals(ShadowToast.getTextOfLatestToast()));
        // The reset dialog closes itself; the login dialog and the main screen stay.
        waitFor(() -> fragment(tablet, ResetPasswordDialog.TAG) == null);
        // Only the reset dialog closes: the login dialog is still added and the activity is not
        // finishing.
        assertNotNull(fragment(tablet, LoginDialog.TAG));
        assertFalse(tablet.isFinishing());
    }

    @Test
    public void passwordIsForLoggedReadersOnly() throws Exception {
        Activity tablet = tablet(false);
        // Quick launch closes the intro first, so the password button is clicked on the guest
        // screen.
        click(tablet, IntroDialog.TAG, R.id.di_button_quick_launch);
        tablet.findViewById(R.id.amt_password).performClick();
        expectAlert("Dostępne tylko dla zalogowanych użytkowników!");
        assertNull(fragment(tablet, PasswordDialog.TAG));
    }

    @Test
    public void passwordDialogAlertsThenWrongOldThenChanges() throws Exception {
        // A logged-in launch does not wait for the intro; tablet only awaits it for guests.
        Activity tablet = tablet(true);
        tablet.findViewById(R.id.amt_password).performClick();
        await(tablet, PasswordDialog.TAG);
        // On the tablet the empty old password case is not checked; the run starts with the
        // different new passwords.
        fillPassword(tablet, PASSWORD, "nowe1", "nowe2");
        click(tablet, PasswordDialog.TAG, R.id.dp_button_change);
        expectAlert("Pola \"Nowe hasło\" i \"Powtórz nowe hasło\" muszą być takie same.");
        fillPassword(tablet, "zle", "nowe1", "nowe1");
        click(tablet, PasswordDialog.TAG, R.id.dp_button_change);
        expectAlert("Obecne hasło jest nieprawidłowe.");
        // The Enter key's down and up events send one request: a second, with the old password
        // already changed, would end in the server's refusal.
        fillPassword(tablet, PASSWORD, "nowe1", "nowe1");
        EditText repeat = (EditText) fragment(tablet, PasswordDialog.TAG).getView().findViewById(R.id.dp_edit_password_new_repeat);
        repeat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        repeat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        expectAlert("Zmiana hasła zakończona sukcesem!");
        // For about one second, every 20 ms, the looper is advanced and the latest alert must
        // still read success. A second request would show a different alert, so any later alert
        // fails the loop.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            advance(0);
            assertEquals("Zmiana hasła zakończona sukcesem!",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }

    @Test
    public void logoutConfirmsThenPurgesAndGoesToSplash() throws Exception {
        Activity tablet = tablet(true);
        // A logged-in tablet asks for confirmation; after the positive button and advance(0), the
        // user is gone and SplashActivity follows.
        tablet.findViewById(R.id.amt_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Czy na pewno chcesz się wylogować?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(0);
        assertNull(Database.getLoggedUser());
        assertEquals(SplashActivity.class, follow(tablet).getClass());
    }

    @Test
    public void expiredSessionPurgesUserAndShowsIntro() throws Exception {
        // Unlike the phone, the tablet does not hand over to the splash for a stale token: the
        // user is removed and the intro is shown on the same activity.
        staleUser();
        Activity tablet = launch(MainTabletActivity.class, new Intent().putExtra("authorized", true));
        waitFor(() -> fragment(tablet, IntroDialog.TAG) != null);
        assertNull(Database.getLoggedUser());
    }

    /** MainTabletActivity as the splash opens it, with the seeded reader logged in when logged. */
    private static Activity tablet(boolean logged) throws Exception {
        // The reader is logged in before launch, so the authorized extra matches a stored user.
        if (logged) {
            logIn();
        }
        Activity tablet = launch(MainTabletActivity.class, new Intent().putExtra("authorized", logged));
        // Only a guest launch waits for the intro, because every form in this file is reached from
        // it.
        if (!logged) {
            await(tablet, IntroDialog.TAG);
        }
        return tablet;
    }

    /** A guest tablet with the dialog that the intro's given button opens. */
    private static Activity form(int introButton, String tag) throws Exception {
        // The guest tablet's intro button opens the dialog with the tag, and await makes sure its
        // views exist before typing.
        Activity tablet = tablet(false);
        click(tablet, IntroDialog.TAG, introButton);
        await(tablet, tag);
        return tablet;
    }

    /**
     * Each call overwrites all three fields, so one test can move from one fault to the next
     * without clearing anything.
     */
    private static void fillRegister(Activity tablet, String email, String password, String repeat) {
        type(tablet, RegisterDialog.TAG, R.id.dr_edit_username, email);
        type(tablet, RegisterDialog.TAG, R.id.dr_edit_password, password);
        type(tablet, RegisterDialog.TAG, R.id.dr_edit_password_double, repeat);
    }

    private static void fillPassword(Activity tablet, String old, String password, String repeat) {
        type(tablet, PasswordDialog.TAG, R.id.dp_edit_password_old, old);
        type(tablet, PasswordDialog.TAG, R.id.dp_edit_password_new, password);
        type(tablet, PasswordDialog.TAG, R.id.dp_edit_password_new_repeat, repeat);
    }
}
