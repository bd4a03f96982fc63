/*
 * Binds the subscriptions dialog's list container by id, failing if the layout lacks it, and
 * clears that one field on reset.
 */
package pl.valdanix.presszilla.view.dialog;

import android.view.View;

import butterknife.ButterKnife;

import pl.edipresse.mamotoja.R;

public class SubscriptionsDialog$$ViewInjector<T extends pl.valdanix.presszilla.view.dialog.SubscriptionsDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fs_list, "field 'list'");
    target.list = finder.castView(view, R.id.fs_list, "field 'list'");
  }

  @Override public void reset(T target) {
    target.list = null;
  }
}
