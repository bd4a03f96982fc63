/*
 * Shows one publication's details (title, description, cover and a single action button) and
 * drives buying, downloading, updating, cancelling and deleting it. onPreInjection loads the
 * Publication from the Database using the id that create stored in the arguments. onPostInjection
 * then fills and reveals the views from that item and wires the button and delete listeners. Otto
 * events reload the item and redraw, move the progress bar, show the mobile data warning, or
 * cancel a download. Downloads go to SynchronizationService as lists of article ids; a cancel is
 * sent as a broadcast plus one ARTICLE_EDITED event per article.
 */
package pl.valdanix.presszilla.view.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.MainApplication;
import pl.valdanix.presszilla.SynchronizationService;
import pl.valdanix.presszilla.config.Configuration;
import pl.valdanix.presszilla.database.Database;
import pl.valdanix.presszilla.database.model.Article;
import pl.valdanix.presszilla.database.model.Publication;
import pl.valdanix.presszilla.event.Event;
import pl.valdanix.presszilla.utility.DialogCreator;
import pl.valdanix.presszilla.view.activity.ReadActivity;

public class PublicationsDetailsFragment extends PressZillaFragment {

    public static final String TAG = PublicationsDetailsFragment.class.getSimpleName();

    @InjectView(R.id.fpt_title)
    protected TextView title;

    @InjectView(R.id.publication_progress)
    protected ProgressBar progressBar;

    @InjectView(R.id.fpt_delete)
    protected Button delete;

    @InjectView(R.id.fpt_button)
    protected Button button;

    @InjectView(R.id.fpt_cover)
    protected ImageView cover;

    @InjectView(R.id.fpt_info_text)
    protected TextView description;

    @InjectView(R.id.fpt_info_label)
    protected TextView descriptionLabel;

    /**
     * The publication shown here, read from the Database by publicationId. It is null until loaded
     * or when the lookup finds nothing; in that case onPostInjection leaves the title, button,
     * description and cover hidden.
     */
    Publication item;

