/*
 * Shows one publication's articles for reading, either as swipeable pager pages or, for articles
 * outside the visible list, in a single web view. onPreInjection loads the publication named in
 * the intent. onPostInjection then sets up the drawers, menu buttons and pager and picks the
 * starting article. Menu taps, page swipes and in-article links all lead to the same show-article
 * steps. currentArticleId is the shared state: each change closes the reading-time record for the
 * old article, logs a visit for the new one and restarts the timer, and pause and resume bracket
 * that timer too.
 */
package pl.valdanix.presszilla.view.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.HashMap;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.SlidingDrawer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.MainApplication;
import pl.valdanix.presszilla.base.BuildConfig;
import pl.valdanix.presszilla.component.BezelViewPager;
import pl.valdanix.presszilla.component.BookmarkMenu;
import pl.valdanix.presszilla.component.PageView;
import pl.valdanix.presszilla.component.ReadMenu;
import pl.valdanix.presszilla.database.Database;
import pl.valdanix.presszilla.database.model.Article;
import pl.valdanix.presszilla.database.model.Publication;
import pl.valdanix.presszilla.database.model.Stat;
import pl.valdanix.presszilla.database.model.User;
import pl.valdanix.presszilla.event.Event;
import pl.valdanix.presszilla.utility.ContentScope;
import pl.valdanix.presszilla.utility.SizeUtility;
import pl.valdanix.presszilla.utility.logger.Logger;
import pl.valdanix.presszilla.utility.time.Time;
import pl.valdanix.presszilla.view.component.MenuItem;
import pl.valdanix.presszilla.view.fragment.ArticleFragment;

public class ReadActivity extends ReadPressZillaActivity {
    public static final String TAG = ReadActivity.class.getSimpleName();

    /**
     * Read once when the activity object is built; null means no user is logged in, which every
     * stat call maps to user id -1 and onBackPressed passes on as authorized=false.
     */
    private final User loggedUser = Database.getLoggedUser();

    @InjectView(R.id.ar_m_menu)
    SlidingDrawer innerMenu;

    @InjectView(R.id.ar_pager)
    protected BezelViewPager pager;

    @InjectView(R.id.ar_single)
    protected PageView singleArticleView;

    @InjectView(R.id.ar_m_content)
    protected ReadMenu menuHolder;

    @InjectView(R.id.ar_m_content_bookmarks)
    protected BookmarkMenu bookmarksHolder;

    @InjectView(R.id.ar_menu_menu_image)
    protected ImageView logo;

    private SectionsPagerAdapter adapter;
    /**
     * Cache of pager fragments by position, filled by the adapter; internal links look up the
     * target page here to hand it an anchor.
     */
    private HashMap<Integer, ArticleFragment> articles;

    private WebViewClient webViewClient;

    /**
     * true while the drawer shows the table of contents, false for bookmarks; the drawer listener
     * uses it to light the matching button when the drawer opens.
     */
    private boolean menu;

    @InjectView(R.id.ar_menu_menu_button)
    protected MenuItem indexButton;

    @InjectView(R.id.ar_menu_bookmarks_button)
    protected MenuItem bookmarksButton;

    @InjectView(R.id.ar_menu_set_bookmark_button)
    protected MenuItem bookmarkButton;

