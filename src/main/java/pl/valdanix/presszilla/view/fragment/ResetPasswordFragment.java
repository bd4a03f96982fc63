/*
 * Screen that takes a login and asks the server to send password-reset instructions. create(login)
 * stores a login that onPostInjection copies into the edit field once the views are bound. The
 * reset button checks the text and passes it to ServiceWrapper.resetPassword. The outcome arrives
 * later as an Otto event, and onNewEventReceived answers it with an error dialog, a toast, or on
 * success a toast followed by a back press.
 */
package pl.valdanix.presszilla.view.fragment;

import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.event.Event;
import pl.valdanix.presszilla.network.ServiceWrapper;
import pl.valdanix.presszilla.utility.DialogCreator;
import pl.valdanix.presszilla.validation.EmailValidator;

public class ResetPasswordFragment extends PressZillaFragment {

    public static final String TAG = ResetPasswordFragment.class.getSimpleName();

    //<editor-fold desc="View members">

    @InjectView(R.id.fl_edit_username)
    protected EditText usernameEdit;
    @InjectView(R.id.fl_button_reset)
    protected Button resetButton;

    //</editor-fold>

    //<editor-fold desc="Class members">

    private String username;

    //</editor-fold>

    @NotNull
    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_reset_password;
    }

    @Override
    public void onPreInjection() {

    }

    @Override
    public void onPostInjection() {
        // username is set only through create(); setText(null) on a TextView shows an empty field.
        usernameEdit.setText(username);
    }

    //<editor-fold desc="Otto events">

    @Subscribe
    public void onNewEventReceived(@Nullable Event event) {

        // Null events are ignored, and event types other than the three below match no branch and
        // have no effect.
        if (event != null) {

            if (event == Event.GENERAL_NETWORK_FAILURE_EVENT) {

                DialogCreator.createNetworkCallErrorMessage(getActivity(), null).show();

            } else if (event == Event.USER_RESET_PASSWORD_FAILURE) {

                Toast.makeText(getActivity(), "Nieznany login.", Toast.LENGTH_LONG).show();

            } else if (event == Event.USER_RESET_PASSWORD_SUCCESS) {

                Toast.makeText(getActivity(), "Email z dalszymi instrukcjami został wysłany, sprawdź pocztę.", Toast.LENGTH_LONG).show();
                // After success the activity's back handling leaves this screen.
                getActivity().onBackPressed();
            }
        }
    }

    //</editor-fold>

    @OnClick(R.id.fl_button_reset)
    public void reset() {

        // This local shadows the field, so the login given to create() is not changed by typing.
        String username = usernameEdit.getText().toString();

        if (username.isEmpty()) {

            // The alert names the field by its hint, so the layout must give the field a hint.
            // Whitespace-only input is not empty and goes on to the email check.
            DialogCreator.createEmptyFieldAlert(getActivity(), usernameEdit.getHint().toString()).show();

        } else if (!EmailValidator.validateEmail(username)) {

            DialogCreator.createEmailNeededDialog(getActivity()).show();

        } else {

            // Only non-empty, email-valid text reaches the network. The reply comes back as one of
            // the events handled above, not as a return value.
            ServiceWrapper.resetPassword(username);
        }
    }

    public static ResetPasswordFragment create(String login) {

        ResetPasswordFragment fragment = new ResetPasswordFragment();
        // Stored before any view exists; onPostInjection applies it once injection is done.
        fragment.username = login;
        return fragment;
    }
}
