/*
 * Binds ReadActivity's layout views to its fields and wires three click handlers. inject looks up
 * each view by resource id through the finder, casts it to the field's type and stores it on the
 * target. The three menu buttons also get a listener that calls the matching handler method on the
 * target. reset nulls every field set here, so the target no longer holds the views. inject must
 * run once the target's layout exists, because every lookup is required.
 */
package pl.valdanix.presszilla.view.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.simonvt.menudrawer.SlidingDrawer;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.component.BezelViewPager;
import pl.valdanix.presszilla.component.BookmarkMenu;
import pl.valdanix.presszilla.component.PageView;
import pl.valdanix.presszilla.component.ReadMenu;
import pl.valdanix.presszilla.view.component.MenuItem;

public class ReadActivity$$ViewInjector<T extends ReadActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each block finds, casts and assigns before the
        // next lookup overwrites it.
        View view;
        // findRequiredView fails when the id is absent, and the quoted text names the field and
        // method in that failure message.
        view = (View) finder.findRequiredView(source, R.id.ar_menu_set_bookmark_button, "field 'bookmarkButton' and method 'onBookmarkButtonClick'");
        target.bookmarkButton = (MenuItem) finder.castView(view, R.id.ar_menu_set_bookmark_button, "field 'bookmarkButton'");
        // DebouncingOnClickListener drops a tap that arrives before the previous one is handled,
        // so a double tap does not flip the bookmark twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onBookmarkButtonClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ar_menu_bookmarks_button, "field 'bookmarksButton' and method 'onBookmarksButtonClick'");
        target.bookmarksButton = (MenuItem) finder.castView(view, R.id.ar_menu_bookmarks_button, "field 'bookmarksButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onBookmarksButtonClick();
            }
        });
        // Views without a click method are only found and cast; a layout view of the wrong class
        // makes castView fail, naming the field.
        view = (View) finder.findRequiredView(source, R.id.ar_m_content_bookmarks, "field 'bookmarksHolder'");
        target.bookmarksHolder = (BookmarkMenu) finder.castView(view, R.id.ar_m_content_bookmarks, "field 'bookmarksHolder'");
        view = (View) finder.findRequiredView(source, R.id.ar_menu_menu_image, "field 'logo'");
        target.logo = (ImageView) finder.castView(view, R.id.ar_menu_menu_image, "field 'logo'");
        view = (View) finder.findRequiredView(source, R.id.ar_menu_menu_button, "field 'indexButton' and method 'onMenuButtonClick'");
        target.indexButton = (MenuItem) finder.castView(view, R.id.ar_menu_menu_button, "field 'indexButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onMenuButtonClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ar_m_content, "field 'menuHolder'");
        target.menuHolder = (ReadMenu) finder.castView(view, R.id.ar_m_content, "field 'menuHolder'");
        view = (View) finder.findRequiredView(source, R.id.ar_pager, "field 'pager'");
        target.pager = (BezelViewPager) finder.castView(view, R.id.ar_pager, "field 'pager'");
        view = (View) finder.findRequiredView(source, R.id.ar_single, "field 'singleArticleView'");
        target.singleArticleView = (PageView) finder.castView(view, R.id.ar_single, "field 'singleArticleView'");
        view = (View) finder.findRequiredView(source, R.id.ar_m_menu, "field 'innerMenu'");
        target.innerMenu = (SlidingDrawer) finder.castView(view, R.id.ar_m_menu, "field 'innerMenu'");
    }

    @Override
    public void reset(T target) {
        // Drops references to all nine injected views; the click listeners set in inject stay on
        // the views themselves.
        target.bookmarkButton = null;
        target.bookmarksButton = null;
        target.bookmarksHolder = null;
        target.logo = null;
        target.indexButton = null;
        target.menuHolder = null;
        target.pager = null;
        target.singleArticleView = null;
        target.innerMenu = null;
    }
}
