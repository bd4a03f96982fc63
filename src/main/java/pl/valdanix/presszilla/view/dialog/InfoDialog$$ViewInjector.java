/*
 * Wires an InfoDialog to its inflated layout: the description view goes into text, and the OK
 * button calls onOkButtonClick through a debouncing listener that ignores repeat taps in quick
 * succession. reset sets text to null and leaves the button listener in place.
 */
package pl.valdanix.presszilla.view.dialog;

import android.view.View;

import butterknife.ButterKnife;

import pl.edipresse.mamotoja.R;

public class InfoDialog$$ViewInjector<T extends InfoDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dinfo_description, "field 'text'");
    target.text = finder.castView(view, R.id.dinfo_description, "field 'text'");
    view = finder.findRequiredView(source, R.id.dinfo_button, "method 'onOkButtonClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onOkButtonClick();
        }
      });
  }

  @Override public void reset(T target) {
    target.text = null;
  }
}
