/*
 * Binds LoginDialog's six view fields to the views with matching ids inside source, and wires two
 * click handlers. For each id, findRequiredView locates the view and fails with the given
 * description if it is absent. castView then converts the view to the field's type before it is
 * assigned. The login button and the remind text view get listeners that call onLoginButtonClick
 * and onRemindButtonClick on the target. reset clears the same six fields, so the target holds no
 * views after its layout is torn down.
 */
package pl.valdanix.presszilla.view.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import pl.edipresse.mamotoja.R;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class LoginDialog$$ViewInjector<T extends pl.valdanix.presszilla.view.dialog.LoginDialog> implements ButterKnife.Injector<T> {
  //**************************************************************************************************************
  // implements

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dl_content, "field 'contentHolder'");
    target.contentHolder = finder.castView(view, R.id.dl_content, "field 'contentHolder'");
    view = finder.findRequiredView(source, R.id.dl_loader, "field 'loaderHolder'");
    target.loaderHolder = finder.castView(view, R.id.dl_loader, "field 'loaderHolder'");
    // The description names both the field and the click method because this one view serves both;
    // the text appears in the failure message if the id is missing.
    view = finder.findRequiredView(source, R.id.dl_button_login, "field 'loginButton' and method 'onLoginButtonClick'");
    target.loginButton = finder.castView(view, R.id.dl_button_login, "field 'loginButton'");
    // The listener goes on the view found just above, before the variable is reused for the next
    // lookup; DebouncingOnClickListener filters out rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View p0) {
        target.onLoginButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.dl_edit_password, "field 'passwordEdit'");
    target.passwordEdit = finder.castView(view, R.id.dl_edit_password, "field 'passwordEdit'");
    view = finder.findRequiredView(source, R.id.dl_texview_remind, "field 'passwordRemind' and method 'onRemindButtonClick'");
    target.passwordRemind = finder.castView(view, R.id.dl_texview_remind, "field 'passwordRemind'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View p0) {
        target.onRemindButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.dl_edit_username, "field 'usernameEdit'");
    target.usernameEdit = finder.castView(view, R.id.dl_edit_username, "field 'usernameEdit'");
  }

  @Override public void reset(final T target) {
    target.contentHolder = null;
    target.loaderHolder = null;
    target.loginButton = null;
    target.passwordEdit = null;
    target.passwordRemind = null;
    target.usernameEdit = null;
  }

  //**************************************************************************************************************
}
