/*
 * Wires click listeners on two selector buttons: asel_button2 calls onFlashButtonClicked and
 * asel_button1 calls onVivaButtonClicked. Each goes through a debouncing listener, so a burst of
 * rapid clicks reaches the activity once. reset has nothing to clear, since no view is kept in a
 * field.
 */
package pl.valdanix.presszilla.view.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import pl.edipresse.mamotoja.R;

public class TitleSelectorActivity$$ViewInjector<T extends TitleSelectorActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.asel_button2, "method 'onFlashButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onFlashButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.asel_button1, "method 'onVivaButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onVivaButtonClicked();
      }
    });
  }

  @Override public void reset(T target) {
  }
}
