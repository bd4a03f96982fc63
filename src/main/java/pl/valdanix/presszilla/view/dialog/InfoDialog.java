/*
 * A title-less dialog fragment showing one message and an OK button that closes it. create stores
 * the message in the arguments under key "t", and onCreateView reads it back from there, so the
 * text survives the fragment being recreated from its arguments.
 */
package pl.valdanix.presszilla.view.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import org.jetbrains.annotations.NotNull;

import pl.edipresse.mamotoja.R;

public class InfoDialog extends DialogFragment {

	public static final String TAG = InfoDialog.class.getSimpleName();

	@InjectView(R.id.dinfo_description)
	protected TextView text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.CustomDialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_info, container, false);

		ButterKnife.inject(this, view);

		// getArguments is non-null only when arguments were set, as create does with the "t" key.
		text.setText(getArguments().getString("t"));

		return view;
	}

	/**
	 * Marked final so subclasses can't skip releasing the injected views.
	 */
	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		ButterKnife.reset(this);
	}

	@OnClick(R.id.dinfo_button)
	public void onOkButtonClick() {
		// Allowing state loss lets the dialog close after the host activity has saved its state,
		// where plain dismiss would throw.
		dismissAllowingStateLoss();
	}

	public static void create(@NotNull String text, @NotNull FragmentManager fragmentManager) {
		Bundle bundle = new Bundle();
		bundle.putString("t", text);
		InfoDialog dialog = new InfoDialog();
		dialog.setArguments(bundle);
		dialog.show(fragmentManager, TAG);
	}
}
