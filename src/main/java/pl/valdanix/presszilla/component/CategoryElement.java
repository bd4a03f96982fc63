/*
 * Header view for a category: inflates the category layout and, through set or the static create
 * factory, shows the category name in the category's colour above a matching coloured bar.
 */
package pl.valdanix.presszilla.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.database.model.Category;

public class CategoryElement extends FrameLayout {
    private Category category;
    private TextView text;
    private View bar;

    public CategoryElement(Context context) {
        super(context);

        init();
    }

    public CategoryElement(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CategoryElement(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * Skipped in the layout editor, so text and bar are null there and set must only run in a real
     * app.
     */
    private void init(){
        if(!isInEditMode()){
            View view = View.inflate(getContext(), R.layout.index_category, this);

            text = (TextView) view.findViewById(R.id.index_category_name);
            bar = view.findViewById(R.id.index_category_bar);
        }
    }

    public void set(Category category){
        this.category = category;

        text.setText(this.category.getName());
        // The single colour from getColor tints both the name text and the bar background.
        text.setTextColor(this.category.getColor());
        bar.setBackgroundColor(this.category.getColor());
    }

    public static CategoryElement create(Context context, Category category){
        CategoryElement elem = new CategoryElement(context);
        elem.set(category);

        return elem;
    }

}
