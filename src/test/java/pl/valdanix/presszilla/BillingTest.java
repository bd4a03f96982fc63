/*
 * Drives in-app purchases through BillingStandIn and the harness server: a test registers a SKU
 * with its price, may mark it paid, buys through the phone list, the tablet details pane or the
 * subscription list, then reads the orders and subscriptions the server recorded. Row helpers find
 * an issue in the list adapter by its remote id, scroll it into the window and wait for its store
 * price, and tap idles the main looper after each click so that the next click is taken. Several
 * tests try the unpaid purchase first and check that nothing reached the server before marking the
 * SKU paid.
 */
package pl.valdanix.presszilla;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.adapters.PublicationsListAdapter;
import pl.valdanix.presszilla.database.Database;
import pl.valdanix.presszilla.event.Event;
import pl.valdanix.presszilla.network.ServiceWrapper;
import pl.valdanix.presszilla.view.activity.MainActivity;
import pl.valdanix.presszilla.view.activity.SplashActivity;
import pl.valdanix.presszilla.view.dialog.SubscriptionsDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J12 buying an issue, J13 restoring purchases and J14 subscriptions, through the billing
 * stand-in (unpaid unless the test marks a SKU paid) and the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest extends AppHarness {

    private static final String EMAIL = "czytelnik@example.com";
    /**
     * The SKU sold for the issue with remote id 102, the row that every issue test looks up.
     */
    private static final String ISSUE_SKU = "t6_wydanie_102";
    private static final String MONTH_SKU = "t6_prenumerata_miesiac";
    private static final String DONE = "Zamówienie zostało zrealizowane.";

    @Test
    public void issueIsOrderedOnlyOncePaid() throws Exception {
        // The SKU gets a shown price and its amount; 7990000 is 7,99 in millionths, matching "7,99
        // zł".
        BillingStandIn.registerSku(ISSUE_SKU, "7,99 zł", 7990000, "PLN");
        Activity main = loggedIn();

        // The SKU is not paid yet, so the confirmed buy must leave the issue unbought.
        confirmBuy(row(main, R.id.fk_list, 102).button);
        assertFalse(Database.getPublication(102).isBought());

        BillingStandIn.markPaid(ISSUE_SKU);
        confirmBuy(row(main, R.id.fk_list, 102).button);
        // The message and the server's order are polled together; afterwards the reader must have
        // exactly one order, for this SKU.
        waitFor(() -> DONE.equals(latestMessage()) && !server.getOrders(EMAIL).isEmpty());
        assertEquals(Collections.singletonList(ISSUE_SKU), server.getOrders(EMAIL));
        ListView list = main.findViewById(R.id.fk_list);
        // Once bought, the row's button reads "Pobierz"; it is polled because the list is rebuilt
        // after the purchase.
        waitFor(() -> "Pobierz".equals(holder(list, 102).button.getText().toString()));
    }

    @Test
    public void unpricedIssueRowShowsOnceBought() throws Exception {
        // The SKU is paid but never given a price, and the app runs as a guest.
        BillingStandIn.markPaid(ISSUE_SKU);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.fk_list);
        // The row must exist and both offers must be stored before the visibility is checked.
        waitFor(() -> holder(list, 102) != null && Database.getOffers().size() == 2);
        // The store's price queries are done and their lists rebuilt: the row without a price stays hidden.
        queuedTasksDone();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, holder(list, 102).view.getVisibility());

        // What the buy dialog produces; the completed purchase marks the issue bought.
        Event.BUY_SKU.produce(ISSUE_SKU);
        waitFor(() -> DONE.equals(latestMessage()) && "Pobierz".equals(holder(list, 102).button.getText().toString()));
        // The bought issue's row is shown even though it still has no price.
        assertEquals(View.VISIBLE, holder(list, 102).view.getVisibility());
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletOrdersFromTheDetails() throws Exception {
        BillingStandIn.registerSku(ISSUE_SKU, "7,99 zł", 7990000, "PLN");
        BillingStandIn.markPaid(ISSUE_SKU);
        Activity main = loggedIn();

        // Tapping the cover fills the details pane; the buy button is used only once the title is
        // this issue's and the button is enabled.
        tap(row(main, R.id.amt_list, 102).cover);
        waitFor(() -> "Magazyn 2/2015".equals(((TextView) main.findViewById(R.id.fpt_title)).getText().toString())
                && main.findViewById(R.id.fpt_button).isEnabled());
        confirmBuy(main.findViewById(R.id.fpt_button));
        waitFor(() -> DONE.equals(latestMessage()) && server.getOrders(EMAIL).contains(ISSUE_SKU));
    }

    @Test
    public void synchronizeRestoresAGuestPurchaseToTheReader() throws Exception {
        BillingStandIn.registerSku(ISSUE_SKU, "7,99 zł", 7990000, "PLN");
        BillingStandIn.markPaid(ISSUE_SKU);
        // A guest buys the issue, and the server records the order under a null e-mail. The guest
        // activity is destroyed before the reader logs in.
        ActivityController<MainActivity> guest = Robolectric.buildActivity(MainActivity.class).setup();
        confirmBuy(row(guest.get(), R.id.fk_list, 102).button);
        waitFor(() -> server.getOrders(null).contains(ISSUE_SKU));
        guest.pause().stop().destroy();

        Activity main = loggedIn();
        // The reader has no orders before the restore. The shop item asks for confirmation, and
        // its positive button sends the guest's purchase under the reader's e-mail.
        assertTrue(server.getOrders(EMAIL).isEmpty());
        tap(main.findViewById(R.id.am_m_shop));
        AlertDialog restore = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Twoje zakupy zostaną przywrócone z Google Play", shadowOf(restore).getMessage().toString());
        restore.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.getOrders(EMAIL).contains(ISSUE_SKU));
    }

    @Test
    public void subscriptionIsSentOnlyOncePaid() throws Exception {
        BillingStandIn.registerSku(MONTH_SKU, "14,99 zł", 14990000, "PLN");
        Activity main = loggedIn();
        View menuItem = main.findViewById(R.id.am_m_subscription);
        // The subscription item appears only after it becomes visible, so the test waits for it
        // before tapping.
        waitFor(() -> menuItem.getVisibility() == View.VISIBLE);
        tap(menuItem);

        ViewGroup list = main.findViewById(R.id.fs_list);
        View month = offer(list, "Prenumerata miesięczna");
        assertEquals(View.VISIBLE, month.getVisibility());
        // The regex accepts a dot or a comma as the decimal mark, so the check holds for either
        // way of printing the price.
        assertTrue(((TextView) month.findViewById(R.id.hs_price)).getText().toString().matches("14[.,]99 PLN"));
        // The yearly offer has no registered SKU and stays hidden.
        assertEquals(View.GONE, offer(list, "Prenumerata roczna").getVisibility());

        tap(month.findViewById(R.id.hs_buy));
        // An unpaid subscription ends in the failure message, and the later check of exactly one
        // subscription shows that nothing was sent for it.
        assertEquals("Zakup nie powiódł się.", latestMessage());

        BillingStandIn.markPaid(MONTH_SKU);
        tap(month.findViewById(R.id.hs_buy));
        waitFor(() -> server.getSubscriptions().size() == 1);
        // The server's record is a JSON node; path returns a missing node instead of null, so an
        // absent field fails on the value rather than with an exception.
        assertEquals(MONTH_SKU, server.getSubscriptions().get(0).path("sku").asText());
        assertEquals(EMAIL, server.getSubscriptions().get(0).path("email").asText());
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletSubscribesFromTheDialog() throws Exception {
        BillingStandIn.registerSku(MONTH_SKU, "14,99 zł", 14990000, "PLN");
        BillingStandIn.markPaid(MONTH_SKU);
        Activity main = loggedIn();
        View menuItem = main.findViewById(R.id.amt_m_subscription);
        waitFor(() -> menuItem.getVisibility() == View.VISIBLE);
        tap(menuItem);

        // On the tablet the offers sit inside SubscriptionsDialog, found by tag, so the offer list
        // is searched in the dialog's view.
        SubscriptionsDialog dialog = (SubscriptionsDialog) main.getFragmentManager().findFragmentByTag(SubscriptionsDialog.TAG);
        tap(offer((ViewGroup) dialog.getView().findViewById(R.id.fs_list), "Prenumerata miesięczna")
                .findViewById(R.id.hs_buy));
        waitFor(() -> server.getSubscriptions().size() == 1);
        assertEquals(MONTH_SKU, server.getSubscriptions().get(0).path("sku").asText());
    }

    /** Logs the seeded reader in through the app's own call, then starts the app from its splash. */
    private Activity loggedIn() throws Exception {
        // The same seeded credentials as AuthPhoneTest's EMAIL and PASSWORD; the app is then
        // started from its splash, and follow returns the activity the splash opens.
        ServiceWrapper.login(EMAIL, "haslo123", 6);
        waitFor(() -> Database.getLoggedUser() != null);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(2100);
        return follow(splash);
    }

    /** The issue's row in the list, scrolled into view, once its store price is known. */
    private static PublicationsListAdapter.ViewHolder row(Activity activity, int listId, int issue) throws Exception {
        ListView list = activity.findViewById(listId);
        // Each round advances the clock by 20 ms, finds the row, and scrolls to it with
        // setSelection if it is not attached. It is done once the row is attached and its item's
        // price is known, meaning getPriceRaw is not negative.
        waitFor(() -> {
            advance(20);
            int position = position(list, issue);
            if (position >= 0 && !holder(list, issue).view.isAttachedToWindow()) {
                list.setSelection(position);
            }
            return position >= 0 && holder(list, issue).item.getPriceRaw() >= 0
                    && holder(list, issue).view.isAttachedToWindow();
        });
        return holder(list, issue);
    }

    private static PublicationsListAdapter.ViewHolder holder(ListView list, int issue) {
        // The list's items are the adapter's view holders; an issue that is not in the list gives
        // null.
        int position = position(list, issue);
        return position < 0 ? null : (PublicationsListAdapter.ViewHolder) list.getItemAtPosition(position);
    }

    private static int position(ListView list, int issue) {
        // The null adapter check keeps the loop safe before the list is filled. Items that are not
        // view holders are skipped, and the method returns -1 when no holder has the remote id.
        for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof PublicationsListAdapter.ViewHolder
                    && ((PublicationsListAdapter.ViewHolder) item).item.getRemoteId() == issue) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clicks an attached view and lets the main looper run: ButterKnife ignores every later click
     * until a clicked view's post has run, which never happens for a view outside the window.
     */
    private static void tap(View view) {
        assertTrue(view.isAttachedToWindow());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the price button and confirms the buy dialog. */
    private static void confirmBuy(View button) {
        tap(button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the start of the message is checked, because it ends with the price.
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Czy chcesz kupić to wydanie za "));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View offer(ViewGroup list, String name) {
        // Scans only the direct children of the offer list, matching on the title text. If no row
        // has the name, it throws an AssertionError that names the offer.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.hs_title)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no offer " + name);
    }

    private static String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a dialog without a message into "null", so only a missing dialog
        // gives null.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }
}
