/*
 * Bookmark row view showing an article's title and a bookmark-date line, with a highlight
 * background toggled by selection. create fills it from an Article and records the article's
 * remote id and the caller's list position, which BookmarkMenu hands to its listener on click.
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

public class BookmarkMenuElement extends FrameLayout {
    private Article article;
    private TextView text;
    private TextView date;
    private LinearLayout core;
    private boolean selected;
    private int pos;
    private int id;

    public BookmarkMenuElement(Context context) {
        super(context);

        init();
    }

    public BookmarkMenuElement(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public BookmarkMenuElement(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public Article getArticle() {
        return article;
    }

    /**
     * Overrides View.getId with the article's remote id, kept in this class's own field and set by
     * create.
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
     * Views are inflated only at runtime; in the layout editor text, date and core stay null.
     */
    private void init(){
        if(!isInEditMode()){
            View view = View.inflate(getContext(), R.layout.menu_index_bookmark, this);

            text = (TextView) view.findViewById(R.id.menu_index_bookmark_name);
            date = (TextView) view.findViewById(R.id.menu_index_bookmark_date);

            core = (LinearLayout) view.findViewById(R.id.menu_index_bookmark_core);
            core.setBackgroundColor(Color.TRANSPARENT);
            selected = false;
        }
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * true gives the core a half-transparent background (alpha 0x80), false a transparent one;
     * isSelected reads the flag back.
     */
    public void setSelected(boolean mSelected) {
        this.selected = mSelected;
        core.setBackgroundColor(this.selected ? 0x80DA2A4A : Color.TRANSPARENT);
    }

    public void set(Article article){
        this.article = article;

        text.setText(this.article.getTitle());
        // The label is joined to getBookmarkedAt by string concatenation, so the shown text is
        // that value's string form.
        date.setText("Dodano: " + this.article.getBookmarkedAt());
    }

    public static BookmarkMenuElement create(Context context, Article article, int cnt){
        BookmarkMenuElement elem = new BookmarkMenuElement(context);
        elem.set(article);
        elem.setId(article.getRemoteId());
        elem.pos = cnt;

        return elem;
    }
}
