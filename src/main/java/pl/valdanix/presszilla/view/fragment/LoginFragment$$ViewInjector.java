/*
 * Binds the login layout's views into a LoginFragment's fields and wires its two click handlers.
 * inject finds each view by id in the source, failing if any is absent, then casts it into the
 * matching field; reset sets all six fields back to null.
 */
package pl.valdanix.presszilla.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import pl.edipresse.mamotoja.R;

public class LoginFragment$$ViewInjector<T extends LoginFragment>
		implements ButterKnife.Injector<T> {
	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.fl_content, "field 'contentHolder'");
		target.contentHolder = finder.castView(view, R.id.fl_content, "field 'contentHolder'");
		view = finder.findRequiredView(source, R.id.fl_loader, "field 'loaderHolder'");
		target.loaderHolder = finder.castView(view, R.id.fl_loader, "field 'loaderHolder'");
		view = finder.findRequiredView(source, R.id.fl_button_login, "field 'loginButton' and method 'onLoginButtonClick'");
		target.loginButton = finder.castView(view, R.id.fl_button_login, "field 'loginButton'");
		// The listener is attached to the button view found just above and calls
		// onLoginButtonClick; DebouncingOnClickListener drops clicks that follow each other too
		// quickly, so a fast double tap does not run the handler twice.
		view.setOnClickListener(
				new DebouncingOnClickListener() {
					@Override
					public void doClick(View p0) {
						target.onLoginButtonClick();
					}
				});
		view = finder.findRequiredView(source, R.id.fl_edit_password, "field 'passwordEdit'");
		target.passwordEdit = finder.castView(view, R.id.fl_edit_password, "field 'passwordEdit'");
		view = finder.findRequiredView(source, R.id.fl_texview_remind, "field 'passwordRemind' and method 'onResetButtonClick'");
		target.passwordRemind = finder.castView(view, R.id.fl_texview_remind, "field 'passwordRemind'");
		// The remind text is clickable too and gets the same kind of listener, here calling
		// onResetButtonClick.
		view.setOnClickListener(
				new DebouncingOnClickListener() {
					@Override
					public void doClick(View p0) {
						target.onResetButtonClick();
					}
				});
		view = finder.findRequiredView(source, R.id.fl_edit_username, "field 'usernameEdit'");
		target.usernameEdit = finder.castView(view, R.id.fl_edit_username, "field 'usernameEdit'");
	}

	@Override
	public void reset(T target) {
		target.contentHolder = null;
		target.loaderHolder = null;
		target.loginButton = null;
		target.passwordEdit = null;
		target.passwordRemind = null;
		target.usernameEdit = null;
	}
}
