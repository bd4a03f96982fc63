/*
 * Binds a MenuItem's image and text fields to the views with matching ids in the given source, and
 * reset sets both fields back to null.
 */
package pl.valdanix.presszilla.view.component;

import android.view.View;

import butterknife.ButterKnife;

import pl.edipresse.mamotoja.R;

public class MenuItem$$ViewInjector<T extends MenuItem> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the description string names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.menu_item_body_image, "field 'image'");
    target.image = finder.castView(view, R.id.menu_item_body_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.menu_item_body_text, "field 'text'");
    target.text = finder.castView(view, R.id.menu_item_body_text, "field 'text'");
  }

  @Override public void reset(T target) {
    target.image = null;
    target.text = null;
  }
}
