/*
 * Fixes the order in which a screen starts up. Billing binding comes from the base onCreate, then
 * the layout, then the subclass hooks around ButterKnife injection. Subclasses change the layout
 * step by overriding setLayout, as MenuPressZillaActivity does. Pause and resume report the screen
 * to Reporter under getScreenTag(), on top of BindingActivity's bus handling.
 */
package pl.valdanix.presszilla.view.activity;

import android.os.Bundle;

import butterknife.ButterKnife;

import org.jetbrains.annotations.NotNull;

import pl.valdanix.presszilla.utility.bug.reporter.Reporter;

/**
 * Base of the screens with a plain layout: onCreate sets the layout, then runs essentialsInit,
 * onPreInjection, view injection and onPostInjection in that order. Screen open and close go to
 * Reporter.
 */
public abstract class PressZillaActivity extends BindingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before injection, or ButterKnife finds no views to bind.
        setLayout();
        essentialsInit();
        onPreInjection();
        // Fields marked for injection are still unset in essentialsInit and onPreInjection.
        ButterKnife.inject(this);
        onPostInjection();
    }

    /**
     * Sets getLayoutResourceId() as the content view.
     */
    protected void setLayout() {
        setContentView(getLayoutResourceId());
    }

    public abstract int getLayoutResourceId();

    @NotNull
    public abstract String getScreenTag();

    public void essentialsInit() {
        // EMPTY
    }

    /**
     * Runs after the layout is set and before its views are injected.
     */
    public abstract void onPreInjection();

    /**
     * Runs once every injected view is bound.
     */
    public abstract void onPostInjection();

    @Override
    protected void onPause() {
        super.onPause();
        // getScreenTag() is also called here, so it must give the same non-null tag throughout the
        // screen's life.
        Reporter.INSTANCE.reportScreenClose(getScreenTag());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Reporter.INSTANCE.reportScreenOpen(getScreenTag());
    }
}
