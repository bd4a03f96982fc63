/*
 * Shared steps for the issue tests, built on AppHarness's server, waitFor and advance. openKiosk
 * stores the activity controller and activity in fields that every row helper reads, so it must
 * run first in a test. Rows are found through the list's HeaderViewListAdapter, whose wrapped
 * PublicationsListAdapter maps issue ids to view holders. The service helpers take the next
 * recorded start request for SynchronizationService, build the service from it as Android would,
 * and wait until it stops itself. The file helpers resolve article index files and issue folders
 * under the file manager's entry point.
 */
package pl.valdanix.presszilla;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.adapters.PublicationsListAdapter;
import pl.valdanix.presszilla.database.Database;
import pl.valdanix.presszilla.database.model.Stat;
import pl.valdanix.presszilla.view.activity.MainActivity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the phone's main screen as a guest enters it, its kiosk rows, and the download
 * service run the way Android starts it for the intent the app sent.
 */
public abstract class IssueSteps extends AppHarness {

    /**
     * Kept so a test can pause and resume the activity, which makes the kiosk read the catalogue
     * again.
     */
    protected ActivityController<MainActivity> screen;
    protected MainActivity main;

    /** MainActivity as StartActivity opens it for a guest, once the kiosk lists the server's issues. */
    protected void openKiosk() throws Exception {
        screen = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("authorized", false)).setup();
        main = screen.get();
        // Waits for both 101 and 103 because the tests use either. row() gives null until the
        // adapter exists, so the wait also covers a list not yet built.
        waitFor(() -> row(101) != null && row(103) != null);
    }

    private PublicationsListAdapter kiosk() {
        ListView list = (ListView) main.findViewById(R.id.fk_list);
        // Null while the fragment has no adapter yet, so row() and waitFor can poll without
        // throwing.
        return list == null || list.getAdapter() == null ? null
                : (PublicationsListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    protected PublicationsListAdapter.ViewHolder row(int issue) {
        return kiosk() == null ? null : kiosk().getItemById(issue);
    }

    /** The issue's row scrolled into the window, as a user brings it before tapping it. */
    protected PublicationsListAdapter.ViewHolder shown(int issue) {
        ListView list = (ListView) main.findViewById(R.id.fk_list);
        // The list position adds the header count, because the adapter's publications index counts
        // rows only.
        list.setSelection(list.getHeaderViewsCount() + kiosk().publications.indexOf(row(issue)));
        // Gives the list scheduler time to lay the row out before the attachment check.
        advance(100);
        assertTrue(row(issue).view.isAttachedToWindow());
        return row(issue);
    }

    protected String label(int issue) {
        return row(issue).button.getText().toString();
    }

    /** The app's latest start of the download service (binding the billing service is listed too). */
    protected static Intent startedDownload() {
        Intent intent;
        // Each pass consumes one recorded start request. Entries with no component or another
        // class are dropped for good, and the assertion fails once the queue runs dry.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("the download service was not started", intent);
        } while (intent.getComponent() == null
                || !intent.getComponent().getClassName().equals(SynchronizationService.class.getName()));
        return intent;
    }

    /** Starts the download service the app asked for, as Android would. */
    protected static Service startService() {
        // startCommand(0, 1) passes no flags and start id 1.
        return Robolectric.buildService(SynchronizationService.class, startedDownload()).create().startCommand(0, 1).get();
    }

    /** Starts the service the app asked for and waits until it stops itself. */
    protected static void runService() throws Exception {
        Service service = startService();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        // Runs the row updates the service posted while stopping, so callers read settled labels.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Robolectric's active network is mobile data; this makes it wifi. */
    protected static void onWifi() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected wifi, subtype 0, available, so the app treats the network as wifi and skips
        // the mobile-data warning.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Taps the row's button on wifi and runs the download it starts. */
    protected void download(int issue) throws Exception {
        onWifi();
        row(issue).button.performClick();
        runService();
    }

    protected static File index(int article) {
        return new File(Database.getArticle(article).getIndexFile(
                MainApplication.getFileManager().getEntryPoint().getAbsolutePath()));
    }

    /** Whether the app stored the stat, or has already sent it to the server. */
    protected boolean statRecorded(Stat.Mode mode, Stat.Type type, int objectId) {
        // Checks the stats still stored on the device first, then every batch the test server
        // received.
        for (Stat stat : Stat.get(mode)) {
            if (stat.getType() == type && stat.getObjectId() == objectId) {
                return true;
            }
        }
        boolean issue = mode == Stat.Mode.PUBLICATION;
        for (JsonNode sent : server.getStats()) {
            // Issue stats arrive under wydania keyed by id_wydania, other modes under artykuly
            // keyed by id_artykulu; rodzaj holds the type code that Stat.Type.get maps back to a
            // Stat.Type.
            for (JsonNode stat : sent.path(issue ? "wydania" : "artykuly")) {
                if (Stat.Type.get(stat.path("rodzaj").asInt()) == type
                        && stat.path(issue ? "id_wydania" : "id_artykulu").asInt() == objectId) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static File issueDir(int issue) {
        // The issue's folder is the entry point plus its id: issue 101 gives <entry point>/101.
        return new File(MainApplication.getFileManager().getEntryPoint(), String.valueOf(issue));
    }
}
