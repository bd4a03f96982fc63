/*
 * Binds the register dialog's views after its layout is inflated. inject looks up each required
 * view by id in the source and casts it into the matching field of the target. For the remind text
 * and the register button it also attaches a click listener that calls back into the target. reset
 * sets every bound field back to null. The dialog calls inject in onCreateView and reset in
 * onDestroyView, so the fields hold views only between those two calls.
 */
package pl.valdanix.presszilla.view.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import pl.edipresse.mamotoja.R;

public class RegisterDialog$$ViewInjector<T extends pl.valdanix.presszilla.view.dialog.RegisterDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout instead of returning null. The
    // quoted text names the field and handler in that failure message.
    view = finder.findRequiredView(source, R.id.dr_content, "field 'contentHolder'");
    target.contentHolder = finder.castView(view, R.id.dr_content, "field 'contentHolder'");
    view = finder.findRequiredView(source, R.id.dr_loader, "field 'loaderHolder'");
    target.loaderHolder = finder.castView(view, R.id.dr_loader, "field 'loaderHolder'");
    view = finder.findRequiredView(source, R.id.dr_edit_password_double, "field 'passwordDouble'");
    target.passwordDouble = finder.castView(view, R.id.dr_edit_password_double, "field 'passwordDouble'");
    view = finder.findRequiredView(source, R.id.dr_edit_password, "field 'passwordEdit'");
    target.passwordEdit = finder.castView(view, R.id.dr_edit_password, "field 'passwordEdit'");
    view = finder.findRequiredView(source, R.id.dr_texview_remind, "field 'passwordRemind' and method 'onRemindButtonClick'");
    target.passwordRemind = finder.castView(view, R.id.dr_texview_remind, "field 'passwordRemind'");
    // The listener goes on the looked-up view, which is the same object as the field.
    // DebouncingOnClickListener ignores clicks that follow too closely on a handled one, so a fast
    // double tap calls onRemindButtonClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onRemindButtonClick();
        }
      });
    // The register button is found under the dr_button_login id, which is the same id the dialog's
    // OnClick annotation names for onRegisterButtonClick.
    view = finder.findRequiredView(source, R.id.dr_button_login, "field 'registerButton' and method 'onRegisterButtonClick'");
    target.registerButton = finder.castView(view, R.id.dr_button_login, "field 'registerButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onRegisterButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.dr_terms, "field 'termsCheck'");
    target.termsCheck = finder.castView(view, R.id.dr_terms, "field 'termsCheck'");
    view = finder.findRequiredView(source, R.id.dr_edit_username, "field 'usernameEdit'");
    target.usernameEdit = finder.castView(view, R.id.dr_edit_username, "field 'usernameEdit'");
  }

  /**
   * Only the fields are cleared; the click listeners go away with the views themselves.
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
