/*
 * Binds the welcome screen's three buttons (quick launch, login and register) by id into the
 * target's fields. Each button gets a debounced click listener that calls its own handler on the
 * target. reset nulls the three fields.
 */
package pl.valdanix.presszilla.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class WelcomeFragment$$ViewInjector<T extends pl.valdanix.presszilla.view.fragment.WelcomeFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required: a layout without the id makes inject fail with this quoted
        // description rather than leaving a null field.
        view = (View) finder.findRequiredView(source, pl.edipresse.mamotoja.R.id.fw_button_quick_launch, "field 'launchButton' and method 'onLaunchButtonClick'");
        target.launchButton = finder.castView(view, pl.edipresse.mamotoja.R.id.fw_button_quick_launch, "field 'launchButton'");
        // target is final so the listener can call onLaunchButtonClick on the same fragment when
        // the click arrives.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onLaunchButtonClick();
            }
        });
        // The view variable is reused for each button; the listener set above stays with the
        // launch button.
        view = (View) finder.findRequiredView(source, pl.edipresse.mamotoja.R.id.fw_button_login, "field 'loginButton' and method 'onLoginButtonClick'");
        target.loginButton = finder.castView(view, pl.edipresse.mamotoja.R.id.fw_button_login, "field 'loginButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onLoginButtonClick();
            }
        });
        // Register is bound last. Order does not matter, since each lookup uses its own id.
        view = (View) finder.findRequiredView(source, pl.edipresse.mamotoja.R.id.fw_button_register, "field 'registerButton' and method 'onRegisterButtonClick'");
        target.registerButton = finder.castView(view, pl.edipresse.mamotoja.R.id.fw_button_register, "field 'registerButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onRegisterButtonClick();
            }
        });
    }

    @Override
    public void reset(T target) {
        // After reset the fields are null until inject runs again.
        target.launchButton = null;
        target.loginButton = null;
        target.registerButton = null;
    }
}
