/*
 * Binds one subscription row. inject finds the buy button, the title and the price inside the row
 * view and stores them on the holder. It also wires the button's debounced click to onBuyClick,
 * and reset nulls all three.
 */
package pl.valdanix.presszilla.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SubscriptionsFragment$ViewHolder$$ViewInjector<T extends pl.valdanix.presszilla.view.fragment.SubscriptionsFragment.ViewHolder> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // This description names both the field and the click method; it is the text reported if
        // the row layout lacks the id.
        view = (View) finder.findRequiredView(source, pl.edipresse.mamotoja.R.id.hs_buy, "field 'button' and method 'onBuyClick'");
        target.button = finder.castView(view, pl.edipresse.mamotoja.R.id.hs_buy, "field 'button'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onBuyClick();
            }
        });
        // The view variable is reused for each lookup; the click listener stays attached to the
        // button found above.
        view = (View) finder.findRequiredView(source, pl.edipresse.mamotoja.R.id.hs_title, "field 'title'");
        target.title = finder.castView(view, pl.edipresse.mamotoja.R.id.hs_title, "field 'title'");
        view = (View) finder.findRequiredView(source, pl.edipresse.mamotoja.R.id.hs_price, "field 'price'");
        target.price = finder.castView(view, pl.edipresse.mamotoja.R.id.hs_price, "field 'price'");
    }

    @Override
    public void reset(T target) {
        target.button = null;
        target.title = null;
        target.price = null;
    }
}
