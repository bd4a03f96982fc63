/*
 * Index row view that inflates the article layout and shows an article's title; the static create
 * factory builds one and fills it in a single call.
 */
package pl.valdanix.presszilla.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.database.model.Article;

public class ArticleElement extends FrameLayout {
    private Article article;
    private TextView text;

    public ArticleElement(Context context) {
        super(context);

        init();
    }

    public ArticleElement(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ArticleElement(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public Article getArticle() {
        return article;
    }

    /**
     * In the layout editor nothing is inflated and text stays null, so set must only run in a real
     * app.
     */
    private void init(){
        if(!isInEditMode()){
            View view = View.inflate(getContext(), R.layout.index_article, this);

            text = (TextView) view.findViewById(R.id.index_article_name);
        }
    }

    public void set(Article article){
        this.article = article;

        text.setText(this.article.getTitle());
    }

    /**
     * Equivalent to constructing with a context and then calling set; the article must be
     * non-null, since set reads its title.
     */
    public static ArticleElement create(Context context, Article article){
        ArticleElement elem = new ArticleElement(context);
        elem.set(article);

        return elem;
    }

}
