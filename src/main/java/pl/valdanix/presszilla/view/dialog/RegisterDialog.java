/*
 * Shows a registration form in a dialog and drives its submission. onCreateView inflates the
 * layout, binds the views and makes the password field's editor action submit the form the same
 * way the register button does. onRegisterButtonClick checks the fields in a fixed order and shows
 * one alert for the first failure. If every check passes, it swaps the form for the loader and
 * starts the register call. The result comes back as a bus event, which is handled only between
 * onResume and onPause; each result event shows the form again. Cancelling the dialog finishes the
 * whole host activity.
 */
package pl.valdanix.presszilla.view.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.database.Database;
import pl.valdanix.presszilla.event.Event;
import pl.valdanix.presszilla.network.ServiceWrapper;
import pl.valdanix.presszilla.utility.ContentScope;
import pl.valdanix.presszilla.utility.DialogCreator;
import pl.valdanix.presszilla.validation.EmailValidator;

public class RegisterDialog extends DialogFragment {

    /**
     * Fragment tag used by create when showing the dialog.
     */
    public static final String TAG = RegisterDialog.class.getSimpleName();
    @InjectView(R.id.dr_content)
    protected RelativeLayout contentHolder;
    @InjectView(R.id.dr_loader)
    protected RelativeLayout loaderHolder;
    @InjectView(R.id.dr_edit_password_double)
    protected EditText passwordDouble;
    @InjectView(R.id.dr_edit_password)
    protected EditText passwordEdit;
    @InjectView(R.id.dr_texview_remind)
    protected TextView passwordRemind;
    @InjectView(R.id.dr_button_login)
    protected Button registerButton;
    @InjectView(R.id.dr_terms)
    protected CheckBox termsCheck;
    @InjectView(R.id.dr_edit_username)
    protected EditText usernameEdit;

    /**
     * Returns the field's text, or an empty string when the EditText gives no Editable, so callers
     * can test isEmpty without a null check.
     */
    @NotNull
    public final String getTextFromEditable(@NotNull final EditText edit) {
        Editable txt = edit.getText();
        return txt == null ? "" : txt.toString();
    }

    /**
     * Asks the input method manager to hide the keyboard for the view's window. Returns false for
     * a null view or when nothing was hidden. The dialog must be attached, because getActivity
     * supplies the system service.
     */
    public final boolean hideSoftKeyboard(@Nullable final View view) {
        boolean hidden = false;
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            hidden = imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return hidden;
    }

