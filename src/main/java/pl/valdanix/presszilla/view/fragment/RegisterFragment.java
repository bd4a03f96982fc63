/*
 * Collects an e-mail login, a password typed twice and a terms checkbox, validates them and sends
 * a registration request. onRegisterButtonClick is reached from the button or from the password
 * field's editor action. It checks the inputs, swaps the form for the loader and calls
 * ServiceWrapper.register. The result comes back as an Otto event that restores the form and then
 * either requests the main activity or shows an error dialog. The remind link hands over to
 * ResetPasswordFragment through StartActivity.
 */
package pl.valdanix.presszilla.view.fragment;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.component.TransactionAnimation;
import pl.valdanix.presszilla.event.Event;
import pl.valdanix.presszilla.network.ServiceWrapper;
import pl.valdanix.presszilla.utility.ContentScope;
import pl.valdanix.presszilla.utility.DialogCreator;
import pl.valdanix.presszilla.validation.EmailValidator;
import pl.valdanix.presszilla.view.activity.StartActivity;

public class RegisterFragment extends PressZillaFragment {

    public static final String TAG = RegisterFragment.class.getSimpleName();

    @InjectView(R.id.fr_content)
    protected RelativeLayout contentHolder;

    @InjectView(R.id.fr_loader)
    protected RelativeLayout loaderHolder;

    @InjectView(R.id.fr_button_login)
    protected Button registerButton;

    @InjectView(R.id.fr_texview_remind)
    protected TextView passwordRemind;

    @InjectView(R.id.fr_edit_password)
    protected EditText passwordEdit;

    @InjectView(R.id.fr_edit_password_double)
    protected EditText passwordDouble;

    @InjectView(R.id.fr_edit_username)
    protected EditText usernameEdit;

    @InjectView(R.id.fr_terms)
    protected CheckBox termsCheck;

    @NotNull
    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_register;
    }

    @NotNull
    public final String getTextFromEditable(@NotNull EditText edit) {
        // A null Editable yields an empty string, so the validation treats it as an empty field.
        Editable txt = edit.getText();
        return txt != null ? txt.toString() : "";
    }

    @Subscribe
    public void onNewEventReceived(@Nullable Event event) {
        if (event != null) {
            // Each of the three handled results brings the form back first, undoing the loader
            // shown when the request was sent.
            if (event == Event.USER_REGISTER_SUCCESS) {
                showContent(true);
                Event.MAIN_ACTIVITY_REQUESTED.produce(true);
            } else if (event == Event.USER_REGISTER_FAILURE) {
                showContent(true);
                // data[0] carries the failure message; the general network failure passes null
                // instead.
                DialogCreator.createNetworkCallErrorMessage(getActivity(), (String) event.getData()[0]).show();
            } else if (event == Event.GENERAL_NETWORK_FAILURE_EVENT) {
                showContent(true);
                DialogCreator.createNetworkCallErrorMessage(getActivity(), null).show();
            }
        }
    }

    @Override
    public void onPostInjection() {
        // Only the first password field submits from the keyboard. 900 is the custom action id
        // accepted here, alongside Done, IME_NULL and Enter, and returning true consumes the
        // action.
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (testEditorAction(900, actionId, event)) {
                    onRegisterButtonClick();
                    return true;
                }
                return false;
            }
        });

        // The form starts visible with the loader hidden.
        showContent(true);
    }

    @Override
    public void onPreInjection() {
    }

    @OnClick(R.id.fr_button_login)
    public void onRegisterButtonClick() {
        // Focus and the soft keyboard are released for all three fields before any dialog or
        // request.
        passwordEdit.clearFocus();
        passwordDouble.clearFocus();
        usernameEdit.clearFocus();
        hideSoftKeyboard(passwordEdit);
        hideSoftKeyboard(usernameEdit);
        hideSoftKeyboard(passwordDouble);

        String login = getTextFromEditable(usernameEdit);
        String password = getTextFromEditable(passwordEdit);
        String passwordD = getTextFromEditable(passwordDouble);
        if (login.isEmpty()) {
            DialogCreator.createEmptyFieldAlert(getActivity(), usernameEdit.getHint().toString()).show();
        } else if (!EmailValidator.validateEmail(login)) {
            DialogCreator.createEmailNeededDialog(getActivity()).show();
        } else if (password.isEmpty()) {
            DialogCreator.createEmptyFieldAlert(getActivity(), passwordEdit.getHint().toString()).show();
        } else if (passwordD.isEmpty()) {
            DialogCreator.createEmptyFieldAlert(getActivity(), passwordDouble.getHint().toString()).show();
        } else if (!password.equals(passwordD)) {
            DialogCreator.createEqualFieldAlert(getActivity(), passwordEdit.getHint().toString(), passwordDouble.getHint().toString()).show();
        } else if (!termsCheck.isChecked()) {
            DialogCreator.createNotCheckedAlert(getActivity()).show();
        } else {
            // The loader stays up until one of the three result events calls showContent(true).
            showContent(false);
            ServiceWrapper.register(login, password, ContentScope.INSTANCE.getScope());
        }
    }

    /**
     * Passes the username text as typed, even if empty or not an e-mail, to ResetPasswordFragment.
     * The cast requires the host activity to be a StartActivity.
     */
    @OnClick(R.id.fr_texview_remind)
    public void onRemindButtonClick() {
        ((StartActivity) getActivity()).setFragment(ResetPasswordFragment.create(usernameEdit.getText().toString()), false, false, TransactionAnimation.SLIDE);
    }

    /**
     * The two holders swap visibility. INVISIBLE rather than GONE keeps each holder's space in the
     * layout.
     */
    private void showContent(boolean show) {
        contentHolder.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        loaderHolder.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    // Accepts the given action id, Done, IME_NULL or the Enter key.
    public final boolean testEditorAction(int ourId, int actionId, @Nullable KeyEvent event) {
        // Enter is checked only when a KeyEvent exists, since editor actions can arrive without
        // one, and only on its down event, so one press submits once.
        if (event != null) {
            return event.getAction() == KeyEvent.ACTION_DOWN && (actionId == ourId || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL || event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
        } else {
            // Example: with no KeyEvent, actionId 900 or IME_ACTION_DONE returns true, while
            // IME_ACTION_NEXT returns false.
            return actionId == ourId || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL;
        }
    }

    /**
     * No arguments are set, and onPreInjection reads none.
     */
    public static RegisterFragment create() {
        RegisterFragment fragment = new RegisterFragment();
        return fragment;
    }
}
