/*
 * An icon view that shows an open-menu or close-menu icon according to a visibility flag, tinted
 * with the same theme colour in both states. Each constructor applies the initial false state, so
 * a new toggler shows the open icon. It only tracks the flag and does not show or hide a menu
 * itself.
 */
package pl.valdanix.presszilla.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import pl.edipresse.mamotoja.R;

public class MenuToggler extends ImageView {

	private boolean menuVisible = false;

	public MenuToggler(Context context) {
		super(context);
		setMenuVisible(menuVisible);
	}

	public MenuToggler(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMenuVisible(menuVisible);
	}

	public MenuToggler(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setMenuVisible(menuVisible);
	}

	public boolean isMenuVisible() {
		return menuVisible;
	}

	public void setMenuVisible(boolean menuVisible) {
		this.menuVisible = menuVisible;
		setImageResource(this.menuVisible ? R.drawable.ic_menu_close : R.drawable.ic_menu_open);
		setColorFilter(getResources().getColor(R.color.viva_theme_color_pink));
	}
}