    /**
     * The cover path last handed to Picasso, so a redraw reloads the image only when the path has
     * changed. onPreInjection resets it to an empty string.
     */
    private String coverField;
    /**
     * The id read from the "id" argument. It is used to reload item from the Database, to match
     * UPDATE_DOWNLOAD_PROGRESS events, and as the "publication" extra for SynchronizationService.
     */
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
        return R.layout.fragment_publication_tablet;
    }

    /**
     * Opens ReadActivity with the publication's remote id when any content is on hand (fully
     * downloaded, updateable or partially downloaded), with a slide-in from the right. Otherwise
     * it fires the action button, so tapping the cover buys or starts a download just as the
     * button would. Does nothing while item is null.
     */
    @OnClick(R.id.fpt_cover)
    public void onCoverClick() {
        if (item != null) {
            if (item.isDownloaded(MainApplication.getFileManager()) || item.isUpdateable() || item.isPartiallyDownloaded(MainApplication.getFileManager())) {
                Intent intent = new Intent(getActivity(), ReadActivity.class);
                intent.putExtra("publication", item.getRemoteId());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else {
                button.performClick();
            }
        }
    }

    /**
     * Null events are ignored. Only the six event kinds tested below have any effect; every other
     * kind falls through untouched.
     */
    @Subscribe
    public void onNewEventReceived(@Nullable Event event) {
        if (event != null) {
            if (event == Event.PUBLICATIONS_DOWNLOAD_SUCCESS) {
                // Download success and an edit both reload the item from the Database and redraw
                // it, so the button label follows the new download state.
                item = Database.getPublication(publicationId);
                onPostInjection();
            } else if (event == Event.PUBLICATION_EDITED) {
                item = Database.getPublication(publicationId);
                onPostInjection();
            } else if (event == Event.ARTICLE_EDITED) {
                // data[0] holds the id used for the lookup. The downloading flag is set to the
                // inverse of isDownloaded, so a publication not yet fully downloaded is marked as
                // downloading.
                Publication publication = Database.getPublication((int) event.getData()[0]);
                if (publication != null) {
                    publication.setDownloading(!publication.isDownloaded(MainApplication.getFileManager()));
                }
            } else if (event == Event.UPDATE_DOWNLOAD_PROGRESS) {
                // data is [publication id, value, max], and events for other publications are
                // ignored. For example, [publicationId, 3, 10] shows the bar at 3 of 10.
                if (publicationId == (int) event.getData()[0]) {
                    setProgress((int) event.getData()[1], (int) event.getData()[2]);
                }
            } else if (event == Event.DISPLAY_MOBILE_DATA_WARNING_DIALOG) {
                // data is [download task, publication id]. This local publicationId shadows the
                // field and is what the dialog receives; no dialog is shown for a null task.
                SynchronizationService.DownloadManager task = (SynchronizationService.DownloadManager) event.getData()[0];
                int publicationId = (int) event.getData()[1];
                if (task != null) {
                    DialogCreator.createMobileDataWarningDialog(getActivity(), task, publicationId).show();
                }
            } else if (event == Event.CANCEL_DOWNLOAD) {
                // data[0] is the id produced by the button's cancel branch, which sends
                // item.getRemoteId().
                Publication publication = Database.getPublication((int) event.getData()[0]);
                if (publication != null) {
                    // The cancel request goes out as a broadcast carrying the remote id under
                    // "publication", so it reaches receivers outside this fragment.
                    Intent intent = new Intent("pl.edipresse.CANCEL_DOWNLOAD");
                    intent.putExtra("publication", publication.getRemoteId());
                    getActivity().sendBroadcast(intent);
                    // Holds the article list's monitor while each article's started and updateable
                    // flags are cleared, so code that locks the same list waits until the reset is
                    // done. One ARTICLE_EDITED event is produced per article.
                    synchronized (publication.getArticles()) {
                        for (Article article : publication.getArticles()) {
                            article.setDownloadStarted(false);
                            article.setUpdateable(false);
                            Event.ARTICLE_EDITED.produce(article.getPublicationId(), article.getRemoteId());
                        }
                    }
                    // Afterwards the bar is hidden (0 of 0 is not below max), the downloading flag
                    // is cleared and stored contents are deleted, leaving the publication not
                    // downloaded.
                    setProgress(0, 0);
                    publication.setDownloading(false);
                    publication.deleteContents(MainApplication.getFileManager());
                }
            }
        }
    }

    /**
     * Shows the bar while value is below max and hides it otherwise. For example, (3, 10) shows it
     * at 3 of 10, while (0, 0) and (10, 10) both hide it; callers pass (0, 0) to clear progress.
     * Does nothing while progressBar is unbound.
     */
    public void setProgress(int value, int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
            progressBar.setProgress(value);
            if (value < max) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onPostInjection() {
        // title is the only view tested. While it is null, either before inject or after reset,
        // nothing is touched.
        if (title != null) {
            // Everything is hidden first, so with a null item the screen stays empty and a redraw
            // never leaves an earlier state's delete button showing.
            delete.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
            descriptionLabel.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
            cover.setVisibility(View.GONE);
            if (item != null) {
                title.setVisibility(View.VISIBLE);
                button.setVisibility(View.VISIBLE);
                descriptionLabel.setVisibility(View.VISIBLE);
                description.setVisibility(View.VISIBLE);
                cover.setVisibility(View.VISIBLE);

                title.setText(item.getName());
                // Unbought items show their price. A negative raw price, for example -1, disables
                // the button and shows "...", while a raw price of 0.0 or more enables it with
                // getPrice().
                if (!item.isBought()) {
                    button.setEnabled(item.getPriceRaw() >= 0.0);
                    button.setText(item.getPriceRaw() >= 0.0 ? item.getPrice() : "...");
                } else {
                    // For bought items the label follows the state in this order: downloading
                    // gives "Przerwij", updateable or partial gives "Aktualizuj" and reveals the
                    // delete button, fully downloaded gives "Usuń", and anything else gives
                    // "Pobierz". Downloading is tested first, so an in-progress publication always
                    // shows "Przerwij".
                    if (item.isDownloading()) {
                        button.setEnabled(true);
                        button.setText("Przerwij");
                    } else if (item.isUpdateable() || item.isPartiallyDownloaded(MainApplication.getFileManager())) {
                        button.setEnabled(true);
                        button.setText("Aktualizuj");
                        delete.setVisibility(View.VISIBLE);
                        setProgress(0, 0);
                    } else if (item.isDownloaded(MainApplication.getFileManager())) {
                        button.setEnabled(true);
                        button.setText("Usuń");
                        setProgress(0, 0);
                    } else {
                        button.setEnabled(true);
                        button.setText("Pobierz");
                        setProgress(0, 0);
                    }
                }

                // Listeners are set again on every redraw, replacing the earlier ones. They read
                // the item field at click time, so they act on whatever item holds then.
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is built with the item's price, and deleteContents runs from
                        // its callback.
                        DialogCreator.createDeleteDialog(getActivity(), item.getPrice(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                item.deleteContents(MainApplication.getFileManager());
                            }
                        }).show();
                    }
                });

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Follows the same state order as the label code in onPostInjection.
                        // Unbought items get the buy dialog; bought ones are cancelled, updated,
                        // deleted or downloaded.
                        if (!item.isBought()) {
                            DialogCreator.createBuyDialog(getActivity(), item.getPrice(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // An "INVALID" SKU gets an info dialog instead of a BUY_SKU
                                    // event, so no purchase starts for it.
                                    if (item.getSku().equals("INVALID")) {
                                        DialogCreator.createInfoDialog(getActivity(), "Niepoprawny SKU!").show();
                                    } else {
                                        Event.BUY_SKU.produce(item.getSku());
                                    }
                                }
                            }).show();
                        } else {
                            if (item.isDownloading()) {
                                // This event is handled by the CANCEL_DOWNLOAD branch of
                                // onNewEventReceived when this fragment is subscribed to the bus.
                                Event.CANCEL_DOWNLOAD.produce(item.getRemoteId());
                            } else {
                                if (item.isUpdateable() || item.isPartiallyDownloaded(MainApplication.getFileManager())) {
                                    // The update path queues articles that are updateable or not
                                    // yet downloaded. It skips any whose download already started,
                                    // so no article is requested twice, and marks each queued
                                    // article as started before sending.
                                    ArrayList<Integer> ids = new ArrayList<Integer>();
                                    for (Article article : item.getArticles()) {
                                        if (article.isUpdateable() || !article.isDownloaded(MainApplication.getFileManager())) {
                                            if (!article.isDownloadStarted()) {
                                                article.setDownloadStarted(true);
                                                ids.add(article.getRemoteId());
                                            }
                                        }
                                    }

                                    // The service starts only when at least one id was queued; the
                                    // label changes either way.
                                    if (!ids.isEmpty()) {
                                        item.setDownloading(true);
                                        Intent synchronizationService = new Intent(getActivity(), SynchronizationService.class);
                                        synchronizationService.putIntegerArrayListExtra("ids", ids);
                                        synchronizationService.putExtra("publication", publicationId);
                                        getActivity().startService(synchronizationService);
                                    }
                                    button.setText("Przerwij");
                                } else if (item.isDownloaded(MainApplication.getFileManager())) {
                                    DialogCreator.createDeleteDialog(getActivity(), item.getPrice(), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            item.deleteContents(MainApplication.getFileManager());
                                        }
                                    }).show();
                                } else {
                                    // The full download path queues every article not yet
                                    // downloaded, without the started check the update path uses.
                                    ArrayList<Integer> ids = new ArrayList<Integer>();
                                    for (Article article : item.getArticles()) {
                                        if (!article.isDownloaded(MainApplication.getFileManager())) {
                                            article.setDownloadStarted(true);
                                            ids.add(article.getRemoteId());
                                        }
                                    }

                                    if (!ids.isEmpty()) {
                                        item.setDownloading(true);
                                        Intent synchronizationService = new Intent(getActivity(), SynchronizationService.class);
                                        synchronizationService.putIntegerArrayListExtra("ids", ids);
                                        synchronizationService.putExtra("publication", publicationId);
                                        getActivity().startService(synchronizationService);
                                    }
                                    button.setText("Przerwij");
                                }
                            }
                        }
                    }
                });

                description.setText(item.getDescription());

                // Reloads the cover only when its path differs from the last one loaded. On a load
                // error Picasso shows the cover_dummy drawable, and the image is resized with a
                // target height of 500.
                if (!coverField.equals(item.getCoverPath(Configuration.getEndPoint()))) {
                    coverField = item.getCoverPath(Configuration.getEndPoint());
                    Picasso.with(getActivity().getApplicationContext()).load(item.getCoverPath(Configuration.getEndPoint())).error(R.drawable.cover_dummy).resize(0, 500).into(cover);
                }
            }
        }
    }

    @Override
    public void onPreInjection() {
        // Cleared here so the first onPostInjection compares the cover path against an empty
        // value.
        coverField = "";

        // Precondition: the fragment was built by create, which stores this id in the arguments.
        publicationId = getArguments().getInt("id");
        item = Database.getPublication(publicationId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The id goes into the arguments Bundle, which Android keeps when it recreates the fragment,
     * and onPreInjection reads it back.
     */
    public static PublicationsDetailsFragment create(int id) {
        PublicationsDetailsFragment fragment = new PublicationsDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        fragment.setArguments(args);
        return fragment;
    }
}
