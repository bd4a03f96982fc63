package pl.valdanix.presszilla.component;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Web view showing one article page; inflated from the reader's layouts.
 */
public class PageView extends WebView {

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
