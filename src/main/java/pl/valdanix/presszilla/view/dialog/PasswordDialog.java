/*
 * Presents a form with old, new and repeated new password fields and sends a validated password
 * change to the server. The change button, or the matching editor action on the repeat field, runs
 * onChangeButtonClick. It checks the three fields in order and that both new entries match, then
 * shows the loader and calls ServiceWrapper.password with the stored user's token. The result
 * returns as an Event to the Otto subscriber onNewEventReceived, which brings the form back and
 * shows a success message or an error; no branch dismisses the dialog. Injected view fields are
 * set only between onCreateView and onDestroyView.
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
import pl.valdanix.presszilla.utility.DialogCreator;

/**
 * A DialogFragment shown through create; cancelling it runs only the base handling, so the host
 * activity keeps running.
 */
public class PasswordDialog extends DialogFragment {

    /**
     * Tag under which create shows the dialog, so a FragmentManager can look it up by this name.
     */
    public static final String TAG = PasswordDialog.class.getSimpleName();

    /**
     * Assigned by ButterKnife.inject in onCreateView and nulled by ButterKnife.reset in
     * onDestroyView; the fields are not private so the injector in the same package can set them.
     */
    @InjectView(R.id.dp_content)
    protected RelativeLayout contentHolder;
    @InjectView(R.id.dp_loader)
    protected RelativeLayout loaderHolder;
    @InjectView(R.id.dp_button_change)
    protected Button changeButton;
    @InjectView(R.id.dp_edit_password_new)
    protected EditText newPasswordEdit;
    @InjectView(R.id.dp_edit_password_new_repeat)
    protected EditText newRepeatPasswordEdit;
    @InjectView(R.id.dp_edit_password_old)
    protected EditText oldPasswordEdit;

    //**************************************************************************************************************

    @NotNull
    public final String getTextFromEditable(@NotNull final EditText edit) {

        // Returns "" for a field with no Editable, so the emptiness checks in onChangeButtonClick
        // never see null.
        final Editable value = edit.getText();
        return (value == null) ? "" : value.toString();
    }

    //**************************************************************************************************************

    public final boolean hideSoftKeyboard(@Nullable final View view) {

        boolean softKeyboardHide = false;

        // A null view returns false without asking for the input method service.
        if (view != null) {

            final InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags 0 requests a plain hide; the result is returned but onChangeButtonClick
            // ignores it.
            softKeyboardHide = in.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        return softKeyboardHide;
    }

    //**************************************************************************************************************

    @Override
    public void onCancel(final DialogInterface dialog) {

        // Adds nothing to the base behaviour; cancelling only closes this dialog.
        super.onCancel(dialog);
    }

    //**************************************************************************************************************

    @OnClick(R.id.dp_button_change)
    public void onChangeButtonClick() {

        // All three fields lose focus and the keyboard is hidden before validation, so it is gone
        // whichever branch runs.
        oldPasswordEdit.clearFocus();
        newPasswordEdit.clearFocus();
        newRepeatPasswordEdit.clearFocus();

        hideSoftKeyboard(oldPasswordEdit);
        hideSoftKeyboard(newPasswordEdit);
        hideSoftKeyboard(newRepeatPasswordEdit);

        final String oldPassword = getTextFromEditable(oldPasswordEdit);
        final String newPassword = getTextFromEditable(newPasswordEdit);
        final String newPasswordRepeat = getTextFromEditable(newRepeatPasswordEdit);

        // Checks run in field order and stop at the first problem. For example, an empty old
        // password shows only that alert, even if the new fields also differ.
        if (oldPassword.isEmpty()) {

            DialogCreator.createEmptyFieldAlert(getActivity(), oldPasswordEdit.getHint().toString()).show();
        } else if (newPassword.isEmpty()) {

            DialogCreator.createEmptyFieldAlert(getActivity(), newPasswordEdit.getHint().toString()).show();
        } else if (newPasswordRepeat.isEmpty()) {

            DialogCreator.createEmptyFieldAlert(getActivity(), newRepeatPasswordEdit.getHint().toString()).show();
        } else if (!newPassword.equals(newPasswordRepeat)) {

            // Example: new "abc1" and repeat "abc2" pass the emptiness checks but fail here, so an
            // alert naming both hints is shown and no request is sent.
            DialogCreator.createEqualFieldAlert(getActivity(), newPasswordEdit.getHint().toString(), newRepeatPasswordEdit.getHint().toString()).show();
        } else {

            // The loader replaces the form until onNewEventReceived restores it.
            showContent(false);
            // Needs a logged-in user in Database to supply the token; the answer arrives later as
            // an Event.
            ServiceWrapper.password(Database.getLoggedUser().getToken(), oldPassword, newPassword);
        }
    }

    //**************************************************************************************************************

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built to take effect; it drops the title bar
        // and applies R.style.CustomDialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog);
    }

