package pl.valdanix.presszilla.view.activity;

import android.os.Bundle;

import butterknife.ButterKnife;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.jetbrains.annotations.NotNull;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.utility.SizeUtility;
import pl.valdanix.presszilla.utility.bug.reporter.Reporter;

/**
 * Base of the screens with a side menu: the layout goes into a left MenuDrawer whose menu is
 * getMenuResourceId(), built as in ReadPressZillaActivity. Then essentialsInit, onPreInjection,
 * view injection and onPostInjection run in that order. Screen open and close go to Reporter.
 */
public abstract class MenuPressZillaActivity extends BindingActivity {

    protected MenuDrawer menuDrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT, 0);
        menuDrawer.setContentView(getLayoutResourceId());
        menuDrawer.setMenuView(getMenuResourceId());
        menuDrawer.setMenuSize(SizeUtility.dpToPixels(320, this));
        menuDrawer.setDropShadowEnabled(true);
        menuDrawer.setDropShadow(R.drawable.menu_shadow);
        menuDrawer.setDropShadowSize(SizeUtility.dpToPixels(2, this));
        menuDrawer.setTouchMode(0);
        essentialsInit();
        onPreInjection();
        // Must follow setContentView on the drawer, so injection finds the layout's views.
        ButterKnife.inject(this);
        onPostInjection();
    }

    public abstract int getLayoutResourceId();

    public abstract int getMenuResourceId();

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
        Reporter.INSTANCE.reportScreenClose(getScreenTag());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Reporter.INSTANCE.reportScreenOpen(getScreenTag());
    }
}
