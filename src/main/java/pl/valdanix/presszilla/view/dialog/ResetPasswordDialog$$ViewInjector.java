/*
 * Binds the reset-password dialog's username field and reset button by id, failing when either is
 * missing from the layout. A click on the button calls the dialog's reset method through a
 * debouncing listener. This injector's own reset clears both fields and is separate from the
 * dialog's reset method.
 */
package pl.valdanix.presszilla.view.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import pl.edipresse.mamotoja.R;

public class ResetPasswordDialog$$ViewInjector<T extends pl.valdanix.presszilla.view.dialog.ResetPasswordDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dr_edit_username, "field 'usernameEdit'");
    target.usernameEdit = finder.castView(view, R.id.dr_edit_username, "field 'usernameEdit'");
    view = finder.findRequiredView(source, R.id.dr_button_reset, "field 'resetButton' and method 'reset'");
    target.resetButton = finder.castView(view, R.id.dr_button_reset, "field 'resetButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.reset();
        }
      });
  }

  @Override public void reset(T target) {
    target.usernameEdit = null;
    target.resetButton = null;
  }
}
