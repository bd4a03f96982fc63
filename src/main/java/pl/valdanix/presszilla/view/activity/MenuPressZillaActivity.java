/*
 * Replaces PressZillaActivity's setContentView with a drawer setup, so the screen's layout becomes
 * the drawer's content. Because setLayout runs first in onCreate, the drawer and its menu view
 * exist before essentialsInit and injection. The side menu has a fixed width and a shadow, and it
 * does not open by swipe.
 */
package pl.valdanix.presszilla.view.activity;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.utility.SizeUtility;

/**
 * Base of the screens with a side menu: the layout goes into a left MenuDrawer whose menu is
 * getMenuResourceId(), built as in ReadPressZillaActivity. The rest of the start is
 * PressZillaActivity's.
 */
public abstract class MenuPressZillaActivity extends PressZillaActivity {

    protected MenuDrawer menuDrawer;

    @Override
    protected void setLayout() {
        // BEHIND places the menu under the content, which slides aside to reveal it.
        menuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT, MenuDrawer.MENU_DRAG_CONTENT);
        menuDrawer.setContentView(getLayoutResourceId());
        menuDrawer.setMenuView(getMenuResourceId());
        // 320 dp is converted for the screen's density, e.g. 640 pixels at a density of 2.
        menuDrawer.setMenuSize(SizeUtility.dpToPixels(320, this));
        menuDrawer.setDropShadowEnabled(true);
        menuDrawer.setDropShadow(R.drawable.menu_shadow);
        menuDrawer.setDropShadowSize(SizeUtility.dpToPixels(2, this));
        // No touch gesture opens the drawer; only code can open it.
        menuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
    }

    public abstract int getMenuResourceId();
}
