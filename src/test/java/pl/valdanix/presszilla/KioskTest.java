/*
 * Drives the phone's MainActivity and the tablet's MainTabletActivity, chosen through a screen
 * qualifier, against the harness server and the store details registered with BillingStandIn.
 * Lists are reached through the fragment's ListView, whose HeaderViewListAdapter wraps a
 * PublicationsListAdapter keyed by issue id. Most checks wait on that adapter's id set or a row's
 * button text, because the server list and the store prices arrive asynchronously. Banner checks
 * move the scheduler clock with advance, and click drains earlier started activities so it returns
 * the intent of its own tap. The catalogue is edited under the server's lock, and scope 6 is
 * restored after each test.
 */
package pl.valdanix.presszilla;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.squareup.otto.Subscribe;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.adapters.PublicationsListAdapter;
import pl.valdanix.presszilla.database.Database;
import pl.valdanix.presszilla.database.Preferences;
import pl.valdanix.presszilla.database.model.Article;
import pl.valdanix.presszilla.database.model.Offer;
import pl.valdanix.presszilla.database.model.Stat;
import pl.valdanix.presszilla.event.Event;
import pl.valdanix.presszilla.network.ServiceWrapper;
import pl.valdanix.presszilla.utility.ContentScope;
import pl.valdanix.presszilla.view.activity.MainActivity;
import pl.valdanix.presszilla.view.activity.MainTabletActivity;
import pl.valdanix.presszilla.view.activity.ReadActivity;
import pl.valdanix.presszilla.view.activity.TitleSelectorActivity;
import pl.valdanix.presszilla.view.component.BannerView;
import pl.valdanix.presszilla.view.dialog.InfoDialog;
import pl.valdanix.presszilla.view.fragment.KioskFragment;
import pl.valdanix.presszilla.view.fragment.LibraryFragment;
import pl.valdanix.presszilla.view.fragment.PublicationsDetailsFragment;
import pl.valdanix.presszilla.view.fragment.SubscriptionsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Kiosk, library, start-up data, prices, tablet details and the title selector (J8-J11, J19, J24),
 * on the phone's MainActivity and the tablet's MainTabletActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class KioskTest extends AppHarness {

    /**
     * Robolectric qualifiers for a tablet-width screen in landscape; tests carrying them get the
     * tablet layouts.
     */
    private static final String TABLET = "sw600dp-land";
    /**
     * Issue 101's description as the catalogue holds it, compared in both the info dialog and the
     * tablet details.
     */
    private static final String DESCRIPTION_101 = "Pierwszy numer roku, bezpłatny: wiosenne trendy, zdrowie i przepisy.";

    @After
    public void scopeBack() {
        ContentScope.INSTANCE.setScope(6);
    }

    /** J8 phone, guest: the server's list with button states, a changed catalogue, then the stored list at once. */
    @Test
    public void phoneKioskShowsServerListThenStoredListAtOnce() throws Exception {
        // Store details for 102: display text, price in micros (7990000 / 1,000,000 = 7.99) and
        // currency code.
        BillingStandIn.registerSku("t6_wydanie_102", "7,99 zł", 7990000, "PLN");
        // Built with String.format in the default locale instead of typed out, so the decimal
        // separator follows the JVM's locale.
        String price = String.format("%3.2f %s", 7.99, "PLN");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = list(first.get(), KioskFragment.TAG);
        // Waiting on the priced label proves both that the list arrived and that the store details
        // reached the row.
        waitFor(() -> row(list, 102) != null && row(list, 102).button.getText().toString().equals(price));
        assertEquals(set(101, 102, 103, 104), ids(list));
        assertEquals("Pobierz", row(list, 101).button.getText().toString());
        assertTrue(row(list, 102).button.isEnabled());
        assertEquals("...", row(list, 104).button.getText().toString());
        assertEquals(View.GONE, row(list, 104).view.getVisibility());

        synchronized (server) {
            ArrayNode issues = (ArrayNode) server.getCatalogue().get("wydania");
            ((ObjectNode) issues.get(0)).put("nazwa", "Magazyn 1/2015 wydanie poprawione");
            ObjectNode added = issues.remove(3).deepCopy();
            added.put("id", 105).put("sku", "t6_wydanie_105").putArray("kategorie");
            issues.add(added);
        }
        // Pausing and resuming reads the catalogue again; the wait needs the new id set and the
        // new name together, since either can arrive first.
        first.pause().resume();
        waitFor(() -> ids(list).equals(set(101, 102, 103, 105)) && title(row(list, 101)).endsWith("poprawione"));
        first.pause().stop().destroy();

        // With the server stopped, the second activity can only show what the first one stored,
        // and it must show it at once, without waitFor.
        server.stop();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView stored = list(second, KioskFragment.TAG);
        assertEquals(set(101, 102, 103, 105), ids(stored));
        // Position 0 of the header adapter is the banner header; its image opens the first
        // banner's link.
        View banner = ((HeaderViewListAdapter) stored.getAdapter()).getView(0, null, stored)
                .findViewById(R.id.am_h_image_header);
        assertEquals("http://example.com/promocja", click(second, banner).getDataString());
    }

    /** J8 tablet, logged reader: the reader's first list marks the issue bought elsewhere, and the free one. */
    @Test
    @Config(qualifiers = TABLET)
    public void tabletKioskOfLoggedReaderShowsReadersList() throws Exception {
        // Logs in through the server, then orders 102 under the reader's token from outside the
        // app, so the reader's list from the server reports 102 as bought.
        ServiceWrapper.login("czytelnik@example.com", "haslo123", 6);
        waitFor(() -> Database.getLoggedUser() != null);
        order(Database.getLoggedUser().getToken(), "t6_wydanie_102");
        MainTabletActivity a = Robolectric.buildActivity(MainTabletActivity.class,
                new Intent().putExtra("authorized", true)).setup().get();
        ListView list = (ListView) a.findViewById(R.id.amt_list);
        waitFor(() -> row(list, 102) != null);
        assertEquals("Pobierz", row(list, 102).button.getText().toString());
        assertEquals("Pobierz", row(list, 101).button.getText().toString());
        assertEquals("...", row(list, 104).button.getText().toString());
        assertEquals(View.GONE, row(list, 102).buttonsHolder.getVisibility());
    }

    /** J9 phone: the library lists only the bought (here: free) issues; a row's info button shows its description. */
    @Test
    public void phoneLibraryListsOnlyBoughtIssues() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The kiosk list is awaited first so the issues are stored before the library is opened.
        waitFor(() -> ids(list(a, KioskFragment.TAG)).size() == 4);
        a.findViewById(R.id.am_m_library).performClick();
        waitFor(() -> a.getFragmentManager().findFragmentByTag(LibraryFragment.TAG) != null
                && ids(list(a, LibraryFragment.TAG)).size() > 0);
        ListView list = list(a, LibraryFragment.TAG);
        // Only 101 and 103 are free in the catalogue, and this guest has bought nothing else.
        assertEquals(set(101, 103), ids(list));
        // The footer that announces an empty library exists but stays hidden while the list has
        // rows.
        assertEquals(View.GONE, footer(list).getVisibility());

        tap(row(list, 101).infoButton);
        waitFor(() -> a.getFragmentManager().findFragmentByTag(InfoDialog.TAG) != null);
        View info = a.getFragmentManager().findFragmentByTag(InfoDialog.TAG).getView();
        assertEquals(DESCRIPTION_101, ((TextView) info.findViewById(R.id.dinfo_description)).getText().toString());
    }

    /** J9 tablet and issue 7 #7: the library scope tells when nothing is bought. */
    @Test
    @Config(qualifiers = TABLET)
    public void tabletLibraryTellsWhenNothingIsBought() throws Exception {
        // Every issue gets a price, so none is free and the guest owns nothing.
        synchronized (server) {
            for (JsonNode issue : server.getCatalogue().get("wydania")) {
                ((ObjectNode) issue).put("cena", 4.99);
            }
        }
        MainTabletActivity a = Robolectric.buildActivity(MainTabletActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.amt_list);
        waitFor(() -> ids(list).size() == 4);
        a.findViewById(R.id.amt_m_library).performClick();
        // On the tablet the library reuses the same list, so its id set drops to empty rather than
        // a new list appearing.
        waitFor(() -> ids(list).isEmpty());
        TextView empty = (TextView) footer(list);
        // The footer then shows the no-purchases message the library keeps for an empty list.
        assertEquals("Nie posiadasz żadnych zakupionych wydań!", empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    /** J10 tablet: banners and offers stored; the top banner rotates, and a click opens its link and stores a stat. */
    @Test
    @Config(qualifiers = TABLET)
    public void startUpDataStoresOffersAndRotatesBanners() throws Exception {
        // Marks stats as just sent, so the new banner stats stay in the local table where
        // bannerStats counts them.
        Preferences.setLastStatsSendTime(System.currentTimeMillis());
        MainTabletActivity a = Robolectric.buildActivity(MainTabletActivity.class).setup().get();
        // Two stored offers and a visit stat for banner 1 show that the start-up data has been
        // applied.
        waitFor(() -> Database.getOffers().size() == 2 && bannerStats(Stat.Type.VISITS, 1) > 0);
        View top = a.findViewById(R.id.upBaner);
        assertEquals("http://example.com/promocja", click(a, top).getDataString());
        // Fifteen seconds of scheduler time move the top banner on to the next one.
        advance(15000);
        assertEquals("http://example.com/prenumerata", click(a, top).getDataString());
        // Only the second click is counted here: a click stores a DOWNLOADS stat for the banner on
        // show, and banner 2 was shown once.
        assertEquals(1, bannerStats(Stat.Type.DOWNLOADS, 2));
    }

    /** J10 phone: the kiosk's top banner keeps rotating after the server's list refreshes the kiosk. */
    @Test
    public void phoneTopBannerRotatesAfterListRefresh() throws Exception {
        // Banners are loaded before the activity starts, so the header has more than one to rotate
        // from the first frame.
        ServiceWrapper.userInit();
        waitFor(() -> Database.getUpBanners().size() > 1);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = list(a, KioskFragment.TAG);
        advance(100);
        // Taken before the server's list arrives, to prove the same view keeps rotating after the
        // kiosk refreshes.
        View banner = list.findViewById(R.id.am_h_image_header);
        assertTrue(banner.isAttachedToWindow());
        waitFor(() -> ids(list).size() == 4);
        advance(100);
        assertEquals("http://example.com/promocja", click(a, banner).getDataString());
        advance(15000);
        assertEquals("http://example.com/prenumerata", click(a, banner).getDataString());

        // With no fallback image (0) the banners still rotate.
        ((BannerView) banner).load(Database.getUpBanners(), 0);
        advance(100);
        assertEquals("http://example.com/promocja", click(a, banner).getDataString());
    }

    /** J10 phone: a newer app revision on the server brings the new-version dialog. */
    @Test
    public void newerAppRevisionShowsNewVersionDialog() throws Exception {
        server.setAppRevision(2000);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Dostępna jest nowa wersja aplikacji. Czy chcesz ją teraz pobrać?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** J11 phone: store prices land on the issue and the offer; the Subscriptions item then shows. */
    @Test
    public void storePricesLandOnIssuesAndOffers() throws Exception {
        BillingStandIn.registerSku("t6_wydanie_104", "9,99 zł", 9990000, "PLN");
        BillingStandIn.registerSku("t6_prenumerata_rok", "149,99 zł", 149990000, "PLN");
        // Built step by step so the Subscriptions item can be seen invisible right after create,
        // before any store price has come in.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        View subscriptions = c.get().findViewById(R.id.am_m_subscription);
        assertEquals(View.INVISIBLE, subscriptions.getVisibility());
        c.start().postCreate(null).resume().visible();
        waitFor(() -> subscriptions.getVisibility() == View.VISIBLE
                && Database.getPublication(104) != null && Database.getPublication(104).getPriceRaw() > 0);
        // 9990000 micros divided by 1,000,000 gives 9.99.
        assertEquals(9.99, Database.getPublication(104).getPriceRaw(), 1e-9);
        assertEquals("PLN", Database.getPublication(104).getCurrency());
        // No details were registered for 102 here, so its raw price stays -1; offers without
        // details keep -1 the same way.
        assertEquals(-1.0, Database.getPublication(102).getPriceRaw(), 0);
        for (Offer offer : Database.getOffers()) {
            assertEquals(offer.getSku().equals("t6_prenumerata_rok") ? 149.99 : -1.0, offer.getPrice(), 1e-9);
        }
    }

    /** J11 phone: store details of an unknown SKU are dropped, and malformed ones leave the database free. */
    @Test
    public void phoneStoreDetailsOfUnknownOrMalformedSkusAreSkipped() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ids(list(a, KioskFragment.TAG)).size() == 4);
        BillingStandIn.registerSku("t6_wydanie_999", "1,99 zł", 1990000, "PLN");
        BillingStandIn.registerSku("t6_wydanie_104", "9,99 zł", 9990000, "PLN");
        // One event asks for an unknown SKU and a known one; the unknown one is dropped and the
        // known one must still be priced.
        Event.GET_SKU_DETAILS.produce(new ArrayList<>(Arrays.asList("t6_wydanie_999", "t6_wydanie_104")));
        waitFor(() -> Database.getPublication(104).getPriceRaw() > 0);
        // The same malformed-details check the tablet test runs, now after prices have already
        // been written once.
        detailsWithoutCurrencyLeaveTheDatabaseFree();
    }

    /** J11 tablet: malformed store details leave the database free. */
    @Test
    @Config(qualifiers = TABLET)
    public void tabletStoreDetailsWithoutCurrencyLeaveTheDatabaseFree() throws Exception {
        MainTabletActivity a = Robolectric.buildActivity(MainTabletActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.amt_list);
        waitFor(() -> ids(list).size() == 4);
        detailsWithoutCurrencyLeaveTheDatabaseFree();
    }

    /** J8, J9 phone: back steps through the screens, each with its menu item lit, and only then leaves. */
    @Test
    public void phoneBackStepsThroughScreensWithTheirMenuItems() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ids(list(a, KioskFragment.TAG)).size() == 4);
        View kiosk = a.findViewById(R.id.am_m_kiosk);
        View library = a.findViewById(R.id.am_m_library);
        View subscriptions = a.findViewById(R.id.am_m_subscription);
        tap(library);
        advance(1000);
        // Library then Subscriptions puts two screens on top of the kiosk.
        tap(subscriptions);
        advance(1000);
        // One back leaves Subscriptions for Library and lights Library's item again.
        back(a);
        assertEquals(LibraryFragment.TAG, shown(a));
        assertTrue(library.isSelected() && !subscriptions.isSelected());
        tap(subscriptions);
        advance(1000);
        assertEquals(SubscriptionsFragment.TAG, shown(a));
        // Two backs: Subscriptions back to Library, then Library back to the kiosk.
        back(a);
        back(a);
        assertEquals(KioskFragment.TAG, shown(a));
        assertTrue(kiosk.isSelected() && !library.isSelected());
        // The kiosk is the last screen: only the next back finishes the activity.
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
    }

    /** J19: a list row opens its details (title, description, cover, state button); the cover of a downloaded issue opens the reader. */
    @Test
    @Config(qualifiers = TABLET)
    public void tabletDetailsShowIssueAndCoverOpensReader() throws Exception {
        MainTabletActivity a = Robolectric.buildActivity(MainTabletActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.amt_list);
        waitFor(() -> ids(list).size() == 4);
        // The cover of a tablet row opens the details pane rather than starting a download.
        tap(row(list, 101).cover);
        waitFor(() -> detailsText(a, R.id.fpt_title).equals("Magazyn 1/2015"));
        assertEquals(DESCRIPTION_101, detailsText(a, R.id.fpt_info_text));
        assertEquals("Pobierz", detailsText(a, R.id.fpt_button));
        assertEquals(View.VISIBLE, details(a).getView().findViewById(R.id.fpt_cover).getVisibility());

        // Makes issue 101 look downloaded by writing an index file for every article. Each mkdirs
        // must return true, so no article folder existed beforehand.
        String entryPoint = MainApplication.getFileManager().getEntryPoint().getAbsolutePath();
        for (Article article : Database.getPublication(101).getArticles()) {
            File index = new File(article.getIndexFile(entryPoint));
            assertTrue(index.getParentFile().mkdirs());
            new FileWriter(index).append("<html></html>").close();
        }
        Intent reader = click(a, details(a).getView().findViewById(R.id.fpt_cover));
        assertEquals(ReadActivity.class.getName(), reader.getComponent().getClassName());
        // The reader receives the issue's remote id in the publication extra.
        assertEquals(101, reader.getIntExtra("publication", -1));
    }

    /** J24: each of the selector's buttons sets title 3 and opens the kiosk. */
    @Test
    public void titleSelectorButtonsOpenKioskOfTitle3() throws Exception {
        for (int button : new int[]{R.id.asel_button1, R.id.asel_button2}) {
            // Scope goes back to 6 each round, so each button visibly changes it to 3.
            ContentScope.INSTANCE.setScope(6);
            Activity selector = Robolectric.buildActivity(TitleSelectorActivity.class).setup().get();
            selector.findViewById(button).performClick();
            assertEquals(3, ContentScope.INSTANCE.getScope());
            Activity main = follow(selector);
            assertEquals(MainActivity.class, main.getClass());
            assertNotNull(main.getFragmentManager().findFragmentByTag(KioskFragment.TAG));
            // The selector finishes itself once it has opened the kiosk.
            assertTrue(selector.isFinishing());
        }
    }

    /**
     * Store details lacking their currency, for an issue and then an offer: each fails to parse
     * inside the price transaction, and another thread must still reach the database.
     */
    private static void detailsWithoutCurrencyLeaveTheDatabaseFree() throws Exception {
        // A null currency leaves the details unparseable as a price, for the issue and then for
        // the offer.
        BillingStandIn.registerSku("t6_wydanie_102", "7,99 zł", 7990000, null);
        assertTrue(databaseFreeAfterTheQuery(Event.GET_SKU_DETAILS, "t6_wydanie_102"));
        BillingStandIn.registerSku("t6_prenumerata_rok", "149,99 zł", 149990000, null);
        assertTrue(databaseFreeAfterTheQuery(Event.GET_OFFER_SKU_DETAILS, "t6_prenumerata_rok"));
    }

    /**
     * Produces the price query and runs the main looper only until the screens have heard it
     * (later tasks there could wait for the database), waits for the background queries queued so
     * far, then reads the database from another thread: an open transaction would hold it.
     */
    private static boolean databaseFreeAfterTheQuery(Event query, String sku) throws Exception {
        Heard heard = new Heard();
        Event.Bus.join(heard);
        // Drains the main looper first, so the only tasks stepped below are the ones after the
        // query.
        shadowOf(Looper.getMainLooper()).idle();
        query.produce(new ArrayList<>(Collections.singletonList(sku)));
        // Busy-waits without sleeping; the 10-second deadline fails the test if the screens never
        // hear the query.
        for (long end = System.currentTimeMillis() + 10000; !heard.events.contains(query); ) {
            assertTrue(System.currentTimeMillis() < end);
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        Event.Bus.leave(heard);
        queuedTasksDone();
        // The read runs on a daemon thread, so a reader blocked by a held transaction cannot keep
        // the JVM alive after the test.
        FutureTask<Object> read = new FutureTask<>(() -> Database.getPublication(101));
        Thread reader = new Thread(read);
        reader.setDaemon(true);
        reader.start();
        try {
            // Five seconds. A free database answers at once, so a timeout means something still
            // holds it.
            read.get(5, TimeUnit.SECONDS);
            return true;
        } catch (TimeoutException held) {
            return false;
        }
    }

    /** Hears the bus's events, as a screen does. */
    public static class Heard {
        /**
         * Every event heard while joined, in the order it arrived, duplicates kept.
         */
        final List<Event> events = new ArrayList<>();

        @Subscribe
        public void onNewEventReceived(Event event) {
            events.add(event);
        }
    }

    private static void back(Activity a) {
        // One second of scheduler time lets the back step's screen change finish before the next
        // check.
        a.onBackPressed();
        advance(1000);
    }

    private static String shown(Activity a) {
        // The tag of the fragment in the phone's holder, that is, the screen in front.
        return a.getFragmentManager().findFragmentById(R.id.am_fragment_holder).getTag();
    }

    private static ListView list(Activity a, String tag) {
        // Throws if the fragment is absent, so callers wait for the fragment first wherever it may
        // not yet exist.
        return (ListView) a.getFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.fk_list);
    }

    private static PublicationsListAdapter adapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A list gets the wrapper only when it has headers or footers, so both forms are handled.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (PublicationsListAdapter) adapter;
    }

    private static PublicationsListAdapter.ViewHolder row(ListView list, int id) {
        // Null before the adapter is set, so waitFor can poll on it.
        return adapter(list) == null ? null : adapter(list).getItemById(id);
    }

    /**
     * A set, so order is ignored; order is checked through Database queries instead.
     */
    private static Set<Integer> ids(ListView list) {
        Set<Integer> ids = new HashSet<>();
        if (adapter(list) != null) {
            for (PublicationsListAdapter.ViewHolder holder : adapter(list).publications) {
                ids.add(holder.item.getRemoteId());
            }
        }
        return ids;
    }

    private static Set<Integer> set(Integer... ids) {
        return new HashSet<>(java.util.Arrays.asList(ids));
    }

    private static String title(PublicationsListAdapter.ViewHolder holder) {
        return ((TextView) holder.view.findViewById(R.id.holder_publication_title)).getText().toString();
    }

    private static View footer(ListView list) {
        // Fails unless the list has exactly one footer, so the last position below is that footer.
        assertEquals(1, list.getFooterViewsCount());
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // The footer sits at the wrapper's last position, after every row.
        return adapter.getView(adapter.getCount() - 1, null, list);
    }

    private static Fragment details(Activity a) {
        return a.getFragmentManager().findFragmentByTag(PublicationsDetailsFragment.TAG);
    }

    private static String detailsText(Activity a, int id) {
        Fragment f = details(a);
        // Empty text until the details fragment and its view exist, so a waitFor on equals polls
        // without throwing.
        return f == null || f.getView() == null ? "" : ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /**
     * Taps a ButterKnife-bound view of a list row. Its debounce is lifted again by a post to the
     * view, which waits until the view is attached, and Robolectric lays out no off-screen row:
     * the lift the next frame brings on a device is done here.
     */
    private static void tap(View view) throws Exception {
        assertTrue(view.performClick());
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /** Clicks the view and gives the activity it started. */
    private static Intent click(Activity a, View view) {
        while (shadowOf(a).getNextStartedActivity() != null) {
            // drop what was started before
        }
        assertTrue(view.performClick());
        Intent started = shadowOf(a).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    private static int bannerStats(Stat.Type type, int bannerId) {
        // Counts every match, so repeated stats for one banner each add one.
        int n = 0;
        for (Stat stat : Stat.get(Stat.Mode.BANNER)) {
            if (stat.getType() == type && stat.getObjectId() == bannerId) {
                n++;
            }
        }
        return n;
    }

    /** An order placed on the server outside this device, as a purchase on another phone would be. */
    private static void order(String token, String sku) throws Exception {
        // A JSON-RPC 2.0 call with token, SKU, price, currency and platform as parameters; a 200
        // reply means the server accepted it.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:18089/services/mobile/").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(("{\"jsonrpc\":\"2.0\",\"method\":\"zamowienia.dodaj\",\"id\":\"t\",\"params\":[\""
                + token + "\",\"" + sku + "\",7.99,\"PLN\",\"android\"]}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, connection.getResponseCode());
        // The response body is closed unread; only the status code matters.
        connection.getInputStream().close();
    }
}
