/*
 * Binds StartActivity's fragmentHolder to the view with id as_fragment_holder, failing with a
 * message naming the field if the view is absent. reset clears the field again.
 */
package pl.valdanix.presszilla.view.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import pl.edipresse.mamotoja.R;

public class StartActivity$$ViewInjector<T extends StartActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.as_fragment_holder, "field 'fragmentHolder'");
    target.fragmentHolder = finder.castView(view, R.id.as_fragment_holder, "field 'fragmentHolder'");
  }

  @Override public void reset(T target) {
    target.fragmentHolder = null;
  }
}
