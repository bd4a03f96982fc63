/*
 * Lists publications from Database.getPublications(true) under a rotating banner, with a footer
 * message when there are none. create() stores the authorized flag and essentialsInit reads it
 * back. onPostInjection builds the adapter, banner header and hidden footer. onResume resumes
 * rotation and rebuilds from Database; only when authorized does it request the library with the
 * logged user's token. Events are handled as in the kiosk list, except that there is no
 * mobile-data dialog.
 */
package pl.valdanix.presszilla.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.MainApplication;
import pl.valdanix.presszilla.adapters.PublicationsListAdapter;
import pl.valdanix.presszilla.database.Database;
import pl.valdanix.presszilla.database.model.Article;
import pl.valdanix.presszilla.database.model.Publication;
import pl.valdanix.presszilla.event.Event;
import pl.valdanix.presszilla.network.ServiceWrapper;
import pl.valdanix.presszilla.view.component.BannerView;

public class LibraryFragment extends PressZillaFragment {

    public final static String TAG = LibraryFragment.class.getSimpleName();

    private PublicationsListAdapter publicationsListAdapter;

    private TextView empty;

    private BannerView baner;

    private boolean authorized;

    @InjectView(R.id.fk_list)
    protected ListView list;

    @Override
    public void essentialsInit() {
        super.essentialsInit();
        // Reads the a flag written by create(); getArguments() is null for an instance not made
        // through create().
        authorized = getArguments().getBoolean("a");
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
                // The footer is hidden before each rebuild and shown again below only if the
                // rebuild yields no publications.
                empty.setVisibility(View.GONE);
                List<PublicationsListAdapter.ViewHolder> publications = new ArrayList<>();
                for (Publication item : Database.getPublications(true)) {
                    View v = View.inflate(getActivity(), R.layout.holder_publication, null);
                    // Holders are keyed by remote id, so later events find their row through
                    // getItemById with the id in data[0].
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

                if (publications.isEmpty()) {
                    empty.setVisibility(View.VISIBLE);
                }
            } else if (event == Event.PUBLICATION_EDITED) {
                // With no holder for the id, the publication is not in this list and the event is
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
                    // data[1] and data[2] go to setProgress as they are; both the database record
                    // and a row must exist.
                    holder.setProgress((Integer)event.getData()[1], (Integer)event.getData()[2]);
                }
            }
            else if (event == Event.CANCEL_DOWNLOAD) {
                Publication publication = Database.getPublication((int)event.getData()[0]);
                PublicationsListAdapter.ViewHolder holder = publicationsListAdapter.getItemById((Integer)event.getData()[0]);
                if (publication != null && holder != null) {

                    final Intent intent = new Intent("pl.edipresse.CANCEL_DOWNLOAD");
                    intent.putExtra("publication", publication.getRemoteId());
                    getActivity().sendBroadcast(intent);

                    // Locks the article list so code synchronizing on the same list cannot change
                    // it mid-loop. ARTICLE_EDITED is produced as (publication id, article id),
                    // which matches the data[0] that its branch above reads.
                    synchronized (publication.getArticles()) {
                        for (Article article : publication.getArticles()) {
                            article.setDownloadStarted(false);
                            article.setUpdateable(false);
                            Event.ARTICLE_EDITED.produce(article.getPublicationId(), article.getRemoteId());
                        }
                    }

                    // Progress shows 0 of 0, and downloading is forced false after the article
                    // events, before the stored contents are deleted.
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
        View view = inflater.inflate(R.layout.baner_view, null);
        baner = (BannerView) view.findViewById(R.id.am_h_image_header);
        baner.load(Database.getUpBanners(), R.drawable.banner_phone_up);
        // Header and footer are added while no adapter is set, as older Android ListViews require.
        list.addHeaderView(view);
        list.setDividerHeight(0);

        // The empty-library message is a plain TextView footer. Its params must be
        // AbsListView.LayoutParams, because ListView lays out its children with that type.
        empty = new TextView(getActivity());
        empty.setText("Nie posiadasz żadnych zakupionych wydań!");
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        empty.setGravity(Gravity.CENTER);
        empty.setLayoutParams(params);
        empty.setVisibility(View.GONE);

        list.addFooterView(empty);
    }

    @Override
    public void onPreInjection() {

    }

    @Override
    public void onResume() {
        super.onResume();
        baner.resumeRotation();
        // Rebuilds from stored data before any server request.
        Event.PUBLICATIONS_DOWNLOAD_SUCCESS.produce();
        if(authorized) {
            // getLoggedUser() is dereferenced without a check, so authorized must be true only
            // while a user is logged in.
            ServiceWrapper.libraryList(Database.getLoggedUser().getToken());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        baner.pauseRotation();
    }

    public static LibraryFragment create(boolean authorized) {
        Bundle args = new Bundle();
        args.putBoolean("a", authorized);
        LibraryFragment f = new LibraryFragment();
        f.setArguments(args);
        return f;
    }
}
