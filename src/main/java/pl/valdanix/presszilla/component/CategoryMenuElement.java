/*
 * Category header for the menu list: inflates the menu category layout and shows the category name
 * and a bar, both in the category's colour. ReadMenu adds one before each category's article rows.
 */
package pl.valdanix.presszilla.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.database.model.Category;

public class CategoryMenuElement extends FrameLayout {
    private Category category;
    private TextView text;
    private View bar;

    public CategoryMenuElement(Context context) {
        super(context);

        init();
    }

    public CategoryMenuElement(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CategoryMenuElement(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * In the layout editor nothing is inflated, leaving text and bar null, so set works only at
     * runtime.
     */
    private void init(){
        if(!isInEditMode()){
            View view = View.inflate(getContext(), R.layout.menu_index_category, this);

            text = (TextView) view.findViewById(R.id.menu_index_category_name);
            bar = view.findViewById(R.id.menu_index_category_bar);
        }
    }

    /**
     * Stores the category and copies its name and colour into the views; call again to refresh
     * after the category changes.
     */
    public void set(Category category){
        this.category = category;

        text.setText(this.category.getName());
        text.setTextColor(this.category.getColor());
        bar.setBackgroundColor(this.category.getColor());
    }

    public static CategoryMenuElement create(Context context, Category category){
        CategoryMenuElement elem = new CategoryMenuElement(context);
        elem.set(category);

        return elem;
    }

}
