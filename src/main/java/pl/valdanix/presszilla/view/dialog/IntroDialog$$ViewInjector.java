/*
 * Wires an IntroDialog to its layout: it binds the quick launch, login and register buttons to
 * their fields and gives each one a debouncing click listener that calls the matching handler on
 * the dialog. All three views are looked up as required, so a layout that lacks any of these ids
 * fails at inject time. reset only sets the three fields to null, and the listeners stay on the
 * views.
 */
package pl.valdanix.presszilla.view.dialog;

import android.view.View;

import butterknife.ButterKnife;

import pl.edipresse.mamotoja.R;

public class IntroDialog$$ViewInjector<T extends IntroDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the field and the click handler, so the description string names both
    // in the error when the id is missing.
    view = finder.findRequiredView(source, R.id.di_button_quick_launch, "field 'launchButton' and method 'onLaunchButtonClick'");
    target.launchButton = finder.castView(view, R.id.di_button_quick_launch, "field 'launchButton'");
    // The debouncing listener drops taps that arrive before the previous click has been handled,
    // so a quick double tap doesn't run the handler twice.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onLaunchButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.di_button_login, "field 'loginButton' and method 'onLoginButtonClick'");
    target.loginButton = finder.castView(view, R.id.di_button_login, "field 'loginButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onLoginButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.di_button_register, "field 'registerButton' and method 'onRegisterButtonClick'");
    target.registerButton = finder.castView(view, R.id.di_button_register, "field 'registerButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onRegisterButtonClick();
        }
      });
  }

  @Override public void reset(T target) {
    target.launchButton = null;
    target.loginButton = null;
    target.registerButton = null;
  }
}
