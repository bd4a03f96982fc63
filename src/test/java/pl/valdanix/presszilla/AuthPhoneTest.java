/*
 * Drives the phone account screens under Robolectric against the harness's server: each test
 * launches StartActivity or MainActivity, reaches a form fragment by its tag, types into its
 * fields, clicks its buttons and then checks the alert, toast, stored user or next activity. The
 * static helpers from type through expectAlert, plus logIn and staleUser, are imported by
 * AuthTabletTest, so they find dialog fragments as well as plain fragments by tag. Steps inside a
 * test build on one another: fields keep what earlier steps typed, and alerts are read from the
 * latest ShadowAlertDialog, so the steps must run in the written order.
 */
package pl.valdanix.presszilla;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.database.Database;
import pl.valdanix.presszilla.database.model.User;
import pl.valdanix.presszilla.network.ServiceProvider;
import pl.valdanix.presszilla.network.ServiceWrapper;
import pl.valdanix.presszilla.network.response.LogoutResponse;
import pl.valdanix.presszilla.network.response.MasterResponse;
import pl.valdanix.presszilla.network.response.pojo.UserObject;
import pl.valdanix.presszilla.view.activity.MainActivity;
import pl.valdanix.presszilla.view.activity.SplashActivity;
import pl.valdanix.presszilla.view.activity.StartActivity;
import pl.valdanix.presszilla.view.fragment.LoginFragment;
import pl.valdanix.presszilla.view.fragment.PasswordFragment;
import pl.valdanix.presszilla.view.fragment.RegisterFragment;
import pl.valdanix.presszilla.view.fragment.ResetPasswordFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Phone account screens: J3 log in, J4 register, J5 reset password, J6 change password,
 * J7 log out and J22 expired session.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthPhoneTest extends AppHarness {

    /**
     * The seeded reader's credentials, which the server accepts; AuthTabletTest imports both
     * constants.
     */
    static final String EMAIL = "czytelnik@example.com";
    static final String PASSWORD = "haslo123";

    @Test
    public void loginWithGoodCredentialsOpensMainAuthorized() throws Exception {
        // A successful login finishes StartActivity before MainActivity follows, so the test waits
        // for the finish and only then reads the logged user and the next activity.
        Activity start = form(R.id.fw_button_login, LoginFragment.TAG);
        type(start, LoginFragment.TAG, R.id.fl_edit_username, EMAIL);
        type(start, LoginFragment.TAG, R.id.fl_edit_password, PASSWORD);
        click(start, LoginFragment.TAG, R.id.fl_button_login);
        waitFor(() -> start.isFinishing());
        assertNotNull(Database.getLoggedUser().getToken());
        Activity main = follow(start);
        assertEquals(MainActivity.class, main.getClass());
        // The logout item reads "Wyloguj" only on an authorized screen; the tablet tests show the
        // guest label "Zaloguj" on their matching button.
        assertEquals("Wyloguj", StartRouteTest.label(main, R.id.am_m_logout));
    }

    @Test
    public void loginEmptyFieldsThenWrongPassword() throws Exception {
        // The alerts come one per click in field order: empty e-mail first, then empty password,
        // then the server's refusal of the wrong password, after which no user is stored.
        Activity start = form(R.id.fw_button_login, LoginFragment.TAG);
        click(start, LoginFragment.TAG, R.id.fl_button_login);
        expectAlert("Pole \"E-mail\" nie może być puste.");
        type(start, LoginFragment.TAG, R.id.fl_edit_username, EMAIL);
        click(start, LoginFragment.TAG, R.id.fl_button_login);
        expectAlert("Pole \"Hasło\" nie może być puste.");
        type(start, LoginFragment.TAG, R.id.fl_edit_password, "zle");
        click(start, LoginFragment.TAG, R.id.fl_button_login);
        expectAlert("Nieprawidłowy adres e-mail lub hasło.");
        assertNull(Database.getLoggedUser());
    }

    @Test
    public void loginWithoutServerShowsGenericError() throws Exception {
        Activity start = form(R.id.fw_button_login, LoginFragment.TAG);
        type(start, LoginFragment.TAG, R.id.fl_edit_username, EMAIL);
        type(start, LoginFragment.TAG, R.id.fl_edit_password, PASSWORD);
        // The server is stopped after the typing but before the click, so validation passes and
        // the alert can only come from the failed request.
        server.stop();
        click(start, LoginFragment.TAG, R.id.fl_button_login);
        expectAlert("Wystąpił błąd połączenia. Spróbuj ponownie.");
    }

    @Test
    public void registerNewReaderOpensMainAuthorized() throws Exception {
        Activity start = form(R.id.fw_button_register, RegisterFragment.TAG);
        // Matching passwords let validation reach its last check, the terms box, which the next
        // click ticks.
        fillRegister(start, "nowy@example.com", "tajne1", "tajne1");
        click(start, RegisterFragment.TAG, R.id.fr_terms);
        click(start, RegisterFragment.TAG, R.id.fr_button_login);
        waitFor(() -> start.isFinishing());
        assertNotNull(Database.getLoggedUser());
        Activity main = follow(start);
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("Wyloguj", StartRouteTest.label(main, R.id.am_m_logout));
    }

    @Test
    public void registerAlertsStopAtTheFirstFault() throws Exception {
        // Each click shows only the first failing check in this order: empty e-mail, malformed
        // e-mail ("nowy"), different passwords, terms not accepted. fillRegister rewrites all
        // three fields each round, so the previous fault is gone before the next is tested.
        Activity start = form(R.id.fw_button_register, RegisterFragment.TAG);
        click(start, RegisterFragment.TAG, R.id.fr_button_login);
        expectAlert("Pole \"E-mail\" nie może być puste.");
        fillRegister(start, "nowy", "tajne1", "tajne1");
        click(start, RegisterFragment.TAG, R.id.fr_button_login);
        expectAlert("Podaj poprawny adres e-mail.");
        fillRegister(start, "nowy@example.com", "tajne1", "tajne2");
        click(start, RegisterFragment.TAG, R.id.fr_button_login);
        expectAlert("Pola \"Hasło\" i \"Powtórz hasło\" muszą być takie same.");
        fillRegister(start, "nowy@example.com", "tajne1", "tajne1");
        click(start, RegisterFragment.TAG, R.id.fr_button_login);
        expectAlert("Musisz zaakceptować regulamin.");
    }

    @Test
    public void registerTakenEmailShowsServerMessage() throws Exception {
        Activity start = form(R.id.fw_button_register, RegisterFragment.TAG);
        // EMAIL is already registered, so the form passes every local check and the alert carries
        // the server's message with the address; no user is logged in afterwards.
        fillRegister(start, EMAIL, "tajne1", "tajne1");
        click(start, RegisterFragment.TAG, R.id.fr_terms);
        click(start, RegisterFragment.TAG, R.id.fr_button_login);
        expectAlert("Konto z adresem " + EMAIL + " już istnieje.");
        assertNull(Database.getLoggedUser());
    }

    @Test
    public void resetKnownEmailToastsAndGoesBack() throws Exception {
        // resetForm types EMAIL on the login form before opening the reset form, which carries
        // that login over, so the reset button can be clicked without typing again.
        Activity start = resetForm(EMAIL);
        click(start, ResetPasswordFragment.TAG, R.id.fl_button_reset);
        // Success removes the reset fragment, which brings the login fragment back. The toast is
        // read only once the fragment is gone.
        waitFor(() -> start.getFragmentManager().findFragmentByTag(ResetPasswordFragment.TAG) == null);
        assertEquals("Email z dalszymi instrukcjami został wysłany, sprawdź pocztę.", ShadowToast.getTextOfLatestToast());
        assertTrue(start.getFragmentManager().findFragmentByTag(LoginFragment.TAG).isVisible());
    }

    @Test
    public void resetAlertsAndUnknownEmail() throws Exception {
        // An empty login leaves the reset form's field empty, so the first click gives the empty
        // e-mail alert.
        Activity start = resetForm("");
        click(start, ResetPasswordFragment.TAG, R.id.fl_button_reset);
        expectAlert("Pole \"E-mail\" nie może być puste.");
        type(start, ResetPasswordFragment.TAG, R.id.fl_edit_username, "nikt");
        click(start, ResetPasswordFragment.TAG, R.id.fl_button_reset);
        expectAlert("Podaj poprawny adres e-mail.");
        type(start, ResetPasswordFragment.TAG, R.id.fl_edit_username, "nikt@example.com");
        click(start, ResetPasswordFragment.TAG, R.id.fl_button_reset);
        // A well-formed but unknown address reaches the server, and its refusal arrives as a
        // toast, not an alert, so the test polls the latest toast.
        waitFor(() -> "Nieznany login.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void passwordIsForLoggedReadersOnly() throws Exception {
        // A guest MainActivity: its password item shows an alert instead of adding
        // PasswordFragment.
        Activity main = main(false);
        main.findViewById(R.id.am_m_password).performClick();
        expectAlert("Dostępne tylko dla zalogowanych użytkowników!");
        assertNull(main.getFragmentManager().findFragmentByTag(PasswordFragment.TAG));
    }

    @Test
    public void passwordAlertsThenWrongOldThenChanges() throws Exception {
        // Order of the checks: empty old password, different new passwords, wrong old password
        // from the server, then success. Each fillPassword overwrites all three fields.
        Activity main = passwordForm();
        click(main, PasswordFragment.TAG, R.id.fp_button_change);
        expectAlert("Pole \"Stare hasło\" nie może być puste.");
        fillPassword(main, PASSWORD, "nowe1", "nowe2");
        click(main, PasswordFragment.TAG, R.id.fp_button_change);
        expectAlert("Pola \"Nowe hasło\" i \"Powtórz nowe hasło\" muszą być takie same.");
        fillPassword(main, "zle", "nowe1", "nowe1");
        click(main, PasswordFragment.TAG, R.id.fp_button_change);
        expectAlert("Obecne hasło jest nieprawidłowe.");
        fillPassword(main, PASSWORD, "nowe1", "nowe1");
        click(main, PasswordFragment.TAG, R.id.fp_button_change);
        expectAlert("Zmiana hasła zakończona sukcesem!");
    }

    @Test
    public void logoutConfirmsThenEndsSessionAndPurges() throws Exception {
        Activity main = main(true);
        // The token is saved now because the logged user is gone after the logout.
        String token = Database.getLoggedUser().getToken();
        // A directory under the file manager's entry point must be deleted by the purge that
        // follows the confirmed logout.
        File kept = new File(MainApplication.getFileManager().getEntryPoint(), "101");
        kept.mkdirs();
        main.findViewById(R.id.am_m_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Czy na pewno chcesz się wylogować?", shadowOf(confirm).getMessage().toString());
        // The positive button of the confirmation starts the logout; as in click, advance(0)
        // follows before the checks.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(0);
        assertNull(Database.getLoggedUser());
        assertFalse(kept.exists());
        assertEquals(SplashActivity.class, follow(main).getClass());
        // The server no longer knows the token: logging it out again is refused as expired.
        final int[] code = {0};
        ServiceProvider.INSTANCE.logout(token, new Callback<MasterResponse<LogoutResponse>>() {
            @Override
            public void success(MasterResponse<LogoutResponse> reply, Response response) {
                code[0] = reply.result.code;
            }

            @Override
            public void failure(RetrofitError error) {
                code[0] = -1;
            }
        });
        waitFor(() -> code[0] != 0);
        assertEquals(104, code[0]);
    }

    @Test
    public void logoutAsGuestPurgesWithoutAsking() throws Exception {
        Activity main = main(false);
        // Waiting for the guest's publications first makes the later empty list prove the purge,
        // not a list that never loaded. A guest gets no confirmation, so the purge is checked
        // right after the click.
        waitFor(() -> !Database.getPublications(false).isEmpty());
        main.findViewById(R.id.am_m_logout).performClick();
        assertTrue(Database.getPublications(false).isEmpty());
        assertEquals(SplashActivity.class, follow(main).getClass());
    }

    @Test
    public void expiredSessionPurgesUserAndGoesToSplash() throws Exception {
        // The stale user is stored before MainActivity starts authorized, so the screen works with
        // a token the server refuses; it finishes, the user is removed and SplashActivity follows.
        staleUser();
        Activity main = launch(MainActivity.class, new Intent().putExtra("authorized", true));
        waitFor(() -> main.isFinishing());
        assertNull(Database.getLoggedUser());
        assertEquals(SplashActivity.class, follow(main).getClass());
    }

    /** The welcome screen with the form that the given button opens. */
    private static Activity form(int button, String tag) throws Exception {
        // StartActivity is launched as a guest, and advance(0) runs before the button click; await
        // then makes sure the form's views exist before any typing.
        Activity start = launch(StartActivity.class, new Intent().putExtra("authorized", false));
        advance(0);
        start.findViewById(button).performClick();
        await(start, tag);
        return start;
    }

    /** The reset form, reached through the login form's reminder with the login typed so far. */
    private static Activity resetForm(String login) throws Exception {
        Activity start = form(R.id.fw_button_login, LoginFragment.TAG);
        type(start, LoginFragment.TAG, R.id.fl_edit_username, login);
        click(start, LoginFragment.TAG, R.id.fl_texview_remind);
        await(start, ResetPasswordFragment.TAG);
        return start;
    }

    /** The main screen as the splash opens it, with the seeded reader logged in when logged. */
    private static Activity main(boolean logged) throws Exception {
        // The login has to finish before launch, so that the stored user is there when the
        // activity starts with the authorized extra.
        if (logged) {
            logIn();
        }
        Activity main = launch(MainActivity.class, new Intent().putExtra("authorized", logged));
        advance(0);
        return main;
    }

    private static Activity passwordForm() throws Exception {
        // Needs a logged reader: for a guest the same item only shows the "logged users only"
        // alert.
        Activity main = main(true);
        main.findViewById(R.id.am_m_password).performClick();
        await(main, PasswordFragment.TAG);
        return main;
    }

    private static void fillRegister(Activity start, String email, String password, String repeat) {
        type(start, RegisterFragment.TAG, R.id.fr_edit_username, email);
        type(start, RegisterFragment.TAG, R.id.fr_edit_password, password);
        type(start, RegisterFragment.TAG, R.id.fr_edit_password_double, repeat);
    }

    private static void fillPassword(Activity main, String old, String password, String repeat) {
        type(main, PasswordFragment.TAG, R.id.fp_edit_password_old, old);
        type(main, PasswordFragment.TAG, R.id.fp_edit_password_new, password);
        type(main, PasswordFragment.TAG, R.id.fp_edit_password_new_repeat, repeat);
    }

    /** The seeded reader logged in through the app's own call. */
    static void logIn() throws Exception {
        // Logs in with the app's own call. Its answer comes back asynchronously, so the method
        // polls until the user is stored.
        ServiceWrapper.login(EMAIL, PASSWORD, 6);
        waitFor(() -> Database.getLoggedUser() != null);
    }

    /** A logged user whose token the server does not know. */
    static void staleUser() {
        // Only the id and the token are set; the token is one the server does not know.
        UserObject stale = new UserObject();
        stale.id = 1;
        stale.token = "nieznany";
        User.create(stale);
    }

    /** Waits until the fragment or dialog with the tag is resumed and on the bus. */
    static void await(Activity activity, String tag) throws Exception {
        // The fragment is looked up twice because it may still be null; waiting for isResumed
        // means its view exists for type and click.
        waitFor(() -> fragment(activity, tag) != null && fragment(activity, tag).isResumed());
        advance(0);
    }

    /**
     * Replaces the field's whole text, so a later call clears whatever an earlier step typed. If
     * the tagged fragment is gone, the call fails with a NullPointerException.
     */
    static void type(Activity activity, String tag, int id, String text) {
        ((EditText) fragment(activity, tag).getView().findViewById(id)).setText(text);
    }

    static void click(Activity activity, String tag, int id) {
        fragment(activity, tag).getView().findViewById(id).performClick();
        // Lets ButterKnife take clicks again (it ignores a second click before the next frame).
        advance(0);
    }

    /**
     * Returns null when nothing with the tag is added, which the tests use to see that a form or
     * dialog has closed.
     */
    static Fragment fragment(Activity activity, String tag) {
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Waits for the latest alert to read text; fails showing the alert that is there instead. */
    static void expectAlert(String text) throws Exception {
        // Polls until the latest alert shows the text. If waitFor gives up with an AssertionError,
        // assertEquals is run again so the failure shows the expected text next to the alert that
        // is there.
        try {
            waitFor(() -> text.equals(alert()));
        } catch (AssertionError e) {
            assertEquals(text, alert());
        }
    }

    private static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog has been shown or the latest one has no message, so text.equals
        // never throws.
        return dialog == null || shadowOf(dialog).getMessage() == null ? null : shadowOf(dialog).getMessage().toString();
    }
}
