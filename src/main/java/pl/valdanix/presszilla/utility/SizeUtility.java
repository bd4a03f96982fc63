/*
 * Converts density-independent pixels to physical pixels using the context's display metrics, and
 * the int cast truncates the float result toward zero.
 */
package pl.valdanix.presszilla.utility;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public final class SizeUtility {
    private SizeUtility() {
    }

    public static int dpToPixels(int dp, Context context) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            dp, r.getDisplayMetrics());
    }
}
