/*
 * Presents a username and password form as a dialog and turns a valid submission into an
 * asynchronous login request. A tap on the login button, or the matching editor action on the
 * password field, runs onLoginButtonClick. That method validates both fields, swaps the form for a
 * loader and calls ServiceWrapper.login. The outcome comes back as an Event to the Otto subscriber
 * onNewEventReceived, which restores the form and then either dismisses the dialog and starts the
 * follow-up requests or shows an error. The injected view fields are set only between onCreateView
 * and onDestroyView, so any method touching them must run inside that window.
 */
package pl.valdanix.presszilla.view.dialog;

import android.app.Activity;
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
import pl.valdanix.presszilla.utility.ContentScope;
import pl.valdanix.presszilla.utility.DialogCreator;

/**
 * A DialogFragment whose cancellation also closes its host activity; it is meant to be shown
 * through create with a FragmentManager.
 */
public class LoginDialog extends DialogFragment {

    /**
     * Tag under which create shows the dialog, so a FragmentManager can look it up by this name.
     */
    public static final String TAG = LoginDialog.class.getSimpleName();

    /**
     * Assigned by ButterKnife.inject in onCreateView and set back to null by ButterKnife.reset in
     * onDestroyView. These fields are not private so that the injector class in the same package
     * can assign them.
     */
    @InjectView(R.id.dl_content)
    protected RelativeLayout contentHolder;
    @InjectView(R.id.dl_loader)
    protected RelativeLayout loaderHolder;
    @InjectView(R.id.dl_button_login)
    protected Button loginButton;
    @InjectView(R.id.dl_edit_password)
    protected EditText passwordEdit;
    @InjectView(R.id.dl_texview_remind)
    protected TextView passwordRemind;
    @InjectView(R.id.dl_edit_username)
    protected EditText usernameEdit;

    //**************************************************************************************************************

    @NotNull
    public final String getTextFromEditable(@NotNull final EditText edit) {

        // Falls back to "" when the field has no Editable, so callers can call isEmpty on the
        // result without a null check.
        final Editable value = edit.getText();
        return (value == null) ? "" : value.toString();
    }

    //**************************************************************************************************************

    public final boolean hideSoftKeyboard(@Nullable final View view) {

        boolean softKeyboardHide = false;

        // A null view returns false without touching the input method service.
        if (view != null) {

            final InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags 0 requests a plain hide; the service's result is passed back as the return
            // value, which onLoginButtonClick ignores.
            softKeyboardHide = in.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        return softKeyboardHide;
    }

    //**************************************************************************************************************

    @Override
    public void onCancel(final DialogInterface dialog) {

        super.onCancel(dialog);

        final Activity activity = getActivity();
        // When the user cancels the dialog, the whole host activity is closed rather than left
        // behind the dismissed dialog.
        activity.finish();
        // The override comes right after finish so the slide animations apply to this closing
        // transition.
        activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    //**************************************************************************************************************

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is built, to take effect; it drops the title
        // bar and applies R.style.CustomDialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog);
    }

    //**************************************************************************************************************

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        final View view = inflater.inflate(R.layout.dialog_login, container, false);
        // Injection must come before passwordEdit is used below, because the field is null until
        // then.
        ButterKnife.inject(this, view);

        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {

                // 900 is the custom IME action id of the password field
                final boolean handled = testEditorAction(900, actionId, event);

                if (handled) {

                    // Submits through the same path as the button, so validation and the loader
                    // behave the same way.
                    onLoginButtonClick();
                }

                // Returning true consumes the action, so the editor skips its default handling of
                // it.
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

    @OnClick(R.id.dl_button_login)
    public void onLoginButtonClick() {

        // Focus is dropped from both fields and the keyboard hidden before validation, so the
        // keyboard is gone whichever branch runs below.
        passwordEdit.clearFocus();
        usernameEdit.clearFocus();

        hideSoftKeyboard(passwordEdit);
        hideSoftKeyboard(usernameEdit);

        final String login = getTextFromEditable(usernameEdit);
        final String password = getTextFromEditable(passwordEdit);

        // The username is checked before the password, so with both empty only the username alert
        // appears. The field's hint text names the missing field in the alert.
        if (login.isEmpty()) {

            DialogCreator.createEmptyFieldAlert(getActivity(), usernameEdit.getHint().toString()).show();
        } else if (password.isEmpty()) {

            DialogCreator.createEmptyFieldAlert(getActivity(), passwordEdit.getHint().toString()).show();
        } else {

            // The loader replaces the form until onNewEventReceived calls showContent(true) again.
            showContent(false);
            // The scope comes from the shared ContentScope singleton; the result arrives later as
            // an Event, not as a return value.
            ServiceWrapper.login(login, password, ContentScope.INSTANCE.getScope());
        }
    }

    //**************************************************************************************************************

    @Subscribe
    public void onNewEventReceived(@Nullable final Event event) {

        // Any event other than the three handled below is ignored.
        if (event != null) {

            if (event == Event.USER_LOGIN_SUCCESS) {

                showContent(true);
                // dismissAllowingStateLoss lets the dismissal go through even after the activity
                // state has been saved, where a plain dismiss would throw.
                dismissAllowingStateLoss();

                Event.GET_OWNED.produce();

                // Reads the token from Database, so the logged-in user must already be stored
                // there when the success event arrives.
                ServiceWrapper.libraryList(Database.getLoggedUser().getToken());
                Event.MAIN_ACTIVITY_REQUESTED.produce(true);
            } else if (event == Event.USER_LOGIN_FAILURE) {

                showContent(true);
                // A login failure event carries its message as the first data element, which is
                // cast to String.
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

    @OnClick(R.id.dl_texview_remind)
    public void onRemindButtonClick() {

        // Passes the username typed so far, which may be empty, on to ResetPasswordDialog.
        ResetPasswordDialog.create(getFragmentManager(), usernameEdit.getText().toString());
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

            // Example: with a null event, IME_ACTION_DONE gives true; with a non-null ACTION_UP
            // event, even action id 900 gives false.
            result = (actionId == action) || (actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_NULL);
        }

        return result;
    }

    //**************************************************************************************************************
    // public methods

    public static void create(@NotNull final FragmentManager fragmentManager) {

        final Bundle arguments = new Bundle();

        final LoginDialog dialog = new LoginDialog();
        // The arguments Bundle is empty, so the new dialog carries no input.
        dialog.setArguments(arguments);
        dialog.show(fragmentManager, TAG);
    }

    //**************************************************************************************************************
}
