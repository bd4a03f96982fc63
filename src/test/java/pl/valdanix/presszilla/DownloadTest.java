/*
 * Drives an issue's kiosk row on the phone through download, cancel, a failed article, update and
 * delete. IssueSteps opens MainActivity and builds SynchronizationService from the start request
 * the tap produced. Each test taps the row's button and starts the service, then waits for the
 * service to stop itself and the main looper to drain before checking the row's label, the issue
 * folder and the stored articles. Robolectric's default network is mobile data, so a plain tap
 * meets a warning dialog the service waits on; download() switches to wifi first and never sees
 * it. The labels checked run Pobierz, Przerwij while running, Usuń once stored, and Aktualizuj
 * when an article still needs fetching.
 */
package pl.valdanix.presszilla;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.database.Database;
import pl.valdanix.presszilla.database.model.Stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downloading (J15), updating (J16) and deleting (J17) an issue from its kiosk row on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends IssueSteps {

    /** The mobile data warning, once shown. */
    private static AlertDialog warning() {
        // Returns null instead of a stale dialog. The latest dialog may already be dismissed or
        // may be another kind, so it must still be showing and its message must contain the
        // mobile-data wording.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing()
                && shadowOf(dialog).getMessage().toString().contains("sieć komórkową") ? dialog : null;
    }

    @Test
    public void downloadOnMobileDataAsksThenUnpacksEveryArticle() throws Exception {
        openKiosk();
        assertEquals("Pobierz", label(101));
        // The label changes on the tap itself, before the service is built, so the row shows the
        // running state while the request is only queued.
        row(101).button.performClick();
        assertEquals("Przerwij", label(101));
        Service service = startService();
        // The service asks before fetching anything on mobile data; unless the dialog appears and
        // is confirmed, the loop below runs into its deadline.
        waitFor(() -> warning() != null);
        warning().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Event by event, so the progress the service reports is seen before the row settles.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        boolean progressShown = false;
        long end = System.currentTimeMillis() + 10000;
        // Ends only when all three hold: the service stopped itself, the looper has nothing
        // queued, and the row reads Usuń. Any one of them can be true while posted row updates are
        // still waiting.
        while (!shadowOf(service).isStoppedBySelf() || !looper.isIdle() || !"Usuń".equals(label(101))) {
            assertTrue("download did not finish", System.currentTimeMillis() < end);
            if (looper.isIdle()) {
                // Sleeping while idle gives the service's own work time to post the next update
                // instead of spinning on an empty queue.
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
            ProgressBar bar = (ProgressBar) row(101).view.findViewById(R.id.holder_publication_progress);
            // Sampled after every task. The |= keeps a single sighting, and max 4 matches the four
            // articles of issue 101 checked below.
            progressShown |= bar.getVisibility() == View.VISIBLE && bar.getMax() == 4 && bar.getProgress() > 0;
        }
        assertTrue(progressShown);
        // Waited for on its own because the stat can land after the row settles; statRecorded
        // accepts it stored locally or already sent.
        waitFor(() -> statRecorded(Stat.Mode.PUBLICATION, Stat.Type.DOWNLOADS, 101));
        for (int article : new int[]{1001, 1002, 1003, 1004}) {
            assertTrue(index(article).isFile());
            assertTrue(Database.getArticle(article).isDownloaded(MainApplication.getFileManager()));
        }
    }

    @Test
    public void cancelWhileDownloadingLeavesNoFiles() throws Exception {
        openKiosk();
        row(101).button.performClick();
        Service service = startService();
        waitFor(() -> warning() != null);
        // The second tap hits the same button while the warning is still open, now labelled
        // Przerwij, so the download ends before any article is written and the issue folder must
        // not exist.
        row(101).button.performClick();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        // Runs the row updates the service posted as it stopped, so the label check sees the final
        // state.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pobierz", label(101));
        assertFalse(issueDir(101).exists());
    }

    @Test
    public void cancelledMobileDataWarningStopsTheDownload() throws Exception {
        openKiosk();
        row(101).button.performClick();
        Service service = startService();
        waitFor(() -> warning() != null);
        // Declining the warning must end the service exactly as a cancel tap does: label back to
        // Pobierz and no folder.
        warning().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pobierz", label(101));
        assertFalse(issueDir(101).exists());
    }

    @Test
    public void failedArticleRecordsTheFailureAndLeavesTheIssueDownloadable() throws Exception {
        openKiosk();
        // download() runs on wifi, so no warning interrupts. Issue 103 has one article that
        // fetches (3001) and one that fails (3002).
        download(103);
        waitFor(() -> statRecorded(Stat.Mode.PUBLICATION, Stat.Type.FAILED_DOWNLOADS, 103));
        // The fetched article stays, so the row offers to fetch the missing one.
        assertTrue(index(3001).isFile());
        assertFalse(Database.getArticle(3002).isDownloaded(MainApplication.getFileManager()));
        assertEquals("Aktualizuj", label(103));
        assertTrue(row(103).button.isEnabled());
    }

    @Test
    public void updateFetchesOnlyTheChangedArticle() throws Exception {
        openKiosk();
        download(101);
        // Second article of the first category of the first issue in the server catalogue. The
        // intent check below requires it to be 1002, so a new modification time makes only that
        // article differ.
        ObjectNode article = (ObjectNode) server.getCatalogue().path("wydania").path(0).path("kategorie").path(0)
                .path("artykuly").path(1);
        article.put("moment_modyfikacji", "2015-02-01 08:00:00");
        // Pausing and resuming makes the kiosk read the catalogue again, which is what turns the
        // label to Aktualizuj.
        screen.pause().resume();
        waitFor(() -> "Aktualizuj".equals(label(101)));

        row(101).button.performClick();
        Intent intent = startedDownload();
        // The start request carries the article ids to fetch as an integer list extra; only 1002
        // is listed, so unchanged articles are not fetched again.
        assertEquals(Arrays.asList(1002), intent.getIntegerArrayListExtra("ids"));
        // Built from the intent already taken rather than through startService(), which would
        // consume the next start request and find none.
        Service service = Robolectric.buildService(SynchronizationService.class, intent).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        waitFor(() -> "Usuń".equals(label(101)));
        assertEquals("Usuń", label(101));
        assertFalse(Database.getArticle(1002).isUpdateable());
        assertTrue(index(1002).isFile());
    }

    @Test
    public void deleteRemovesTheFilesAndOffersDownloadAgain() throws Exception {
        openKiosk();
        download(101);
        assertEquals("Usuń", label(101));
        row(101).button.performClick();
        // Deleting asks for confirmation first; the positive button of the latest dialog confirms
        // it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Pobierz".equals(label(101)));
        assertFalse(index(1001).exists());
        assertFalse(issueDir(101).exists());
    }
}
