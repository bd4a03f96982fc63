/*
 * Shows a publication's table of contents as a flat list. create() stores the publication id, and
 * onPreInjection loads that Publication from Database. onPostInjection fills indexList with a row
 * for each category followed by that category's article rows. The close button acts as Back.
 */
package pl.valdanix.presszilla.view.fragment;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.component.ArticleElement;
import pl.valdanix.presszilla.component.CategoryElement;
import pl.valdanix.presszilla.database.Database;
import pl.valdanix.presszilla.database.model.Article;
import pl.valdanix.presszilla.database.model.Category;
import pl.valdanix.presszilla.database.model.Publication;
import pl.valdanix.presszilla.event.Event;

public class IndexFragment extends PressZillaFragment {

    public static final String TAG = IndexFragment.class.getSimpleName();

    @InjectView(R.id.fpti_close)
    protected ImageView closeButton;

    @InjectView(R.id.fpti_index)
    protected LinearLayout indexList;

    private Publication item;
    private int publicationId;

    @Override
    public void essentialsInit() {
        super.essentialsInit();
    }

    @NotNull
    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_publication_tablet_index;
    }

    @OnClick(R.id.fpti_close)
    public void onCloseClick() {
        // Closes the index by acting as the Back key, leaving the activity to decide what to show
        // next.
        getActivity().onBackPressed();
    }

    @Subscribe
    public void onNewEventReceived(@Nullable Event event) {

    }

    @Override
    public void onPostInjection() {
        // Cleared first so a repeated call rebuilds the list rather than appending duplicates.
        // This needs item from onPreInjection and the bound indexList. Example: categories A
        // (articles a1, a2) and B (b1) give rows A, a1, a2, B, b1.
        indexList.removeAllViews();
        for (Category category : item.getCategories()) {
            indexList.addView(CategoryElement.create(getActivity(), category));
            for (Article article : category.getArticles()) {
                indexList.addView(ArticleElement.create(getActivity(), article));
            }
        }
    }

    @Override
    public void onPreInjection() {
        item = Database.getPublication(getArguments().getInt("id"));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public static IndexFragment create(int id) {
        IndexFragment f = new IndexFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        f.setArguments(args);
        return f;
    }
}
