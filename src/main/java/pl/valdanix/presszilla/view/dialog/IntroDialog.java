/*
 * A title-less entry dialog with three choices: go straight to the main screen, log in, or
 * register. Each choice closes the dialog and announces itself through an Event value, which
 * leaves the navigation to the code that handles that event. Cancelling the dialog counts as the
 * quick launch choice, so closing it without choosing still produces MAIN_ACTIVITY_REQUESTED.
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

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import org.jetbrains.annotations.NotNull;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.event.Event;

public class IntroDialog extends DialogFragment {

	public static final String TAG = IntroDialog.class.getSimpleName();

	@InjectView(R.id.di_button_quick_launch)
	protected Button launchButton;

	@InjectView(R.id.di_button_login)
	protected Button loginButton;

	@InjectView(R.id.di_button_register)
	protected Button registerButton;

	/**
	 * A back press or an outside touch produces MAIN_ACTIVITY_REQUESTED with false, the same as
	 * tapping the quick launch button.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		onLaunchButtonClick();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.CustomDialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_intro, container, false);

		ButterKnife.inject(this, view);

		return view;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		ButterKnife.reset(this);
	}

	/**
	 * This handler produces its event before dismissing, while the login and register handlers
	 * dismiss first; false is passed through unchanged to the event's consumers.
	 */
	@OnClick(R.id.di_button_quick_launch)
	public void onLaunchButtonClick() {
		Event.MAIN_ACTIVITY_REQUESTED.produce(false);
		dismissAllowingStateLoss();
	}

	@OnClick(R.id.di_button_login)
	public void onLoginButtonClick() {
		dismissAllowingStateLoss();
		Event.LOGIN_FRAGMENT_REQUESTED.produce();
	}

	@OnClick(R.id.di_button_register)
	public void onRegisterButtonClick() {
		dismissAllowingStateLoss();
		Event.REGISTER_FRAGMENT_REQUESTED.produce();
	}

	/**
	 * An empty arguments bundle is attached, and the dialog reads nothing from it.
	 */
	public static void create(@NotNull FragmentManager fragmentManager) {
		Bundle bundle = new Bundle();
		IntroDialog intro = new IntroDialog();
		intro.setArguments(bundle);
		intro.show(fragmentManager, TAG);
	}
}
