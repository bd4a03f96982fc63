/*
 * Menu list that lays out each category header followed by its article rows and keeps one article
 * highlighted. Rows get a running position across all categories and are stored by it; clicking a
 * row highlights every row with the same article id, then passes id and position to the listener.
 */
package pl.valdanix.presszilla.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.List;

import pl.valdanix.presszilla.database.model.Article;
import pl.valdanix.presszilla.database.model.Category;

public class ReadMenu extends LinearLayout {

    public interface IArticleSelected
    {
        void onArticleSelected(int id, int pos);
    }

    private HashMap<Integer, ArticleMenuElement> articles;
    private IArticleSelected listener;

    public ReadMenu(Context context) {
        super(context);

        if(!isInEditMode()) {
            init();
        }
    }

    public ReadMenu(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        if(!isInEditMode())
        {
            init();
        }
    }

    public ReadMenu(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        if(!isInEditMode())
        {
            init();
        }
    }

    public void createFromList(List<Category> categories)
    {

        // Not reset per category: with two articles in the first category and three in the second,
        // positions run 0 to 4.
        int cnt = 0;

        for(Category category : categories)
        {
            addView(CategoryMenuElement.create(getContext(), category));

            for(final Article article : category.getArticles())
            {
                final ArticleMenuElement element = ArticleMenuElement.create(getContext(), article, cnt);
                // articles with status 0 stay in the list but are hidden
                if(article.getStatus() == 0)
                    element.setVisibility(GONE);
                element.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSelectedArticle(element.getId());
                        if(listener != null)
                            listener.onArticleSelected(element.getId(), element.getPos());
                    }
                });

                // Hidden rows are stored and counted as well, so positions stay in step with the
                // full article order.
                articles.put(cnt, element);

                ++cnt;

                addView(element);
            }
        }
    }

    private void init()
    {
        removeAllViews();
        articles = new HashMap<>();
    }

    public void setListener(IArticleSelected listener)
    {
        this.listener = listener;
    }

    /**
     * Scans every stored row; any row whose id equals articleId is selected and the rest cleared,
     * so an id that matches no row clears every highlight.
     */
    public void setSelectedArticle(int articleId)
    {
        for(ArticleMenuElement elem : articles.values())
        {
            if(elem.getId() == articleId)
                elem.setSelected(true);
            else
                elem.setSelected(false);
        }
    }
}
