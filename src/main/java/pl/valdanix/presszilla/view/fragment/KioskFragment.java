/*
 * Lists publications from Database.getPublications(false) below a rotating banner header, driven
 * by bus events. onPostInjection creates the adapter and adds the banner. onResume resumes
 * rotation, fires PUBLICATIONS_DOWNLOAD_SUCCESS and requests data through ServiceWrapper.
 * onNewEventReceived rebuilds every row on that event; for the other events it updates a row,
 * shows the mobile-data warning or cancels a download. The adapter and banner are created in
 * onPostInjection, so it must run before onResume and before any event.
 */
package pl.valdanix.presszilla.view.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import butterknife.InjectView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.MainApplication;
import pl.valdanix.presszilla.SynchronizationService;
import pl.valdanix.presszilla.adapters.PublicationsListAdapter;
import pl.valdanix.presszilla.database.Database;
import pl.valdanix.presszilla.database.model.Article;
import pl.valdanix.presszilla.database.model.Publication;
import pl.valdanix.presszilla.event.Event;
import pl.valdanix.presszilla.network.ServiceWrapper;
import pl.valdanix.presszilla.utility.DialogCreator;
import pl.valdanix.presszilla.view.component.BannerView;

public class KioskFragment extends PressZillaFragment {

    public final static String TAG = KioskFragment.class.getSimpleName();

    BannerView baner;

    private PublicationsListAdapter publicationsListAdapter;

    @InjectView(R.id.fk_list)
    protected ListView list;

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
        return R.layout.fragment_kiosk;
    }

    @Subscribe
    public void onNewEventReceived(@Nullable Event event) {
        if (event != null) {

            if (event == Event.PUBLICATIONS_DOWNLOAD_SUCCESS) {
                List<PublicationsListAdapter.ViewHolder> publications = new ArrayList<>();
                // Every refresh inflates a new holder for each publication; LibraryFragment passes
                // true here instead.
                for (Publication item : Database.getPublications(false)) {

                    View v = View.inflate(getActivity(), R.layout.holder_publication, null);
                    // Holders are keyed by remote id, which later events pass in data[0] to find
                    // their row with getItemById.
                    final PublicationsListAdapter.ViewHolder holder = new PublicationsListAdapter.ViewHolder(v, item.getRemoteId());
                    holder.apply(getActivity(), item, getActivity(), true);
                    publications.add(holder);
                }

                publicationsListAdapter.setPublications(publications);
                list.setDividerHeight(0);
                // Set once: setAdapter detaches the banner header, which drops its rotation.
                if (list.getAdapter() == null) {
                    list.setAdapter(publicationsListAdapter);
                } else {
                    publicationsListAdapter.notifyDataSetChanged();
                }
            } else if (event == Event.PUBLICATION_EDITED) {
                // With no row for the id, the publication is not listed here and the event is
                // ignored.
                PublicationsListAdapter.ViewHolder holder = publicationsListAdapter.getItemById((Integer) event.getData()[0]);
                if (holder != null) {
                    Publication p = Database.getPublication((int)event.getData()[0]);
                    if (p != null)
                        holder.apply(getActivity(), p, getActivity(), true);
                }
            }
            else if (event == Event.ARTICLE_EDITED) {
                Publication p = Database.getPublication((int)event.getData()[0]);
                // The downloading flag is set to the opposite of isDownloaded each time an article
                // event arrives.
                if (p != null)
                    p.setDownloading(!p.isDownloaded(MainApplication.getFileManager()));
            }
            else if (event == Event.UPDATE_DOWNLOAD_PROGRESS) {
                Publication p = Database.getPublication((int)event.getData()[0]);
                PublicationsListAdapter.ViewHolder holder = publicationsListAdapter.getItemById((Integer)event.getData()[0]);
                if (p != null && holder != null) {
                    // data[1] and data[2] go to setProgress unchanged. The update needs both the
                    // database record and a listed row.
                    holder.setProgress((Integer)event.getData()[1], (Integer)event.getData()[2]);
                }
            }
            else if (event == Event.DISPLAY_MOBILE_DATA_WARNING_DIALOG) {
                // Here data[0] is the download task and data[1] the publication id; without a task
                // no dialog is shown.
                SynchronizationService.DownloadManager task = (SynchronizationService.DownloadManager)event.getData()[0];
                int publicationId = (int)event.getData()[1];
                if(task != null) {
                    DialogCreator.createMobileDataWarningDialog(getActivity(), task , publicationId).show();
                }
            }
            else if (event == Event.CANCEL_DOWNLOAD) {
                Publication publication = Database.getPublication((int)event.getData()[0]);
                PublicationsListAdapter.ViewHolder holder = publicationsListAdapter.getItemById((Integer)event.getData()[0]);
                if (publication != null && holder != null) {

                    // Broadcasts the cancel action, with the publication's remote id in the
                    // publication extra.
                    final Intent intent = new Intent("pl.edipresse.CANCEL_DOWNLOAD");
                    intent.putExtra("publication", publication.getRemoteId());
                    getActivity().sendBroadcast(intent);

                    // Holding the article list's lock keeps code that synchronizes on the same
                    // list from changing it during the loop. Each reset article is announced with
                    // ARTICLE_EDITED as (publication id, article id).
                    synchronized (publication.getArticles()) {
                        for (Article article : publication.getArticles()) {
                            article.setDownloadStarted(false);
                            article.setUpdateable(false);
                            Event.ARTICLE_EDITED.produce(article.getPublicationId(), article.getRemoteId());
                        }
                    }

                    // Progress, the downloading flag and the stored files are reset after the
                    // article events, so the flag ends false whatever those events' handlers set.
                    holder.setProgress(0, 0);
                    publication.setDownloading(false);
                    publication.deleteContents(MainApplication.getFileManager());
                }
            }
        }
    }

    @Override
    public void onPostInjection() {
        publicationsListAdapter = new PublicationsListAdapter(getActivity());
        // The header is added while the list has no adapter yet, because older Android versions
        // require headers to be added before setAdapter.
        View view = inflater.inflate(R.layout.baner_view, null);
        baner = (BannerView) view.findViewById(R.id.am_h_image_header);
        baner.load(Database.getUpBanners(), R.drawable.banner_phone_up);
        list.addHeaderView(view);
    }

    @Override
    public void onPreInjection() {

    }

    @Override
    public void onPause() {
        super.onPause();
        baner.pauseRotation();
    }

    @Override
    public void onResume() {
        super.onResume();
        baner.resumeRotation();
        // Rebuilds the list from the database before the requests below are made.
        Event.PUBLICATIONS_DOWNLOAD_SUCCESS.produce();
        // With no logged user the kiosk list is requested; otherwise the user's library is
        // requested with their token. userInit runs in both cases.
        if (Database.getLoggedUser() == null) {
            ServiceWrapper.kioskList();
        } else {
            ServiceWrapper.libraryList(Database.getLoggedUser().getToken());
        }
        ServiceWrapper.userInit();
    }

    public static KioskFragment create() {
        KioskFragment f = new KioskFragment();

        return f;
    }
}
