/*
 * Runs the change password screen: it reads the old password and the new one typed twice, checks
 * each is filled and that the two new entries match, then shows a loader and sends the change with
 * the logged user's token. The result arrives as a bus event; onNewEventReceived brings the form
 * back and, on success, leaves the screen and shows a confirmation, or on failure shows an error
 * dialog. An editor action on the repeat field submits like the change button.
 */
package pl.valdanix.presszilla.view.fragment;

import android.app.Activity;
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
import pl.valdanix.presszilla.database.Database;
import pl.valdanix.presszilla.event.Event;
import pl.valdanix.presszilla.network.ServiceWrapper;
import pl.valdanix.presszilla.utility.DialogCreator;

public class PasswordFragment extends PressZillaFragment {

	public static final String TAG = PasswordFragment.class.getSimpleName();

	@InjectView(R.id.fp_edit_password_old)
	protected EditText oldPasswordEdit;
	@InjectView(R.id.fp_edit_password_new)
	protected EditText newPasswordEdit;
	@InjectView(R.id.fp_edit_password_new_repeat)
	protected EditText newRepeatPasswordEdit;
	@InjectView(R.id.fp_button_change)
	protected Button changeButton;
	@InjectView(R.id.fp_content)
	protected RelativeLayout contentHolder;
	@InjectView(R.id.fp_loader)
	protected RelativeLayout loaderHolder;

	@Override
	public @NotNull String getFragmentTag() {
		return TAG;
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.fragment_password;
	}

	/**
	 * Returns an empty string when the field has no Editable, so the checks below can call isEmpty
	 * and equals directly.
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
		// Only the last field, the repeat entry, submits on an editor action; the other two get no
		// listener here.
		newRepeatPasswordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				if (testEditorAction(900, actionId, keyEvent)) {
					onChangeButtonClick();
					return true;
				}
				return false;
			}
		});
		showContent(true);
	}

	@OnClick(R.id.fp_button_change)
	public void onChangeButtonClick() {
		oldPasswordEdit.clearFocus();
		newPasswordEdit.clearFocus();
		newRepeatPasswordEdit.clearFocus();
		hideSoftKeyboard(oldPasswordEdit);
		hideSoftKeyboard(newPasswordEdit);
		hideSoftKeyboard(newRepeatPasswordEdit);
		String oldPassword = getTextFromEditable(oldPasswordEdit);
		String newPassword = getTextFromEditable(newPasswordEdit);
		String newPasswordRepeat = getTextFromEditable(newRepeatPasswordEdit);

		// Checks run in field order and stop at the first failure, each alert naming the field by
		// its hint.
		if (oldPassword.isEmpty()) {
			DialogCreator.createEmptyFieldAlert(getActivity(), oldPasswordEdit.getHint().toString()).show();
		} else if (newPassword.isEmpty()) {
			DialogCreator.createEmptyFieldAlert(getActivity(), newPasswordEdit.getHint().toString()).show();
		} else if (newPasswordRepeat.isEmpty()) {
			DialogCreator.createEmptyFieldAlert(getActivity(), newRepeatPasswordEdit.getHint().toString()).show();
		} else if (!newPassword.equals(newPasswordRepeat)) {
			DialogCreator.createEqualFieldAlert(getActivity(), newPasswordEdit.getHint().toString(), newRepeatPasswordEdit.getHint().toString()).show();
		} else {
			showContent(false);
			// Needs a logged user from Database; the form stays hidden until a handled result
			// event arrives.
			ServiceWrapper.password(Database.getLoggedUser().getToken(), oldPassword, newPassword);
		}
	}

	@SuppressWarnings("ConstantConditions")
	@Subscribe
	public void onNewEventReceived(@Nullable Event event) {
		if (event != null) {
			// Each handled event shows the form again; events of other kinds are ignored.
			if (event == Event.USER_PASSWORD_SUCCESS) {
				showContent(true);
				// On success the screen is left first, then the confirmation dialog is shown. The
				// activity is kept, since leaving may detach this fragment at once.
				Activity activity = getActivity();
				activity.onBackPressed();
				DialogCreator.createInfoDialog(activity, "Zmiana hasła zakończona sukcesem!").show();
			} else if (event == Event.USER_PASSWORD_FAILURE) {
				showContent(true);
				// A failure carries its message as the first data item; a general network failure
				// passes null instead.
				DialogCreator.createNetworkCallErrorMessage(getActivity(), (String) event.getData()[0]).show();
			} else if (event == Event.GENERAL_NETWORK_FAILURE_EVENT) {
				showContent(true);
				DialogCreator.createNetworkCallErrorMessage(getActivity(), null).show();
			}
		}
	}

	private void showContent(boolean showContent) {
		// Form and loader always have opposite visibility; INVISIBLE keeps their layout space.
		contentHolder.setVisibility(showContent ? View.VISIBLE : View.INVISIBLE);
		loaderHolder.setVisibility(showContent ? View.INVISIBLE : View.VISIBLE);
	}

	// Accepts the expected action, Done, an unspecified action or the Enter key. Of a key's down
	// and up events only the down one counts, so one press submits once.
	public final boolean testEditorAction(int expected, int actionId, @Nullable KeyEvent event) {
		// An Enter key up is rejected here, even though its action id alone would pass the test
		// below.
		if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		if (actionId == expected || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
			return true;
		}
		return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
	}

	public static PasswordFragment create() {
		PasswordFragment fragment = new PasswordFragment();
		return fragment;
	}
}
