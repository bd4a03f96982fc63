/*
 * Binds LibraryFragment's list through the fk_list id it shares with the kiosk layout: inject
 * casts the required view to ListView in target.list, and reset nulls it.
 */
package pl.valdanix.presszilla.view.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import pl.edipresse.mamotoja.R;

/**
 * Field and method binding for Butter Knife's compiler plugin.
 */
public class LibraryFragment$$ViewInjector<T extends LibraryFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.fk_list, "field 'list'");
    target.list = (ListView) finder.castView(view, R.id.fk_list, "field 'list'");
  }

  @Override public void reset(T target) {
    target.list = null;
  }
}
