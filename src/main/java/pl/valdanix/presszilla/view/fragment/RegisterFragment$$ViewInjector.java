/*
 * Binds the registration layout's views into a RegisterFragment and unbinds them. inject finds
 * each required id in source, casts the view to the field's type and assigns it. The description
 * string names the field, and for clickable views also the method, in the error raised when a view
 * is missing or mistyped. Taps on the remind text call onRemindButtonClick, and taps on the view
 * with id fr_button_login call onRegisterButtonClick. reset nulls all eight fields that inject
 * assigns.
 */
package pl.valdanix.presszilla.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import pl.edipresse.mamotoja.R;

public class RegisterFragment$$ViewInjector<T extends RegisterFragment>
        implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fr_content, "field 'contentHolder'");
    target.contentHolder = finder.castView(view, R.id.fr_content, "field 'contentHolder'");
    view = finder.findRequiredView(source, R.id.fr_loader, "field 'loaderHolder'");
    target.loaderHolder = finder.castView(view, R.id.fr_loader, "field 'loaderHolder'");
    view = finder.findRequiredView(source, R.id.fr_edit_password_double, "field 'passwordDouble'");
    target.passwordDouble = finder.castView(view, R.id.fr_edit_password_double, "field 'passwordDouble'");
    view = finder.findRequiredView(source, R.id.fr_edit_password, "field 'passwordEdit'");
    target.passwordEdit = finder.castView(view, R.id.fr_edit_password, "field 'passwordEdit'");
    view = finder.findRequiredView(source, R.id.fr_texview_remind, "field 'passwordRemind' and method 'onRemindButtonClick'");
    target.passwordRemind = finder.castView(view, R.id.fr_texview_remind, "field 'passwordRemind'");
    // Taps go through debouncing listeners. A second tap before the first is handled is dropped,
    // so one burst runs its click handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onRemindButtonClick();
        }
      });
    // The register button is the view with id fr_button_login. Each listener goes on whatever view
    // currently holds, so every lookup and its setOnClickListener must stay next to each other.
    view = finder.findRequiredView(source, R.id.fr_button_login, "field 'registerButton' and method 'onRegisterButtonClick'");
    target.registerButton = finder.castView(view, R.id.fr_button_login, "field 'registerButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onRegisterButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.fr_terms, "field 'termsCheck'");
    target.termsCheck = finder.castView(view, R.id.fr_terms, "field 'termsCheck'");
    view = finder.findRequiredView(source, R.id.fr_edit_username, "field 'usernameEdit'");
    target.usernameEdit = finder.castView(view, R.id.fr_edit_username, "field 'usernameEdit'");
  }

  /**
   * Leaves the fragment with no view references, so inject must run again before the fragment's
   * methods touch these fields.
   */
  @Override public void reset(T target) {
    target.contentHolder = null;
    target.loaderHolder = null;
    target.passwordDouble = null;
    target.passwordEdit = null;
    target.passwordRemind = null;
    target.registerButton = null;
    target.termsCheck = null;
    target.usernameEdit = null;
  }
}
