/*
 * Runs the login screen: it reads the username and password, rejects an empty field with an alert,
 * then swaps the form for a loader and starts a login call with the current content scope. The
 * outcome comes back as a bus event, and onNewEventReceived restores the form and either requests
 * owned content and the main activity or shows an error dialog. An editor action on the password
 * field submits like the login button, and the remind link opens the reset password screen with
 * the typed username.
 */
package pl.valdanix.presszilla.view.fragment;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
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
import pl.valdanix.presszilla.view.activity.StartActivity;

public class LoginFragment extends PressZillaFragment {

	public static final String TAG = LoginFragment.class.getSimpleName();

	@InjectView(R.id.fl_edit_username)
	protected EditText usernameEdit;
	@InjectView(R.id.fl_edit_password)
	protected EditText passwordEdit;
	@InjectView(R.id.fl_texview_remind)
	protected TextView passwordRemind;
	@InjectView(R.id.fl_button_login)
	protected Button loginButton;
	@InjectView(R.id.fl_content)
	protected RelativeLayout contentHolder;
	@InjectView(R.id.fl_loader)
	protected RelativeLayout loaderHolder;

	@Override
	public @NotNull String getFragmentTag() {
		return TAG;
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.fragment_login;
	}

	/**
	 * Gives an empty string when the field has no Editable, so callers can test isEmpty without a
	 * null check.
	 */
	public final @NotNull String getTextFromEditable(@NotNull EditText edit) {
		Editable text = edit.getText();
		return text == null ? "" : text.toString();
	}

	@Override
	public void onPreInjection() {
	}

	@Override
	public void onPostInjection() {
		passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// Returning true consumes the action, so the editor does nothing more with it; any
				// other action falls through to default handling.
				if (testEditorAction(900, actionId, keyEvent)) {
					onLoginButtonClick();
					return true;
				}
				return false;
			}
		});
		// The form starts visible with the loader hidden.
		showContent(true);
	}

	@OnClick(R.id.fl_button_login)
	public void onLoginButtonClick() {
		// Both fields lose focus and the keyboard is hidden before any alert or the loader is
		// shown.
		passwordEdit.clearFocus();
		usernameEdit.clearFocus();
		hideSoftKeyboard(passwordEdit);
		hideSoftKeyboard(usernameEdit);
		String login = getTextFromEditable(usernameEdit);
		String password = getTextFromEditable(passwordEdit);

		// Only the first empty field is reported, named by its hint; with both fields empty, the
		// alert names the username.
		if (login.isEmpty()) {
			DialogCreator.createEmptyFieldAlert(getActivity(), usernameEdit.getHint().toString()).show();
		} else if (password.isEmpty()) {
			DialogCreator.createEmptyFieldAlert(getActivity(), passwordEdit.getHint().toString()).show();
		} else {
			showContent(false);
			ServiceWrapper.login(login, password, ContentScope.INSTANCE.getScope());
		}
	}

	@OnClick(R.id.fl_texview_remind)
	public void onResetButtonClick() {
		// The host must be a StartActivity, or this cast throws.
		StartActivity activity = (StartActivity) getActivity();
		activity.setFragment(ResetPasswordFragment.create(usernameEdit.getText().toString()),
				false, false, TransactionAnimation.SLIDE);
	}

	@SuppressWarnings("ConstantConditions")
	@Subscribe
	public void onNewEventReceived(@Nullable Event event) {
		if (event != null) {
			// Every handled event shows the form again, ending the loader started by
			// onLoginButtonClick; other events are ignored.
			if (event == Event.USER_LOGIN_SUCCESS) {
				showContent(true);
				Event.GET_OWNED.produce();
				Event.MAIN_ACTIVITY_REQUESTED.produce(true);
			} else if (event == Event.USER_LOGIN_FAILURE) {
				showContent(true);
				// A login failure carries its message as the first data item; a general network
				// failure passes null instead.
				DialogCreator.createNetworkCallErrorMessage(getActivity(), (String) event.getData()[0]).show();
			} else if (event == Event.GENERAL_NETWORK_FAILURE_EVENT) {
				showContent(true);
				DialogCreator.createNetworkCallErrorMessage(getActivity(), null).show();
			}
		}
	}

	private void showContent(boolean showContent) {
		// The two holders always have opposite visibility; INVISIBLE keeps their layout space.
		contentHolder.setVisibility(showContent ? View.VISIBLE : View.INVISIBLE);
		loaderHolder.setVisibility(showContent ? View.INVISIBLE : View.VISIBLE);
	}

	// Accepts the expected action, Done, an unspecified action or the Enter key. Of a key's down
	// and up events only the down one counts, so one press submits once.
	public final boolean testEditorAction(int expected, int actionId, @Nullable KeyEvent event) {
		if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		if (actionId == expected || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
			return true;
		}
		return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
	}

	public static LoginFragment create() {
		LoginFragment fragment = new LoginFragment();
		return fragment;
	}
}
