/*
 * Menu row view for one article: inflates a row layout, shows the title and toggles a highlight
 * background when selected. The static create factory fills it from an Article, storing the
 * article's remote id and the caller's position counter, which click handlers later report back.
 */
package pl.valdanix.presszilla.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.database.model.Article;

public class ArticleMenuElement extends FrameLayout {
    private Article article;
    private TextView text;
    private LinearLayout core;
    private boolean selected;
    private int pos;
    private int id;

    public ArticleMenuElement(Context context) {
        super(context);

        init();
    }

    public ArticleMenuElement(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ArticleMenuElement(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public Article getArticle() {
        return article;
    }

    /**
     * Overrides View.getId; the value is the article's remote id set by create, held in this
     * class's own field.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPos() {
        return pos;
    }

    /**
     * Inflation is skipped in the layout editor, leaving text and core null, so set and
     * setSelected need a runtime instance.
     */
    private void init(){
        if(!isInEditMode()){
            View view = View.inflate(getContext(), R.layout.menu_index_article, this);

            text = (TextView) view.findViewById(R.id.menu_index_article_name);
            core = (LinearLayout) view.findViewById(R.id.menu_index_article_core);
            core.setBackgroundColor(Color.TRANSPARENT);
            selected = false;
        }
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Overrides View.setSelected: true paints the core a half-transparent colour (alpha 0x80),
     * false makes it transparent.
     */
    public void setSelected(boolean mSelected) {
        this.selected = mSelected;
        core.setBackgroundColor(this.selected ? 0x80DA2A4A : Color.TRANSPARENT);
    }

    public void set(Article article){
        this.article = article;

        text.setText(this.article.getTitle());
    }

    public static ArticleMenuElement create(Context context, Article article, int cnt){
        ArticleMenuElement elem = new ArticleMenuElement(context);
        elem.set(article);
        elem.setId(article.getRemoteId());
        elem.pos = cnt;

        return elem;
    }
}
