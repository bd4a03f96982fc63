/*
 * Binds the password change layout's views into a PasswordFragment's fields and wires the change
 * button. inject looks up each of six views by id, failing if one is missing, and casts it into
 * its field; reset sets those six fields back to null.
 */
package pl.valdanix.presszilla.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import pl.edipresse.mamotoja.R;

public class PasswordFragment$$ViewInjector<T extends PasswordFragment>
		implements ButterKnife.Injector<T> {
	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.fp_content, "field 'contentHolder'");
		target.contentHolder = finder.castView(view, R.id.fp_content, "field 'contentHolder'");
		view = finder.findRequiredView(source, R.id.fp_loader, "field 'loaderHolder'");
		target.loaderHolder = finder.castView(view, R.id.fp_loader, "field 'loaderHolder'");
		view = finder.findRequiredView(source, R.id.fp_button_change, "field 'changeButton' and method 'onChangeButtonClick'");
		target.changeButton = finder.castView(view, R.id.fp_button_change, "field 'changeButton'");
		// The listener goes on the change button found just above and calls onChangeButtonClick;
		// DebouncingOnClickListener keeps a fast double tap from running it twice.
		view.setOnClickListener(
				new DebouncingOnClickListener() {
					@Override
					public void doClick(View p0) {
						target.onChangeButtonClick();
					}
				});
		view = finder.findRequiredView(source, R.id.fp_edit_password_new, "field 'newPasswordEdit'");
		target.newPasswordEdit = finder.castView(view, R.id.fp_edit_password_new, "field 'newPasswordEdit'");
		view = finder.findRequiredView(source, R.id.fp_edit_password_new_repeat, "field 'newRepeatPasswordEdit'");
		target.newRepeatPasswordEdit = finder.castView(view, R.id.fp_edit_password_new_repeat, "field 'newRepeatPasswordEdit'");
		// The old password field is bound last; order does not matter to the fragment, since every
		// field is set before inject returns.
		view = finder.findRequiredView(source, R.id.fp_edit_password_old, "field 'oldPasswordEdit'");
		target.oldPasswordEdit = finder.castView(view, R.id.fp_edit_password_old, "field 'oldPasswordEdit'");
	}

	@Override
	public void reset(T target) {
		target.contentHolder = null;
		target.loaderHolder = null;
		target.changeButton = null;
		target.newPasswordEdit = null;
		target.newRepeatPasswordEdit = null;
		target.oldPasswordEdit = null;
	}
}
