/*
 * Drives the reader activity under Robolectric over a downloaded issue. Most tests open the kiosk,
 * download an issue and reach the reader by tapping its cover; others build the activity directly
 * from a "publication" extra. The static helpers read state back from the view tree: the URL each
 * pager page's WebView last loaded, the WebViewClient that routes internal links, and the
 * index-menu row for an article id. The tests then check paging, menu navigation, bookmarks, link
 * routing, recorded statistics, behaviour after recreation, and that the reader closes for issues
 * it cannot show.
 */
package pl.valdanix.presszilla;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.component.ArticleMenuElement;
import pl.valdanix.presszilla.component.PageView;
import pl.valdanix.presszilla.database.Database;
import pl.valdanix.presszilla.database.model.Stat;
import pl.valdanix.presszilla.view.activity.MainActivity;
import pl.valdanix.presszilla.view.activity.ReadActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reading a downloaded issue (J18) on the phone, with the reader's mends of issue 7.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadTest extends IssueSteps {

    /** The reader that a cover tap on the downloaded issue opens. */
    private ReadActivity read(int issue) throws Exception {
        openKiosk();
        download(issue);
        shown(issue).cover.performClick();
        // Waits until the cover tap has queued a started activity, so that follow(main) runs only
        // once there is an intent to turn into the reader.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return (ReadActivity) follow(main);
    }

    /** What the pager's article pages loaded. */
    private static List<String> pages(ReadActivity reader) {
        List<String> urls = new ArrayList<>();
        ViewGroup pager = (ViewGroup) reader.findViewById(R.id.ar_pager);
        // ViewPager child order need not match item order, and only pages the pager has created
        // are children, so callers check this list with contains rather than by position.
        for (int i = 0; i < pager.getChildCount(); i++) {
            urls.add(shadowOf((WebView) pager.getChildAt(i).findViewById(R.id.page_view_body_page)).getLastLoadedUrl());
        }
        return urls;
    }

    private static WebViewClient links(ReadActivity reader) {
        ViewGroup pager = (ViewGroup) reader.findViewById(R.id.ar_pager);
        // Takes the client from the first pager child only; recreatedReaderFollowsInternalLinks
        // asserts that the single view holds the same instance, so this client stands for link
        // routing in the whole reader.
        return shadowOf((WebView) pager.getChildAt(0).findViewById(R.id.page_view_body_page)).getWebViewClient();
    }

    private static ArticleMenuElement indexRow(ReadActivity reader, int article) {
        ViewGroup menu = (ViewGroup) reader.findViewById(R.id.ar_m_content);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            // Children that are not ArticleMenuElement are skipped, and the match is on the view
            // id, which the rows carry as the article id.
            if (row instanceof ArticleMenuElement && ((ArticleMenuElement) row).getId() == article) {
                return (ArticleMenuElement) row;
            }
        }
        // Throwing AssertionError turns a missing row into a test failure at the lookup, rather
        // than a null dereference later.
        throw new AssertionError("no index row for " + article);
    }

    /** The newest "opens screen" breadcrumb in ACRA's custom data. */
    private static String lastScreenOpened() {
        String last = null;
        // ACRA's custom data is read key by key here, so every five-digit key from 00000 to 99999
        // is probed; for example, i = 42 gives key "00042". A later match overwrites an earlier
        // one, so the highest-numbered breadcrumb counts as newest.
        for (int i = 0; i < 100000; i++) {
            String crumb = ACRA.getErrorReporter().getCustomData(String.format("%05d", i));
            if (crumb != null && crumb.contains("opens screen")) {
                last = crumb;
            }
        }
        // Returns null when no breadcrumb mentions opening a screen, and the caller's endsWith
        // then throws NullPointerException.
        return last;
    }

    @Test
    public void readerPagesTheIssueWithMenusBookmarksLinksAndStats() throws Exception {
        ReadActivity reader = read(101);
        assertTrue(lastScreenOpened().endsWith("opens screen: ReadActivity"));
        ViewPager pager = (ViewPager) reader.findViewById(R.id.ar_pager);
        // Issue 101 is expected to give three pager pages, with the index file of article 1001
        // among those loaded.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(pages(reader).contains("file://" + index(1001).getPath()));
        // Polls, because the visit stat for the first article is not checked synchronously after
        // opening.
        waitFor(() -> statRecorded(Stat.Mode.ARTICLE, Stat.Type.VISITS, 1001));

        reader.findViewById(R.id.ar_menu_menu_button).performClick();
        assertTrue(reader.findViewById(R.id.ar_menu_menu_button).isSelected());
        advance(1000);
        // The one second advanced while the first article is on screen is followed by a jump to
        // article 1003, which sits at pager item 2.
        indexRow(reader, 1003).performClick();
        assertEquals(2, pager.getCurrentItem());
        // The time stat for 1001 is expected only after the pager has moved away from it.
        waitFor(() -> statRecorded(Stat.Mode.ARTICLE, Stat.Type.TIME, 1001));

        // The bookmark button toggles the current article, 1003: the first tap stores it as
        // bookmarked and adds one bookmarks row, and the second tap, 100 ms later, removes both.
        reader.findViewById(R.id.ar_menu_set_bookmark_button).performClick();
        assertTrue(Database.getArticle(1003).isBookmarked());
        assertEquals(1, ((ViewGroup) reader.findViewById(R.id.ar_m_content_bookmarks)).getChildCount());
        advance(100);
        reader.findViewById(R.id.ar_menu_set_bookmark_button).performClick();
        assertFalse(Database.getArticle(1003).isBookmarked());
        assertEquals(0, ((ViewGroup) reader.findViewById(R.id.ar_m_content_bookmarks)).getChildCount());

        WebView page = (WebView) pager.getChildAt(0).findViewById(R.id.page_view_body_page);
        assertTrue(links(reader).shouldOverrideUrlLoading(page, "rpw://artykul/1002"));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(links(reader).shouldOverrideUrlLoading(page, "rpw://http//example.com/promocja"));
        Intent browser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.com/promocja", browser.getDataString());

        advance(1000);
        // Back is expected both to finish the reader and to start MainActivity explicitly.
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }

    /** Issue 7, mends 1 and 2: a hidden article opened from the index or a link shows its own file. */
    @Test
    public void hiddenArticleOpensInTheSingleViewAndIsHighlighted() throws Exception {
        ReadActivity reader = read(101);
        PageView single = (PageView) reader.findViewById(R.id.ar_single);
        reader.findViewById(R.id.ar_menu_menu_button).performClick();
        // Article 1004 is not among the pager pages, so opening it from the index shows it in
        // ar_single, selects its row and clears the selection on 1001.
        indexRow(reader, 1004).performClick();
        assertTrue(indexRow(reader, 1004).isSelected());
        assertFalse(indexRow(reader, 1001).isSelected());
        assertEquals(View.VISIBLE, single.getVisibility());
        assertEquals("file://" + index(1004).getPath(), shadowOf(single).getLastLoadedUrl());

        // Linking to an article held by the pager hides the single view again, while linking to
        // 1004 with a fragment reloads it with the anchor appended to the file URL.
        links(reader).shouldOverrideUrlLoading(single, "rpw://artykul/1002");
        assertEquals(View.GONE, single.getVisibility());
        links(reader).shouldOverrideUrlLoading(single, "rpw://artykul/1004#ramka");
        assertEquals("file://" + index(1004).getPath() + "#ramka", shadowOf(single).getLastLoadedUrl());
    }

    /** A reader recreated with its pages restored still follows internal links through them. */
    @Test
    public void recreatedReaderFollowsInternalLinks() throws Exception {
        openKiosk();
        download(101);
        // Builds the reader from the publication extra, then recreate() runs a full
        // destroy-and-create cycle on it.
        ActivityController<ReadActivity> controller = Robolectric.buildActivity(ReadActivity.class,
                new Intent().putExtra("publication", 101)).setup();
        controller.recreate();
        advance(100);
        ReadActivity reader = controller.get();
        PageView single = (PageView) reader.findViewById(R.id.ar_single);
        // After recreation the single view and the first pager page must share one client, and a
        // link to 1002 through it must still move the restored pager to item 1.
        WebViewClient client = shadowOf(single).getWebViewClient();
        assertSame(client, links(reader));
        assertTrue(client.shouldOverrideUrlLoading(single, "rpw://artykul/1002"));
        assertEquals(1, ((ViewPager) reader.findViewById(R.id.ar_pager)).getCurrentItem());
    }

    /** Issue 7, mend 3: an article whose file is missing shows a blank page. */
    @Test
    public void missingArticleFileShowsABlankPage() throws Exception {
        ReadActivity reader = read(103);
        // Issue 103 gives two pager pages: one loads about:blank in place of a missing file, and
        // the other loads article 3001.
        assertEquals(2, ((ViewPager) reader.findViewById(R.id.ar_pager)).getAdapter().getCount());
        assertTrue(pages(reader).contains("about:blank"));
        assertTrue(pages(reader).contains("file://" + index(3001).getPath()));
    }

    /** Issue 7, mends 4 and 5: the reader closes, without a crash, for an issue it cannot show. */
    @Test
    public void readerClosesForAnUnknownIssueOrOneWithoutVisibleArticles() throws Exception {
        ReadActivity unknown = Robolectric.buildActivity(ReadActivity.class,
                new Intent().putExtra("publication", 999)).setup().get();
        // Publication 999 is unknown, so the reader is expected to finish already during setup.
        assertTrue(unknown.isFinishing());

        // Edits the catalogue held by the stub server in place, setting status_slajdow to 0 on
        // every article of the first entry under wydania, so that no article of that issue is
        // visible.
        for (JsonNode category : server.getCatalogue().path("wydania").path(0).path("kategorie")) {
            for (JsonNode article : category.path("artykuly")) {
                ((ObjectNode) article).put("status_slajdow", 0);
            }
        }
        // openKiosk runs after the edit, so that the reader for 101 is built against the altered
        // catalogue.
        openKiosk();
        ReadActivity hidden = Robolectric.buildActivity(ReadActivity.class,
                new Intent().putExtra("publication", 101)).setup().get();
        assertTrue(hidden.isFinishing());
    }
}
