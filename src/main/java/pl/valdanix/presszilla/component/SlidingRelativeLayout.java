/*
 * RelativeLayout whose horizontal position can be read and set as a fraction of the display width,
 * measuring the display again on every call.
 */
package pl.valdanix.presszilla.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class SlidingRelativeLayout extends RelativeLayout {

    DisplayMetrics out = new DisplayMetrics();
    WindowManager manager;

    public SlidingRelativeLayout(Context context) {
        super(context);
        manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public SlidingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public SlidingRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public float getXFraction() {
        manager.getDefaultDisplay().getMetrics(out);
        final int width = out.widthPixels;
        // Example: on a 1080-pixel-wide display with X at 540 this returns 0.5; a zero width
        // returns 0 instead of dividing.
        return width == 0 ? 0 : getX() / width;
    }

    public void setXFraction(float xFraction) {
        manager.getDefaultDisplay().getMetrics(out);
        final int width = out.widthPixels;
        // xFraction 1.0 on a 1080-pixel display moves the view to X 1080, one screen width right;
        // a non-positive width pins X at 0.
        setX((width > 0) ? (xFraction * width) : 0);
    }
}
