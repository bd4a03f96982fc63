/*
 * Binds the subscriptions fragment's one list container: inject finds the required view by id and
 * stores it in target.list, and reset clears it.
 */
package pl.valdanix.presszilla.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

public class SubscriptionsFragment$$ViewInjector<T extends pl.valdanix.presszilla.view.fragment.SubscriptionsFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, pl.edipresse.mamotoja.R.id.fs_list, "field 'list'");
        target.list = finder.castView(view, pl.edipresse.mamotoja.R.id.fs_list, "field 'list'");
    }

    @Override
    public void reset(T target) {
        target.list = null;
    }
}
