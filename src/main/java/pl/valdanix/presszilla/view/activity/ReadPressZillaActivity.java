/*
 * Abstract base for reading screens that puts the content inside a left-side menu drawer sliding
 * behind it, then reports screen open and close around resume and pause. onCreate is final, so
 * subclasses cannot change the fixed setup order. They plug into it through essentialsInit,
 * onPreInjection and onPostInjection.
 */
package pl.valdanix.presszilla.view.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.component.ReadMenu;
import pl.valdanix.presszilla.utility.SizeUtility;
import pl.valdanix.presszilla.utility.bug.reporter.Reporter;

public abstract class ReadPressZillaActivity extends BindingActivity implements IReadPressZillaActivity, ViewPager.OnPageChangeListener, ReadMenu.IArticleSelected {

    protected MenuDrawer menuDrawer;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawer must be attached and given its content view from getLayoutResourceId before
        // ButterKnife.inject runs, or the view lookups would find nothing.
        menuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT, MenuDrawer.MENU_DRAG_CONTENT);
        menuDrawer.setContentView(getLayoutResourceId());
        menuDrawer.setMenuView(getMenuResourceId());
        // The 320 dp width and 2 dp shadow are converted to pixels for the current screen density.
        menuDrawer.setMenuSize(SizeUtility.dpToPixels(320, this));
        menuDrawer.setDropShadowEnabled(true);
        menuDrawer.setDropShadow(R.drawable.menu_shadow);
        menuDrawer.setDropShadowSize(SizeUtility.dpToPixels(2, this));
        // With TOUCH_MODE_NONE, swiping does not open the drawer.
        menuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        essentialsInit();
        onPreInjection();
        ButterKnife.inject(this);
        onPostInjection();
    }

    @Override
    public void essentialsInit() {
        // EMPTY
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the open report in onResume; both use getScreenTag as the key.
        Reporter.INSTANCE.reportScreenClose(getScreenTag());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Reporter.INSTANCE.reportScreenOpen(getScreenTag());
    }
}
