/*
 * Binds IndexFragment's views from a layout source. inject looks up the required close button and
 * index list by id and casts them into the target's fields. It also routes close clicks to
 * onCloseClick, and reset nulls both fields.
 */
package pl.valdanix.presszilla.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import pl.edipresse.mamotoja.R;

/**
 * Field and method binding for Butter Knife's compiler plugin.
 */
public class IndexFragment$$ViewInjector<T extends IndexFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.fpti_close, "field 'closeButton' and method 'onCloseClick'");
    target.closeButton = (ImageView) finder.castView(view, R.id.fpti_close, "field 'closeButton'");
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap calls
    // onCloseClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onCloseClick();
      }
    });

    view = (View) finder.findRequiredView(source, R.id.fpti_index, "field 'indexList'");
    target.indexList = (LinearLayout) finder.castView(view, R.id.fpti_index, "field 'indexList'");
  }

  @Override public void reset(T target) {
    target.closeButton = null;
    target.indexList = null;
  }
}
