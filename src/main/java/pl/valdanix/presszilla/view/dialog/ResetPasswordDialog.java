/*
 * Shows a dialog that asks for an email and requests a password reset for it. create stores the
 * prefilled username before showing the dialog, and onCreateView copies it into the bound field.
 * The reset button validates the text and then starts the network call. The outcome arrives as a
 * bus event, handled only between onResume and onPause. A failure shows an alert or a toast;
 * success shows a toast and dismisses the dialog.
 */
package pl.valdanix.presszilla.view.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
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

public class ResetPasswordDialog extends DialogFragment {

    public static final String TAG = ResetPasswordDialog.class.getSimpleName();
    @InjectView(R.id.dr_button_reset)
    protected Button resetButton;
    @InjectView(R.id.dr_edit_username)
    protected EditText usernameEdit;

    /**
     * Held only in this field, not in the arguments bundle, so an instance made without create
     * leaves it null.
     */
    private String username;


    /**
     * Cancelling finishes the host activity with a slide-out animation, not just the dialog.
     */
    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_reset_password, container, false);
        ButterKnife.inject(this, view);

        // Prefills the email field with the text that was passed to create.
        this.usernameEdit.setText(this.username);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        Event.Bus.leave(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Event.Bus.join(this);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @OnClick(R.id.dr_button_reset)
    public void reset(){
        // An empty field shows the empty-field alert and a bad format shows the email alert. Only
        // a valid email starts the request, and the screen does not change until an event arrives.
        String username = usernameEdit.getText().toString();
        if (username.isEmpty()) {
            DialogCreator.createEmptyFieldAlert(getActivity(), this.usernameEdit.getHint().toString()).show();
        } else if(!EmailValidator.validateEmail(username)){
            DialogCreator.createEmailNeededDialog(getActivity()).show();
        }else{
            ServiceWrapper.resetPassword(username);
        }
    }

    @Subscribe
    public void onNewEventReceived(@Nullable final Event event){
        if (event != null) {
            if (event == Event.GENERAL_NETWORK_FAILURE_EVENT) {
                DialogCreator.createNetworkCallErrorMessage(getActivity(), null).show();
            } else if (event == Event.USER_RESET_PASSWORD_FAILURE) {
                Toast.makeText(getActivity(),"Brak czytelnika o podanym emailu.",Toast.LENGTH_LONG).show();
            } else if (event == Event.USER_RESET_PASSWORD_SUCCESS) {
                Toast.makeText(getActivity(),"Email z dalszymi instrukcjami został wysłany, sprawdź pocztę.",Toast.LENGTH_LONG).show();
                // On success the dialog dismisses itself, so the login dialog stays open.
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * username may be any string, including an empty one. It is set directly on the new instance
     * before the dialog is shown.
     */
    public static void create(@NotNull final FragmentManager fragmentManager,String username) {
        final Bundle args = new Bundle();
        final ResetPasswordDialog dialog = new ResetPasswordDialog();
        dialog.username = username;
        dialog.setArguments(args);

        dialog.show(fragmentManager, TAG);
    }
}
