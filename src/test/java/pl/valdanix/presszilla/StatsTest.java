/*
 * Robolectric tests of stats upload, push registration and ACRA breadcrumbs, checked against
 * AppHarness's server (getStats, getDevices) and the local Stat table. Rows are written with
 * Stat.newInstancePostponedSync and grouped by Stat.createParam into one JSON array per mode. The
 * tests set the last send time in Preferences to hold an upload back or let it go. Push tests log
 * a reader in through ServiceWrapper, route through the splash and compare the registration id
 * stored on the User with what the server received. The breadcrumb test reads ACRA custom data
 * under five-digit keys and strips timestamps before comparing screen events.
 */
package pl.valdanix.presszilla;

import android.content.Intent;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.valdanix.presszilla.database.Database;
import pl.valdanix.presszilla.database.Preferences;
import pl.valdanix.presszilla.database.model.Stat;
import pl.valdanix.presszilla.database.model.User;
import pl.valdanix.presszilla.network.ServiceWrapper;
import pl.valdanix.presszilla.view.activity.MainActivity;
import pl.valdanix.presszilla.view.activity.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J20 stats upload with its 30-row / 24-hour rule and grouping, J21 push registration and J25
 * crash breadcrumbs.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsTest extends AppHarness {

    /**
     * One day, 86,400,000 ms; a last send older than this lets a single new row trigger an upload.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void firstStartUploadsItsVisitAndDeletesIt() throws Exception {
        Preferences.setLastStartUpTime(0);
        // With both times at zero, the splash counts its visit and an upload is due at once.
        Preferences.setLastStatsSendTime(0);
        Robolectric.buildActivity(SplashActivity.class).setup();

        // The upload must both reach the server and delete the sent row locally; waiting on only
        // one half could pass too early.
        waitFor(() -> server.getStats().size() == 1 && Stat.getIds().isEmpty());
        JsonNode visit = server.getStats().get(0).path("aplikacja").get(0);
        assertEquals(6, visit.path("id_tytulu").asInt());
        // Null because no user is logged in when the visit is recorded.
        assertTrue(visit.path("id_czytelnika").isNull());
        assertTrue(System.currentTimeMillis() - Preferences.getLastStatsSendTime() < DAY);
    }

    @Test
    public void statsWaitForTheThirtyFirstRowOrADay() throws Exception {
        // A send just now rules out the one-day trigger, leaving only the row count.
        Preferences.setLastStatsSendTime(System.currentTimeMillis());
        for (int i = 0; i < 30; i++) {
            Stat.newInstancePostponedSync(Stat.Mode.ARTICLE, Stat.Type.TIME, 1001, -1, 5, System.currentTimeMillis());
        }
        // Thirty rows are not enough: nothing has been sent yet.
        assertEquals(30, Stat.getIds().size());
        Stat.newInstancePostponedSync(Stat.Mode.ARTICLE, Stat.Type.TIME, 1001, -1, 5, System.currentTimeMillis());
        waitFor(() -> server.getStats().size() == 1 && Stat.getIds().isEmpty());
        // The 31st row sends every waiting row in one batch, under artykuly for ARTICLE.
        assertEquals(31, server.getStats().get(0).path("artykuly").size());

        // DAY + 1000 puts the last send 86,401,000 ms back, just over a day, so one new row is
        // enough.
        Preferences.setLastStatsSendTime(System.currentTimeMillis() - DAY - 1000);
        Stat.newInstancePostponedSync(Stat.Mode.PUBLICATION, Stat.Type.VISITS, 102, -1, 1, System.currentTimeMillis());
        waitFor(() -> server.getStats().size() == 2);
        // Only the new row: the 31 sent earlier were deleted.
        assertEquals(1, server.getStats().get(1).path("wydania").size());
    }

    @Test
    public void statsAreGroupedByWhatTheyCount() {
        Preferences.setLastStatsSendTime(System.currentTimeMillis());
        assertEquals(0, Stat.createParam().size());
        long now = System.currentTimeMillis();
        Stat.newInstancePostponedSync(Stat.Mode.APPLICATION, Stat.Type.VISITS, 6, -1, 1, now);
        Stat.newInstancePostponedSync(Stat.Mode.BANNER, Stat.Type.VISITS, 7, 3, 1, now);
        Stat.newInstancePostponedSync(Stat.Mode.PUBLICATION, Stat.Type.DOWNLOADS, 102, 3, 1, now);
        Stat.newInstancePostponedSync(Stat.Mode.ARTICLE, Stat.Type.TIME, 1001, 3, 40, now);

        JsonNode param = Stat.createParam();
        // names keeps the JSON field order, so this also pins the order of the groups, which here
        // matches the insert order.
        assertEquals(Arrays.asList("aplikacja", "banery", "wydania", "artykuly"), names(param));
        assertEquals(6, param.path("aplikacja").get(0).path("id_tytulu").asInt());
        assertEquals(7, param.path("banery").get(0).path("id_baneru").asInt());
        // The fourth argument of newInstancePostponedSync arrives as id_czytelnika, and the third
        // as the mode's own id field.
        assertEquals(3, param.path("banery").get(0).path("id_czytelnika").asInt());
        assertEquals(102, param.path("wydania").get(0).path("id_wydania").asInt());
        assertEquals(1, param.path("wydania").get(0).path("rodzaj").asInt());
        JsonNode article = param.path("artykuly").get(0);
        assertEquals(1001, article.path("id_artykulu").asInt());
        assertEquals(40, article.path("ilosc").asInt());
        // ilosc carries the fifth argument; rodzaj is 2 for TIME here and 1 for DOWNLOADS above.
        assertEquals(2, article.path("rodzaj").asInt());
    }

    @Test
    public void pushIdIsStoredOnTheUserAndSent() throws Exception {
        loggedIn();
        waitFor(() -> server.getDevices().size() == 1);
        User user = Database.getLoggedUser();
        ObjectNode device = server.getDevices().get(0);
        assertFalse(user.getGcmId().isEmpty());
        assertEquals(user.getGcmId(), device.path("id_rejestracji").asText());
        assertEquals(user.getToken(), device.path("token").asText());
        assertEquals(6, device.path("id_tytulu").asInt());
    }

    @Test
    public void pushIdIsRenewedOnlyAfterAnUpdate() throws Exception {
        loggedIn();
        waitFor(() -> server.getDevices().size() == 1);
        String first = Database.getLoggedUser().getGcmId();
        Intent authorized = new Intent().putExtra("authorized", true);
        // Same app version as at registration: this launch must send nothing, which the count of 2
        // below proves.
        launch(MainActivity.class, authorized);

        // Storing the id with the previous app version makes it look stale, so the next
        // MainActivity launch must register again.
        Database.getLoggedUser().setGcmId(first, MainApplication.getAppVersion() - 1);
        launch(MainActivity.class, authorized);
        waitFor(() -> server.getDevices().size() > 1);
        assertEquals(2, server.getDevices().size());
        String renewed = server.getDevices().get(1).path("id_rejestracji").asText();
        assertFalse(renewed.equals(first));
        // The new id is saved on the user after the server got it, so this needs its own wait.
        waitFor(() -> renewed.equals(Database.getLoggedUser().getGcmId()));
    }

    @Test
    public void screenChangesLeaveBreadcrumbsInAcra() throws Exception {
        List<String> before = breadcrumbs();
        // This crumb is already there before any screen opens, so only crumbs after before are
        // compared.
        assertTrue(before.contains("Client app is: pl.edipresse.mamotoja"));

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        advance(2100);
        // Destroying the splash before follow puts its close crumb ahead of StartActivity's open
        // crumb.
        splash.pause().stop().destroy();
        follow(splash.get());

        List<String> after = breadcrumbs();
        List<String> added = new ArrayList<>();
        for (String crumb : after.subList(before.size(), after.size())) {
            // Strips the "At <timestamp> client " prefix but keeps a leading tab, which marks
            // fragment events nested under their screen.
            added.add(crumb.replaceFirst("^(\t?)At \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} client ", "$1"));
        }
        assertEquals(Arrays.asList("opens screen: SplashActivity", "closes screen: SplashActivity",
                "opens screen: StartActivity", "\topens fragment: WelcomeFragment"), added);
    }

    /** Logs the seeded reader in through the app's own call, then starts the app from its splash. */
    private void loggedIn() throws Exception {
        ServiceWrapper.login("czytelnik@example.com", "haslo123", 6);
        waitFor(() -> Database.getLoggedUser() != null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(2100);
        follow(splash);
    }

    private static List<String> names(JsonNode node) {
        List<String> names = new ArrayList<>();
        node.fieldNames().forEachRemaining(names::add);
        return names;
    }

    /** ACRA's custom data under Reporter's keys, in key order. */
    private static List<String> breadcrumbs() {
        List<String> crumbs = new ArrayList<>();
        // Tries every five-digit key from 00000 to 99999 and skips empty ones, so crumbs come back
        // in key order.
        for (int i = 0; i < 100000; i++) {
            String crumb = ACRA.getErrorReporter().getCustomData(String.format("%05d", i));
            if (crumb != null) {
                crumbs.add(crumb);
            }
        }
        return crumbs;
    }
}
