/*
 * Binds the reset-password fragment's views: inject looks up the username field and the reset
 * button by id in the source, casts them into the target's fields, and wires the button's
 * debounced click to target.reset(). reset(T) drops both references again.
 */
package pl.valdanix.presszilla.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ResetPasswordFragment$$ViewInjector<T extends pl.valdanix.presszilla.view.fragment.ResetPasswordFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description in its message if the id is absent,
        // so the field is never left null here.
        view = (View) finder.findRequiredView(source, pl.edipresse.mamotoja.R.id.fl_edit_username, "field 'usernameEdit'");
        target.usernameEdit = finder.castView(view, pl.edipresse.mamotoja.R.id.fl_edit_username, "field 'usernameEdit'");
        view = (View) finder.findRequiredView(source, pl.edipresse.mamotoja.R.id.fl_button_reset, "field 'resetButton' and method 'reset'");
        target.resetButton = finder.castView(view, pl.edipresse.mamotoja.R.id.fl_button_reset, "field 'resetButton'");
        // target is final so this anonymous listener can reach the same fragment when the click
        // arrives later.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.reset();
            }
        });
    }

    @Override
    public void reset(T target) {
        target.usernameEdit = null;
        target.resetButton = null;
    }
}
