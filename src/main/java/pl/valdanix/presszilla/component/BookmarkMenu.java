/*
 * Vertical list that rebuilds itself from articles, adding one BookmarkMenuElement per bookmarked
 * article and forwarding clicks to an IArticleSelected listener with the article's remote id and
 * position.
 */
package pl.valdanix.presszilla.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import pl.valdanix.presszilla.database.model.Article;

public class BookmarkMenu extends LinearLayout {

    private ReadMenu.IArticleSelected listener;

    public BookmarkMenu(Context context) {
        super(context);

        if (!isInEditMode()) {
            init();
        }
    }

    public BookmarkMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            init();
        }
    }

    public BookmarkMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            init();
        }
    }

    public void createFromList(ArrayList<Article> arts) {
        removeAllViews();

        // cnt counts every article, not only bookmarked ones, so pos is the index in the full
        // list: with [unbookmarked A, bookmarked B], B gets pos 1.
        int cnt = 0;

        for (final Article article : arts) {
            if(article.isBookmarked())
            {
                final BookmarkMenuElement element = BookmarkMenuElement.create(getContext(), article, cnt);
                element.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so one set after createFromList
                        // still gets clicks; with none set, clicks are ignored.
                        if (listener != null)
                            listener.onArticleSelected(element.getId(), element.getPos());
                    }
                });
                addView(element);
            }
            ++cnt;

        }
    }

    private void init() {
        removeAllViews();
    }

    public void setListener(ReadMenu.IArticleSelected listener) {
        this.listener = listener;
    }
}
