/*
 * Binds PasswordDialog's six view fields to the views with matching ids inside source, and wires
 * one click handler. Each id goes through findRequiredView, which fails with the given description
 * if the view is absent, and then castView converts it to the field's type. The change button gets
 * a listener that calls onChangeButtonClick on the target. reset clears the same six fields so the
 * target keeps no views once its layout is gone.
 */
package pl.valdanix.presszilla.view.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import pl.edipresse.mamotoja.R;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class PasswordDialog$$ViewInjector<T extends pl.valdanix.presszilla.view.dialog.PasswordDialog> implements ButterKnife.Injector<T> {
  //**************************************************************************************************************
  // implements

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dp_content, "field 'contentHolder'");
    target.contentHolder = finder.castView(view, R.id.dp_content, "field 'contentHolder'");
    view = finder.findRequiredView(source, R.id.dp_loader, "field 'loaderHolder'");
    target.loaderHolder = finder.castView(view, R.id.dp_loader, "field 'loaderHolder'");
    // The description names both the field and the click method because this view serves both; it
    // is shown in the failure message if the id is missing.
    view = finder.findRequiredView(source, R.id.dp_button_change, "field 'changeButton' and method 'onChangeButtonClick'");
    target.changeButton = finder.castView(view, R.id.dp_button_change, "field 'changeButton'");
    // The listener is attached to the view found just above, before the variable is reused;
    // DebouncingOnClickListener filters out rapid repeat taps on the button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View p0) {
        target.onChangeButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.dp_edit_password_new, "field 'newPasswordEdit'");
    target.newPasswordEdit = finder.castView(view, R.id.dp_edit_password_new, "field 'newPasswordEdit'");
    view = finder.findRequiredView(source, R.id.dp_edit_password_new_repeat, "field 'newRepeatPasswordEdit'");
    target.newRepeatPasswordEdit = finder.castView(view, R.id.dp_edit_password_new_repeat, "field 'newRepeatPasswordEdit'");
    view = finder.findRequiredView(source, R.id.dp_edit_password_old, "field 'oldPasswordEdit'");
    target.oldPasswordEdit = finder.castView(view, R.id.dp_edit_password_old, "field 'oldPasswordEdit'");
  }

  /**
   * Nulls exactly the six fields that inject assigned.
   */
  @Override public void reset(final T target) {
    target.contentHolder = null;
    target.loaderHolder = null;
    target.changeButton = null;
    target.newPasswordEdit = null;
    target.newRepeatPasswordEdit = null;
    target.oldPasswordEdit = null;
  }

  //**************************************************************************************************************
}
