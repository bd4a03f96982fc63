package pl.valdanix.presszilla;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;

import pl.valdanix.presszilla.config.Configuration;
import pl.valdanix.presszilla.database.Database;
import pl.valdanix.presszilla.database.model.Article;
import pl.valdanix.presszilla.database.model.Publication;
import pl.valdanix.presszilla.database.model.Stat;
import pl.valdanix.presszilla.event.Event;
import pl.valdanix.presszilla.storage.IFileManager;
import pl.valdanix.presszilla.utility.logger.Logger;

/**
 * Downloads the articles of an issue. Each start ("ids": article remote ids, "publication": the
 * issue's remote id) queues one {@link DownloadManager} on a single worker thread, so issues are
 * fetched one after another. The broadcast "pl.edipresse.CANCEL_DOWNLOAD" (extra "publication")
 * stops that tasks; the sender resets the articles and deletes the files itself.
 */
public class SynchronizationService extends Service {
    public static final String TAG = SynchronizationService.class.getSimpleName();
    public static final String ACTION_CANCEL_DOWNLOAD = "pl.edipresse.CANCEL_DOWNLOAD";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<DownloadManager> tasks = new ArrayList<DownloadManager>();

    private final BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int publicationId = intent.getIntExtra("publication", -1);
            synchronized (tasks) {
                for (DownloadManager task : tasks) {
                    if (task.publicationId == publicationId) {
                        task.cancel();
                    }
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Targeting Android 14, a receiver of app broadcasts must say whether it is exported (the
        // flag exists from Android 13); the cancel broadcast comes only from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(cancelReceiver, new IntentFilter(ACTION_CANCEL_DOWNLOAD),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(cancelReceiver, new IntentFilter(ACTION_CANCEL_DOWNLOAD));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DownloadManager task = new DownloadManager(this, startId,
                intent.getIntExtra("publication", -1), intent.getIntegerArrayListExtra("ids"));
        synchronized (tasks) {
            tasks.add(task);
        }
        executor.execute(task);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(cancelReceiver);
        synchronized (tasks) {
            for (DownloadManager task : tasks) {
                task.cancel();
            }
        }
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Tasks finish in start order, so the service stops once the task of the latest start is done.
     */
    private void finished(@NotNull DownloadManager task) {
        synchronized (tasks) {
            tasks.remove(task);
        }
        stopSelf(task.startId);
    }

    /**
     * Downloads one issue's listed articles in order. On mobile data it first waits for
     * {@link #resume()} (or a cancel). The first failed article stops the issue and leaves its
     * remaining articles downloadable again.
     */
    public static class DownloadManager implements Runnable {
        private final SynchronizationService service;
        private final int startId;
        private final int publicationId;
        private final List<Integer> ids;
        private final CountDownLatch permission = new CountDownLatch(1);
        private final List<Article> written = new ArrayList<Article>();
        private volatile boolean cancelled = false;

        private DownloadManager(@NotNull SynchronizationService service, int startId,
                                int publicationId, @NotNull List<Integer> ids) {
            this.service = service;
            this.startId = startId;
            this.publicationId = publicationId;
            this.ids = ids;
        }

        /**
         * Lets a task waiting for the mobile data warning go on.
         */
        public void resume() {
            permission.countDown();
        }

        private void cancel() {
            cancelled = true;
            permission.countDown();
        }

        @Override
        public void run() {
            long startedTime = System.currentTimeMillis();

            if (!cancelled && isOnMobileData()) {
                Event.DISPLAY_MOBILE_DATA_WARNING_DIALOG.produce(this, publicationId);
                try {
                    permission.await();
                } catch (InterruptedException e) {
                    cancelled = true;
                }
            }

            int done = 0;
            int total = ids.size();
            boolean failed = false;
            for (Integer id : ids) {
                if (cancelled) {
                    break;
                }

                Article article = Database.getArticle(id);
                if (article == null) {
                    failed = true;
                    break;
                }

                written.add(article);
                if (!download(article)) {
                    if (!cancelled) {
                        // Partial files would make the article count as downloaded.
                        article.deleteDir();
                        failed = true;
                    }
                    break;
                }

                if (cancelled) {
                    break;
                }

                article.setDownloadStarted(false);
                article.setUpdateable(false);
                done++;
                Event.ARTICLE_EDITED.produce(publicationId, article.getRemoteId());
                Event.UPDATE_DOWNLOAD_PROGRESS.produce(publicationId, done, total);
            }

            if (cancelled) {
                // Files written after the canceller deleted the contents.
                for (Article article : written) {
                    article.deleteDir();
                }
            } else {
                if (failed) {
                    for (Integer id : ids) {
                        Article article = Database.getArticle(id);
                        if (article != null && article.isDownloadStarted()) {
                            article.setDownloadStarted(false);
                        }
                    }
                }

                Stat.newInstancePostponedSync(
                        Stat.Mode.PUBLICATION,
                        failed ? Stat.Type.FAILED_DOWNLOADS : Stat.Type.DOWNLOADS,
                        publicationId,
                        Database.getLoggedUser() == null ? -1 : Database.getLoggedUser().getRemoteId(),
                        1,
                        startedTime);

                Publication publication = Database.getPublication(publicationId);
                if (publication != null) {
                    publication.setDownloading(false);
                }
            }

            service.finished(this);
        }

        /**
         * Fetches the article's zip from the endpoint and unpacks it at its storage path. False on
         * an HTTP error, an exception or too little space.
         */
        private boolean download(@NotNull Article article) {
            IFileManager fileManager = MainApplication.getFileManager();
            if (!fileManager.canSaveFile(article.getSize())) {
                Logger.error(TAG, String.format("No space for article %d", article.getRemoteId()));
                return false;
            }

            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(Configuration.getEndPoint() +
                        article.getPath()).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Logger.error(TAG, String.format("Article %d: HTTP %d", article.getRemoteId(),
                            connection.getResponseCode()));
                    return false;
                }
                return fileManager.unzip(connection.getInputStream(), article.getStoragePath());
            } catch (IOException e) {
                Logger.error(TAG, String.format("Article %d failed", article.getRemoteId()), e);
                return false;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private boolean isOnMobileData() {
            ConnectivityManager manager = (ConnectivityManager) service.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
        }
    }
}