    //**************************************************************************************************************

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        final View view = inflater.inflate(R.layout.dialog_password, container, false);
        // Injection must come before newRepeatPasswordEdit is used below.
        ButterKnife.inject(this, view);

        newRepeatPasswordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {

                // 900 is the custom IME action id of the repeated password field
                final boolean handled = testEditorAction(900, actionId, event);

                if (handled) {

                    // Submitting from the last field takes the same path as the change button.
                    onChangeButtonClick();
                }

                // Returning true consumes the action so the editor skips its default handling.
                return handled;
            }
        });

        // Starts with the form visible and the loader hidden.
        showContent(true);
        return view;
    }

    //**************************************************************************************************************

    @Override
    public final void onDestroyView() {

        super.onDestroyView();
        // Nulls every injected field; they stay null until the next onCreateView.
        ButterKnife.reset(this);
    }

    //**************************************************************************************************************

    @Subscribe
    public void onNewEventReceived(@Nullable final Event event) {

        // Any event other than the three handled below is ignored.
        if (event != null) {

            if (event == Event.USER_PASSWORD_SUCCESS) {

                showContent(true);
                // The fixed success text is shown over this dialog, which stays open with the
                // entered values still in its fields.
                DialogCreator.createInfoDialog(getActivity(), "Zmiana hasła zakończona sukcesem!").show();
            } else if (event == Event.USER_PASSWORD_FAILURE) {

                showContent(true);
                // A password failure event carries its message as the first data element, cast to
                // String.
                DialogCreator.createNetworkCallErrorMessage(getActivity(), (String) event.getData()[0]).show();
            } else if (event == Event.GENERAL_NETWORK_FAILURE_EVENT) {

                showContent(true);
                // A null message leaves the choice of error text to DialogCreator.
                DialogCreator.createNetworkCallErrorMessage(getActivity(), null).show();
            }
        }
    }

    //**************************************************************************************************************

    @Override
    public void onPause() {

        super.onPause();
        // Pairs with Event.Bus.join in onResume, so each pause leaves what the previous resume
        // joined.
        Event.Bus.leave(this);
    }

    //**************************************************************************************************************

    @Override
    public void onResume() {

        super.onResume();
        Event.Bus.join(this);
    }

    //**************************************************************************************************************

    private void showContent(boolean showContent) {

        // INVISIBLE keeps the hidden panel's layout space. For example, showContent(false) makes
        // contentHolder INVISIBLE and loaderHolder VISIBLE.
        contentHolder.setVisibility(showContent ? View.VISIBLE : View.INVISIBLE);
        loaderHolder.setVisibility(!showContent ? View.VISIBLE : View.INVISIBLE);
    }

    //**************************************************************************************************************

    // true for the expected action, "done", a plain enter key or an IME_NULL action
    public final boolean testEditorAction(final int action, final int actionId, @Nullable final KeyEvent event) {

        boolean result;

        if (event != null) {

            // The Enter key counts only when a key event is present, and only on its down event,
            // so one press submits once. With a null event, only the action id decides.
            result = (event.getAction() == KeyEvent.ACTION_DOWN) && ((actionId == action) || (actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_NULL) || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER));
        } else {

            // Example: with a null event, IME_NULL gives true; with a non-null ACTION_UP event,
            // IME_ACTION_DONE gives false.
            result = (actionId == action) || (actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_NULL);
        }

        return result;
    }

    //**************************************************************************************************************
    // public methods

    public static void create(@NotNull final FragmentManager fragmentManager) {

        final Bundle arguments = new Bundle();

        final PasswordDialog dialog = new PasswordDialog();
        // The arguments Bundle is empty, so the new dialog carries no input.
        dialog.setArguments(arguments);
        dialog.show(fragmentManager, TAG);
    }

    //**************************************************************************************************************
}