    /**
     * -1 means no article has been made current yet; changeCurrentArticleId, setArticle and
     * onResume test for it.
     */
    private int currentArticleId = -1;
    private Publication currentPublication;
    /**
     * Start of the current reading span in milliseconds, reset on every article change and on
     * resume.
     */
    private long readingStartedTime;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_read;
    }

    @Override
    public int getMenuResourceId() {
        return R.layout.activity_read_menu;
    }

    @NotNull
    @Override
    public Publication getPublication() {
        return currentPublication;
    }

    @NotNull
    @Override
    public String getScreenTag() {
        return TAG;
    }

    /**
     * Jumps from a menu entry to an article. A visible article is shown by moving the pager to its
     * index; otherwise the full article list is scanned and the article's index file opens in the
     * single web view, with the bookmark button rebuilt from that article's state. An id found in
     * neither list changes only the drawer and the index button.
     */
    @Override
    public void onArticleSelected(int articleId, int articlePos) {
        menuDrawer.toggleMenu();

        indexButton.setSelected(false);

        // Visible articles are searched first so pager content wins over the single view; return
        // skips the fallback scan.
        for (int i = 0; i < currentPublication.getVisibleArticles().size(); ++i) {
            if (currentPublication.getVisibleArticles().get(i).getRemoteId() == articleId) {
                pager.setCurrentItem(i);
                singleArticleView.setVisibility(View.GONE);
                pager.setVisibility(View.VISIBLE);
                return;
            }
        }

        for (int i = 0; i < currentPublication.getArticlesCount(); ++i) {
            Article article = currentPublication.getArticle(i);
            if (article.getRemoteId() == articleId) {
                changeCurrentArticleId(articleId);
                // The path is resolved against the file manager's entry point; loadIntoWebView
                // checks that the file exists first.
                loadIntoWebView("file://" + article.getIndexFile(MainApplication.getFileManager().getEntryPoint().getAbsolutePath()));
                singleArticleView.setVisibility(View.VISIBLE);
                singleArticleView.invalidate();
                pager.setVisibility(View.GONE);

                boolean bookmarked = article.isBookmarked();

                // Label is "Usuń" when the article is already bookmarked and "Dodaj" otherwise,
                // matching the selected state set next.
                bookmarkButton.setData(new MenuItem.Data.Builder().setOffColor(0xFFC9C8C8).setOnColor(0xFFDA2A4A)
                        .setText(bookmarked ? "Usuń" : "Dodaj").setOffImageRes(R.drawable.ic_bookmark_off).
                                setOnImageRes(R.drawable.ic_bookmark_on).build());
                bookmarkButton.setSelected(bookmarked);
                break;
            }
        }
    }

    /**
     * Loads the file: URL when its local path exists, else a blank page, so a missing file does
     * not leave the previous article showing.
     */
    private void loadIntoWebView(String url) {

        File temp = new File(Uri.parse(url).getPath());
        if (temp.exists()) {
            singleArticleView.loadUrl(url);
        } else {
            singleArticleView.loadUrl("about:blank");
        }
    }

    /**
     * Back first closes an open drawer and clears both button highlights. Only with the drawer
     * closed does it leave: the content scope is reset to BuildConfig.TITLE_ID and the phone or
     * tablet main activity is started with CLEAR_TOP, so an existing instance is reused and the
     * activities above it are dropped.
     */
    @Override
    public void onBackPressed() {
        if (menuDrawer.isMenuVisible()) {
            menuDrawer.closeMenu();

            indexButton.setSelected(false);
            bookmarksButton.setSelected(false);
        } else {
            ContentScope.INSTANCE.setScope(BuildConfig.TITLE_ID);

            Intent intent;
            boolean loggedIn =  loggedUser  != null;
            if (MainApplication.isRunningOnTablet()){
                intent =   new Intent(this, MainTabletActivity.class);
            }else{
               intent =   new Intent(this, MainActivity.class);
            }
            intent.putExtra("authorized", loggedIn);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            finish();
        }
    }

    /**
     * Toggles the bookmark of currentArticleId, found by scanning all articles rather than only
     * visible ones, then rebuilds the bookmarks list so it shows the change. Example: an
     * unbookmarked article gives saved=false, it becomes bookmarked and the label turns to "Usuń".
     */
    @OnClick(R.id.ar_menu_set_bookmark_button)
    public void onBookmarkButtonClick() {
        boolean saved = false;
        for (int i = 0; i < currentPublication.getArticlesCount(); ++i) {
            Article article = currentPublication.getArticle(i);
            if (article.getRemoteId() == currentArticleId) {
                saved = article.isBookmarked();
                article.setBookmarked(!saved);
                bookmarkButton.setSelected(!saved);
                break;
            }
        }

        bookmarksHolder.createFromList(getPublication().getArticles());

        bookmarkButton.setData(new MenuItem.Data.Builder().setOffColor(0xFFC9C8C8).setOnColor(0xFFDA2A4A)
                .setText(!saved ? "Usuń" : "Dodaj").setOffImageRes(R.drawable.ic_bookmark_off).
                        setOnImageRes(R.drawable.ic_bookmark_on).build());
    }

    @OnClick(R.id.ar_menu_bookmarks_button)
    public void onBookmarksButtonClick() {
        // menu=false marks bookmarks mode for the drawer listener and for saved state.
        menu = false;
        // While the bookmarks button is lit, this click closes the drawer.
        if (bookmarksButton.isSelected()) {
            menuHolder.setVisibility(View.GONE);
            bookmarksHolder.setVisibility(View.VISIBLE);

            menuDrawer.closeMenu();

            indexButton.setSelected(false);
            bookmarksButton.setSelected(false);
        } else {
            // Both highlights are set before opening so only one button shows as lit.
            bookmarksButton.setSelected(true);
            indexButton.setSelected(false);
            menuHolder.setVisibility(View.GONE);
            bookmarksHolder.setVisibility(View.VISIBLE);

            menuDrawer.openMenu();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Handles links from the single web view and, through setLinkHandler, from every pager
        // fragment.
        webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = true;

                if (url.startsWith("rpw://artykul/")) {
                    handleInternalLink(url);
                } else if (url.startsWith("rpw://")) {
                    handleExternalLink(url);
                } else {
                    handled = super.shouldOverrideUrlLoading(view, url);
                }

                return handled;
            }

            private void handleInternalLink(String url) {
                url = url.substring(14);

                String marker = "";
                if (url.contains("#")) {
                    String split[] = url.split("#");
                    url = split[0].replaceAll("/", "");
                    marker = "#" + split[1];
                }

                Integer articleId = Integer.parseInt(url);
                // Same two-step search as onArticleSelected: a visible article moves the pager and
                // passes the marker to the cached fragment at that index; otherwise the article
                // opens in the single view with the marker appended to its file URL.
                for (int i = 0; i < currentPublication.getVisibleArticles().size(); ++i) {
                    Article article = currentPublication.getVisibleArticles().get(i);
                    if (article.getRemoteId() == articleId) {
                        singleArticleView.setVisibility(View.GONE);
                        pager.setVisibility(View.VISIBLE);
                        pager.setCurrentItem(i, true);
                        ArticleFragment fragment = articles.get(i);
                        // The marker is empty when the link had no # part.
                        fragment.setAnchor(marker);
                        return;
                    }
                }
                for (int i = 0; i < currentPublication.getArticlesCount(); ++i) {
                    Article article = currentPublication.getArticle(i);
                    if (article.getRemoteId() == articleId) {
                        changeCurrentArticleId(articleId);
                        loadIntoWebView("file://" + article.getIndexFile(MainApplication.getFileManager().getEntryPoint().getAbsolutePath()) + marker);
                        singleArticleView.setVisibility(View.VISIBLE);
                        singleArticleView.invalidate();
                        pager.setVisibility(View.GONE);

                        boolean saved = article.isBookmarked();

                        bookmarkButton.setData(new MenuItem.Data.Builder().setOffColor(0xFFC9C8C8).setOnColor(0xFFDA2A4A)
                                .setText(saved ? "Usuń" : "Dodaj").setOffImageRes(R.drawable.ic_bookmark_off).
                                        setOnImageRes(R.drawable.ic_bookmark_on).build());
                        bookmarkButton.setSelected(saved);
                        break;
                    }
                }
            }

            private void handleExternalLink(String url) {
                // strip "rpw://" and restore the missing colon of the scheme
                url = url.substring(6);

                if (url.startsWith("http//") || url.startsWith("https//"))
                    url = url.replaceFirst("//", "://");
                else if (!url.startsWith("http"))
                    url = "http://" + url;

                // ACTION_VIEW hands the URL to another app such as a browser, while the web view
                // stays on the article.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                startActivity(intent);
            }
        };

        singleArticleView.setWebViewClient(webViewClient);
        final WebSettings webSettings = singleArticleView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setDomStorageEnabled(true);
        singleArticleView.setAlwaysDrawnWithCacheEnabled(true);

        // Consuming the long click and marking the view not long-clickable keeps a long press from
        // starting text selection or context actions.
        singleArticleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        singleArticleView.setLongClickable(false);
        singleArticleView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves drawer mode, both highlights and the current article so onRestoreInstanceState can
        // rebuild the same screen.
        super.onSaveInstanceState(outState);

        outState.putBoolean("menu", menu);
        outState.putBoolean("index", indexButton.isSelected());
        outState.putBoolean("bookmarks", bookmarksButton.isSelected());
        outState.putInt("articleId", currentArticleId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the reading timer after onPause closed the previous span, but only once an
        // article has been chosen.
        if(currentArticleId != -1) {
            startReadingArticle();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the saved article through setArticle, which also selects it in the table of
        // contents, then puts back the highlights and whichever drawer list the saved mode shows.
        super.onRestoreInstanceState(savedInstanceState);

        menu = savedInstanceState.getBoolean("menu", false);
        currentArticleId = savedInstanceState.getInt("articleId", -1);
        if (currentArticleId != -1) {
            setArticle();
        }
        final boolean index = savedInstanceState.getBoolean("index", false);
        indexButton.setSelected(index);
        final boolean bookmarks = savedInstanceState.getBoolean("bookmarks", false);
        bookmarksButton.setSelected(bookmarks);

        menuHolder.setVisibility(menu ? View.VISIBLE : View.GONE);
        bookmarksHolder.setVisibility(menu ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.ar_menu_menu_button)
    public void onMenuButtonClick() {
        menu = true;
        if (indexButton.isSelected()) {
            menuHolder.setVisibility(View.VISIBLE);
            bookmarksHolder.setVisibility(View.GONE);

            menuDrawer.closeMenu();

            indexButton.setSelected(false);
            bookmarksButton.setSelected(false);
        } else {
            bookmarksButton.setSelected(false);
            indexButton.setSelected(true);
            menuHolder.setVisibility(View.VISIBLE);
            bookmarksHolder.setVisibility(View.GONE);

            menuDrawer.openMenu();
        }
    }

    @Subscribe
    public void onNewEventReceived(@Nullable Event event) {
        if (event != null) {
            switch (event) {
                case OPEN_MENU: {
                    innerMenu.openMenu();
                }
                break;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        int articleId = adapter.getItem(position).getArticleId();
        menuHolder.setSelectedArticle(articleId);
        changeCurrentArticleId(articleId);
        boolean bookmarked = currentPublication.getVisibleArticles().get(position).isBookmarked();

        bookmarkButton.setData(new MenuItem.Data.Builder().setOffColor(0xFFC9C8C8).setOnColor(0xFFDA2A4A)
                .setText(bookmarked ? "Usuń" : "Dodaj").setOffImageRes(R.drawable.ic_bookmark_off).
                        setOnImageRes(R.drawable.ic_bookmark_on).build());
        bookmarkButton.setSelected(bookmarked);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Closes the reading-time record when the screen leaves the foreground; onResume opens a
        // new span.
        finishReadingArticle();

        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onPostInjection() {
        // A null publication means onPreInjection already called finish, so no setup runs.
        if (currentPublication == null) {
            return;
        }
        // Bezel mode lets the inner drawer be dragged open only from a 32 dp strip at its edge.
        innerMenu.setTouchMode(SlidingDrawer.TOUCH_MODE_BEZEL);
        innerMenu.setTouchBezelSize(SizeUtility.dpToPixels(32, this));
        innerMenu.setDropShadowEnabled(false);

        logo.setVisibility(getResources().getBoolean(R.bool.isTablet) ? View.VISIBLE : View.INVISIBLE);

        // Keeps the button highlights in step with the drawer when it is swiped open or shut
        // rather than toggled by the buttons; states other than open and closed leave them as they
        // are.
        menuDrawer.setOnDrawerStateChangeListener(new MenuDrawer.OnDrawerStateChangeListener() {
            @Override
            public void onDrawerSlide(float openRatio, int offsetPixels) {

            }

            @Override
            public void onDrawerStateChange(int oldState, int newState) {
                if (newState == MenuDrawer.STATE_CLOSED) {
                    indexButton.setSelected(false);
                    bookmarksButton.setSelected(false);
                } else if (newState == MenuDrawer.STATE_OPEN) {
                    if (ReadActivity.this.menu) {
                        indexButton.setSelected(true);
                        bookmarksButton.setSelected(false);
                    } else {
                        bookmarksButton.setSelected(true);
                        indexButton.setSelected(false);
                    }
                }
            }
        });

        indexButton.setData(new MenuItem.Data.Builder().setOffColor(0xFFC9C8C8).setOnColor(0xFFDA2A4A).
                setText("Spis treści").setOffImageRes(R.drawable.ic_menu_off).
                setOnImageRes(R.drawable.ic_menu_on).build());

        bookmarksButton.setData(new MenuItem.Data.Builder().setOffColor(0xFFC9C8C8).setOnColor(0xFFDA2A4A).
                setText("Zakładki").setOffImageRes(R.drawable.ic_bookmarks_off).
                setOnImageRes(R.drawable.ic_bookmarks_on).build());

        bookmarkButton.setData(new MenuItem.Data.Builder().setOffColor(0xFFC9C8C8).setOnColor(0xFFDA2A4A).
                setText("Dodaj").setOffImageRes(R.drawable.ic_bookmark_off).
                setOnImageRes(R.drawable.ic_bookmark_on).build());

        // The adapter and its fragment cache exist before the pager gets the adapter, since
        // getItem reads articles.
        adapter = new SectionsPagerAdapter(getFragmentManager());
        articles = new HashMap<>();
        pager.init(this);
        pager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive.
        pager.setOffscreenPageLimit(1);
        menuHolder.createFromList(getPublication().getCategories());
        bookmarksHolder.createFromList(getPublication().getArticles());
        bookmarksHolder.setListener(this);
        menuHolder.setListener(this);

        // With no visible articles the pager has nothing to show and setArticle could not read
        // index 0, so the screen closes.
        if(currentPublication.getVisibleArticles().size() == 0){
             finish();
             overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
             return;
         }


            // Picks the starting article, then logs one visit to the publication.
            setArticle();
        Stat.newInstancePostponedSync(Stat.Mode.PUBLICATION, Stat.Type.VISITS, currentPublication.getRemoteId(), (loggedUser == null ? -1 : loggedUser.getRemoteId()), 1, System.currentTimeMillis());
    }

    /**
     * Uses the restored id when there is one, else the first visible article, and makes it current
     * through changeCurrentArticleId so the stats and timer follow.
     */
    private void setArticle() {
        int articleId = currentArticleId;
        if (articleId == -1) {
            articleId = currentPublication.getVisibleArticles().get(0).getRemoteId();
        }
        changeCurrentArticleId(articleId);
        menuHolder.setSelectedArticle(articleId);
    }

    @Override
    public void onPreInjection() {
        // The publication id comes from the "publication" extra, default 0; a missing record
        // closes the screen and leaves currentPublication null for onPostInjection to check.
        currentPublication = Database.getPublication(getIntent().getIntExtra("publication", 0));
        if (currentPublication == null) {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    /**
     * Pager pages are the publication's visible articles in order; a fragment is created once per
     * position and cached in articles.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return currentPublication.getVisibleArticles().size();
        }

        @Override
        public ArticleFragment getItem(int position) {
            ArticleFragment result;
            // A cached fragment is returned as is, keeping the link handler it got when created.
            if (articles.containsKey(position)) {
                Logger.debug("adaasds " + position);
                result = articles.get(position);
            } else {
                ArticleFragment fragment = ArticleFragment
                        .create(currentPublication.getVisibleArticles().get(position), MainApplication.getFileManager());
                fragment.setLinkHandler(webViewClient);
                articles.put(position, fragment);
                Logger.debug("adas " + position);
                result = fragment;
            }
            return result;
        }

        /**
         * Fragments restored with the activity are reattached without getItem, so they are cached
         * and given the link handler here too.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The cast relies on every page being an ArticleFragment, as getItem creates.
            ArticleFragment fragment = (ArticleFragment) super.instantiateItem(container, position);
            fragment.setLinkHandler(webViewClient);
            articles.put(position, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "NOT USED";
        }
    }

    private void reportArticleVisit() {
        // Logs one visit to the current article with the user id, or -1 without a user.
        Stat.newInstancePostponedSync(Stat.Mode.ARTICLE, Stat.Type.VISITS, currentArticleId, (loggedUser == null ? -1 : loggedUser.getRemoteId()), 1, System.currentTimeMillis());
    }

    private void changeCurrentArticleId(int id) {
        // Order matters: the old article's time is recorded before the id changes, so the time
        // goes to the article that was read, and only then do the visit and the new span belong to
        // the new id. When no article is current yet (-1), no time is recorded.
        if(currentArticleId != -1) {
            finishReadingArticle();
        }
        this.currentArticleId = id;
        reportArticleVisit();

        startReadingArticle();
    }

    private void startReadingArticle() {
        readingStartedTime = Time.Current.inMiliseconds();
    }

    private void finishReadingArticle() {
        // Records elapsed milliseconds since readingStartedTime, cast to int, with the start as
        // the timestamp. Example: a start of 1000 and a current time of 6500 give 5500.
        Stat.newInstancePostponedSync(Stat.Mode.ARTICLE, Stat.Type.TIME, currentArticleId, (loggedUser == null ? -1 : loggedUser.getRemoteId()), (int)(Time.Current.inMiliseconds() - readingStartedTime), readingStartedTime);
    }
}
