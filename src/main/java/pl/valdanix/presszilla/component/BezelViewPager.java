/*
 * ViewPager that lets a swipe begin only near the left or right screen edge. A down event within
 * MARGIN_PX of either edge sets scrolling; while scrolling or finishing, events pass to the pager,
 * otherwise they are neither intercepted nor consumed. init must run with the reading activity to
 * measure screen width and register it as page listener.
 */
package pl.valdanix.presszilla.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import pl.valdanix.presszilla.utility.SizeUtility;
import pl.valdanix.presszilla.view.activity.ReadPressZillaActivity;

public class BezelViewPager extends ViewPager {

    /**
     * Static, so shared by every instance; each constructor overwrites it with 24 dp in pixels, or
     * 0 in the layout editor.
     */
    private static int MARGIN_PX;

    private Boolean scrolling = false;
    private boolean finishing;

    /**
     * Zero until init runs, so before then a down event with a positive x passes the right-edge
     * test.
     */
    private int screenWidth;

    public BezelViewPager(Context context) {
        super(context);
        if (!isInEditMode()) {
            MARGIN_PX = SizeUtility.dpToPixels(24, context);
        } else {
            MARGIN_PX = 0;
        }
    }

    public BezelViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            MARGIN_PX = SizeUtility.dpToPixels(24, context);
        } else {
            MARGIN_PX = 0;
        }
    }

    public void init(ReadPressZillaActivity activity) {
        DisplayMetrics size = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(size);
        screenWidth = size.widthPixels;
        setOnPageChangeListener(activity);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Example: with screenWidth 1080 and MARGIN_PX 72, a down at x 30 or 1050 starts
            // scrolling; one at x 500 does not.
            if ((int) event.getX() < MARGIN_PX || (int) event.getX() > screenWidth - MARGIN_PX)
                scrolling = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // After the finger lifts (or the gesture is cancelled), events still reach the pager so
            // it can settle. finishing clears once the pager stops consuming them.
            finishing = true;
            scrolling = false;
        }

        if (scrolling || finishing) {
            result = super.onInterceptTouchEvent(event);
            if (!result)
                finishing = false;
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Mirrors the intercept check, so a gesture that reaches this view directly follows
            // the same edge rule.
            if ((int) event.getX() < MARGIN_PX || (int) event.getX() > screenWidth - MARGIN_PX)
                scrolling = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            finishing = true;
            scrolling = false;
        }

        if (scrolling || finishing){
            result = super.onTouchEvent(event);
            if (!result)
                finishing = false;
        }

        return result;
    }
}