    /**
     * Cancelling with the back key or an outside touch finishes the host activity rather than only
     * closing the dialog. overridePendingTransition comes after finish so that the slide animation
     * applies to that exit.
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
        // Removes the title bar and applies the app's dialog theme; setStyle has to run before the
        // dialog is built, which is why it is called in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_register, container, false);
        // Binds every annotated field and click handler. The fields are null before this call and
        // again after the reset in onDestroyView.
        ButterKnife.inject(this, view);

        // Post creation configuration
        this.passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView textView, final int actionId, @Nullable final KeyEvent keyEvent) {
                boolean result = false;

                // Submits when testEditorAction accepts the action, with 900 as the extra accepted
                // id. Returning true marks the action as consumed.
                if (testEditorAction(900, actionId, keyEvent)) {
                    onRegisterButtonClick();
                    result = true;
                }

                return result;
            }
        });

        // Start state
        showContent(true);

        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // After this call the view fields stay null until the next onCreateView.
        ButterKnife.reset(this);
    }

    /**
     * Runs for events posted while the dialog is resumed. Each handled branch first shows the form
     * again, undoing the loader that a valid submit turned on.
     */
    @Subscribe
    public void onNewEventReceived(@Nullable final Event event) {
        if (event != null) {
            if (event == Event.USER_REGISTER_SUCCESS) {
                showContent(true);
                dismissAllowingStateLoss();
                // On success the library list is requested with the token of the user Database
                // reports as logged in, and the main activity is requested by producing another
                // event.
                ServiceWrapper.libraryList(Database.getLoggedUser().getToken());
                Event.MAIN_ACTIVITY_REQUESTED.produce(true);
            } else if (event == Event.USER_REGISTER_FAILURE) {
                showContent(true);
                // The failure event carries the error text as the first element of its data; the
                // cast throws if that element is not a String.
                DialogCreator.createNetworkCallErrorMessage(getActivity(), (String) event.getData()[0]).show();
            } else if (event == Event.GENERAL_NETWORK_FAILURE_EVENT) {
                showContent(true);
                DialogCreator.createNetworkCallErrorMessage(getActivity(), null).show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Event.Bus.leave(this);
    }

    /**
     * Reached both from the button's click binding and from the password field's editor action.
     */
    @OnClick(R.id.dr_button_login)
    public void onRegisterButtonClick() {

        // Clears focus from all three fields and hides the keyboard before reading any values.
        this.passwordEdit.clearFocus();
        this.passwordDouble.clearFocus();
        this.usernameEdit.clearFocus();
        hideSoftKeyboard(this.passwordEdit);
        hideSoftKeyboard(this.usernameEdit);
        hideSoftKeyboard(this.passwordDouble);

        final String login = getTextFromEditable(this.usernameEdit);
        final String password = getTextFromEditable(this.passwordEdit);
        final String passwordD = getTextFromEditable(this.passwordDouble);

        if (login.isEmpty()) {
            DialogCreator.createEmptyFieldAlert(getActivity(), this.usernameEdit.getHint().toString()).show();
        } else if(!EmailValidator.validateEmail(login)){
            DialogCreator.createEmailNeededDialog(getActivity()).show();
        }else if (password.isEmpty()) {
            DialogCreator.createEmptyFieldAlert(getActivity(), this.passwordEdit.getHint().toString()).show();
        }else if (passwordD.isEmpty()) {
            DialogCreator.createEmptyFieldAlert(getActivity(), this.passwordDouble.getHint().toString()).show();
        }else if(!password.equals(passwordD)){
            DialogCreator.createEqualFieldAlert(getActivity(), this.passwordEdit.getHint().toString(),this.passwordDouble.getHint().toString()).show();
        }else if(!this.termsCheck.isChecked()){
            DialogCreator.createNotCheckedAlert(getActivity()).show();

        } else {
            // Only a fully valid form hides the content and shows the loader. The loader stays up
            // until one of the three events handled in onNewEventReceived arrives.
            showContent(false);
            ServiceWrapper.register(login, password, ContentScope.INSTANCE.getScope());
        }
    }

    /**
     * Opens the reset-password dialog prefilled with whatever is typed in the username field,
     * including an empty string.
     */
    @OnClick(R.id.dr_texview_remind)
    public void onRemindButtonClick() {
        ResetPasswordDialog.create(getFragmentManager(), this.usernameEdit.getText().toString());


    }

    @Override
    public void onResume() {
        super.onResume();
        Event.Bus.join(this);
    }

    /**
     * Exactly one of the two holders is visible at a time. INVISIBLE keeps the hidden holder's
     * layout space, so swapping them does not resize the dialog.
     */
    private void showContent(final boolean showContent) {
        contentHolder.setVisibility(showContent ? View.VISIBLE : View.INVISIBLE);
        loaderHolder.setVisibility(showContent ? View.INVISIBLE : View.VISIBLE);
    }

    // Accepts the given action id, IME "done"/null actions, or the Enter key
    public final boolean testEditorAction(final int editorAction, final int actionId, @Nullable final KeyEvent event) {
        boolean result = false;

        // The Enter key counts only when a key event is present, and only on its down event, so
        // one press submits once. With a null event, only the action ids are accepted.
        if (event != null) {
            // Example: actionId IME_ACTION_SEND with an Enter key-down event passes through the
            // key code test, but the matching key-up event returns false.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && ((actionId == editorAction) || (actionId == EditorInfo.IME_ACTION_DONE)
                    || (actionId == EditorInfo.IME_NULL)
                    || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {

                result = true;
            }
        } else if ((actionId == editorAction) || (actionId == EditorInfo.IME_ACTION_DONE)
                || (actionId == EditorInfo.IME_NULL)) {

            result = true;
        }

        return result;
    }

    /**
     * Shows a new instance under TAG. The empty arguments bundle carries nothing that this class
     * reads.
     */
    public static void create(@NotNull final FragmentManager fragmentManager) {
        final Bundle args = new Bundle();
        final RegisterDialog dialog = new RegisterDialog();
        dialog.setArguments(args);

        dialog.show(fragmentManager, TAG);
    }
}
