/*
 * Shows a list of publications whose row views are built in advance and kept in ViewHolder
 * objects, which getView simply returns. Each holder is built from an inflated row and a
 * publication id, and apply must run before getView, because getView reads the holder's context
 * and item. The action button moves a publication through buying, downloading, cancelling,
 * updating and deleting. Downloads start SynchronizationService with the remote ids of the
 * articles still to fetch. getView also loads the cover with Picasso, and loads it again only when
 * the cover path has changed.
 */
package pl.valdanix.presszilla.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.MainApplication;
import pl.valdanix.presszilla.SynchronizationService;
import pl.valdanix.presszilla.config.Configuration;
import pl.valdanix.presszilla.database.model.Article;
import pl.valdanix.presszilla.database.model.Publication;
import pl.valdanix.presszilla.event.Event;
import pl.valdanix.presszilla.utility.DialogCreator;
import pl.valdanix.presszilla.view.dialog.InfoDialog;

public class PublicationsListAdapter extends BaseAdapter
{
    /**
     * Holds one row's view together with the publication shown in it; the adapter keeps these
     * holders rather than recycled views, so each publication keeps its own row.
     */
    public static class ViewHolder {
        @InjectView(R.id.holder_publication_download_button)
        public Button button;

        @InjectView(R.id.holder_publication_delete_button)
        public Button delete;

        @InjectView(R.id.holder_publication_info_button)
        public Button infoButton;

        @InjectView(R.id.holder_publication_cover)
        public ImageView cover;

        @InjectView(R.id.holder_publication_buttons)
        public RelativeLayout buttonsHolder;

        /**
         * Root view of the row, set in the constructor and returned unchanged by getView.
         */
        public View view;
        @InjectView(R.id.holder_publication_title)
        TextView title;

        public Context context;

        @InjectView(R.id.holder_publication_progress)
        ProgressBar progressBar;

        @InjectView(R.id.holder_publication_size)
        TextView sizeInfo;

        /**
         * Set by apply and null until then; the click handlers and getView read it.
         */
        public Publication item;

        /**
         * Cover path that was last loaded into cover; getView compares the current path against it
         * to skip repeated loads.
         */
        public String coverField;

        private Activity activity;

        /**
         * Fixed at construction; getItemById matches on it, and it is sent with download requests
         * and read requests.
         */
        private int publicationId;

        /**
         * Mirrors the indexVisible flag of the latest apply.
         */
        public boolean buttonsVisible;

        /**
         * Injection must happen before apply or setProgress runs, since both use the injected
         * views.
         */
        public ViewHolder(View _view, int pubId) {
            view = _view;
            ButterKnife.inject(this, view);
            publicationId = pubId;
            buttonsVisible = true;
            coverField = "";
        }


        /**
         * Can be called again on the same holder to refresh the row: every branch sets the button
         * text and enabled state afresh, and setOnClickListener replaces the earlier handlers
         * instead of adding to them.
         */
        public void apply(final Activity activity, Publication publication, Context context, boolean indexVisible)
        {
            this.item = publication;
            this.context = context;
            this.activity = activity;
            this.buttonsVisible = indexVisible;
            title.setText(item.getName());
            // Hidden by default; only the updateable or partly downloaded state shows it again.
            delete.setVisibility(View.GONE);
            // Shown again on a rerun, once the price is real or the issue is bought.
            view.setVisibility(View.VISIBLE);

            if (!item.isBought()) {
                sizeInfo.setText(item.getSize());
                // A negative raw price counts as no real price: the button is disabled and the
                // whole row is hidden until a rerun with a real price.
                boolean isPriceReal = item.getPriceRaw() >= 0.0;
                button.setEnabled(isPriceReal);

                if (isPriceReal) {
                    button.setText(item.getPrice());
                } else {
                    button.setText("...");
                    view.setVisibility(View.GONE);
                }
            } else {
                // For bought issues the checks run in priority order: downloading, then updateable
                // or partly downloaded, then fully downloaded, else not yet downloaded. A partly
                // downloaded issue therefore offers update plus delete, not delete alone.
                if (item.isDownloading()) {
                    button.setEnabled(true);
                    sizeInfo.setText("Pobieranie...");
                    button.setText("Przerwij");
                } else {
                    if (item.isUpdateable() || item.isPartiallyDownloaded(MainApplication.getFileManager())) {
                        button.setEnabled(true);
                        sizeInfo.setText("");
                        button.setText("Aktualizuj");
                        delete.setVisibility(View.VISIBLE);
                        // With progress 0 and max 0, progress is not below max, so this hides the
                        // progress bar.
                        setProgress(0,0);
                    } else  {
                        if (item.isDownloaded(MainApplication.getFileManager())) {
                            button.setEnabled(true);
                            sizeInfo.setText("");
                            button.setText("Usuń");
                            setProgress(0,0);
                        } else {
                            sizeInfo.setText(item.getSize());
                            button.setEnabled(true);
                            button.setText("Pobierz");
                            setProgress(0,0);
                        }
                    }
                }
            }

            // Contents are deleted only after the user confirms in the dialog.
            delete.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    DialogCreator.createDeleteDialog(activity, item.getPrice(),
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i)
                                {
                                    item.deleteContents(MainApplication.getFileManager());
                                }
                            }).show();
                }
            });

            // The handler re-reads the item's state at click time instead of reusing what apply
            // saw, so it acts on the publication's current state.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    if (!item.isBought()) {
                            DialogCreator.createBuyDialog(activity, item.getPrice(),
                                    new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i)
                                        {
                                            // A SKU of INVALID shows an error dialog instead of
                                            // publishing a purchase event.
                                            if (item.getSku().equals("INVALID")) {
                                                DialogCreator.createInfoDialog(activity, "Niepoprawny SKU!").show();
                                            } else {
                                                Event.BUY_SKU.produce(item.getSku());
                                            }
                                        }
                                    }).show();
                    } else {
                        if (item.isDownloading()) {
                            Event.CANCEL_DOWNLOAD.produce(item.getRemoteId());
                        } else {
                            if (item.isUpdateable() ||
                                    item.isPartiallyDownloaded(MainApplication.getFileManager())) {
                                ArrayList<Integer> ids = new ArrayList<Integer>();
                                // Example: with three articles, one updateable and not started,
                                // one downloaded and current, and one missing but already started,
                                // only the first is queued.
                                for (Article a : item.getArticles())
                                {
                                    // only articles needing an update or download that are not already queued
                                    if ((a.isUpdateable() || !a.isDownloaded(MainApplication.getFileManager())) &&
                                            !a.isDownloadStarted())
                                    {
                                        // Marking the article as started before queueing it keeps
                                        // a second tap from queueing it again.
                                        a.setDownloadStarted(true);
                                        ids.add(a.getRemoteId());
                                    }
                                }


                                // When nothing new was queued, no service is started, but the row
                                // still switches to the downloading text below.
                                if(!ids.isEmpty())
                                {
                                    item.setDownloading(true);
                                    Intent intent = new Intent(activity, SynchronizationService.class);
                                    // The service receives the articles' remote ids under ids and
                                    // this holder's publication id under publication.
                                    intent.putIntegerArrayListExtra("ids", ids);
                                    intent.putExtra("publication", publicationId);
                                    activity.startService(intent);
                                }
                                sizeInfo.setText("Pobieranie...");
                                button.setText("Przerwij");
                            } else {
                                if (item.isDownloaded(MainApplication.getFileManager())) {
                                    DialogCreator.createDeleteDialog(activity, item.getPrice(),
                                            new DialogInterface.OnClickListener()
                                            {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i)
                                                {
                                                    item.deleteContents(MainApplication.getFileManager());
                                                }
                                            }).show();
                                } else {

                                    // Unlike the update path, this one queues every article that
                                    // is not yet downloaded, including articles already marked as
                                    // started.
                                    ArrayList<Integer> ids = new ArrayList<Integer>();
                                    for (Article a : item.getArticles())
                                    {
                                        if (!a.isDownloaded(MainApplication.getFileManager())) {
                                            a.setDownloadStarted(true);
                                            ids.add(a.getRemoteId());
                                        }
                                    }

                                    if(!ids.isEmpty())
                                    {
                                        item.setDownloading(true);
                                        Intent intent = new Intent(activity, SynchronizationService.class);
                                        intent.putIntegerArrayListExtra("ids", ids);
                                        intent.putExtra("publication", publicationId);
                                        activity.startService(intent);
                                    }
                                    sizeInfo.setText("Pobieranie...");
                                    button.setText("Przerwij");
                                }

                            }
                        }
                    }
                }
            });

            // Runs on every apply, so the button row follows the latest indexVisible.
            if (indexVisible)
                buttonsHolder.setVisibility(View.VISIBLE);
            else
                buttonsHolder.setVisibility(View.GONE);
        }

        /**
         * Publishes a read request carrying this publication's id and the action button.
         */
        @OnClick(R.id.holder_publication_cover)
        public void onCoverClick() {
            Event.READ_ACTIVITY_REQUESTED.produce(publicationId, button);
        }

        /**
         * Depends on apply having set item and activity; both are null before the first apply.
         */
        @OnClick(R.id.holder_publication_info_button)
        public void onInfoClick() {
            InfoDialog.create(item.getDescription(), activity.getFragmentManager());
        }

        /**
         * The bar is shown only while progress is below max: for example (3, 10) shows it at 3 of
         * 10, while (10, 10) or (0, 0) hides it.
         */
        public void setProgress(int progress, int max) {
            progressBar.setMax(max);
            progressBar.setProgress(progress);
            if (progress < max) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaced wholesale by setPublications. Callers must notify the adapter themselves.
     */
    public List<ViewHolder> publications = new ArrayList<ViewHolder>();

    private final LayoutInflater inflater;

    public PublicationsListAdapter(Context context)
    {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * The list is stored by reference, so later changes the caller makes to it show up in the
     * adapter.
     */
    public void setPublications(List<ViewHolder> publications)
    {
        this.publications = publications;

    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return true;
    }

    @Override
    public boolean isEnabled(int i)
    {
        return true;
    }

    @Override
    public int getCount()
    {
        return publications.size();
    }

    @Override
    public ViewHolder getItem(int i)
    {
        return publications.get(i);
    }

    /**
     * Scans the holders in order and returns the first whose publication id matches, or null when
     * none matches; with duplicate ids the earlier holder wins.
     */
    public ViewHolder getItemById(int id) {
        ViewHolder result = null;
        Iterator<ViewHolder> iterator = publications.iterator();
        while (iterator.hasNext()) {
            ViewHolder v = iterator.next();
            if (v.publicationId == id) {
                result = v;
                break;
            }
        }
        return result;
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    /**
     * Ignores the recycled view passed in and returns the holder's own row, so each row view stays
     * tied to one publication.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup)
    {
        final ViewHolder publication = publications.get(i);

        // The display height sets the cover size: the image is resized to half the screen height,
        // and a width of 0 lets Picasso keep the aspect ratio.
        WindowManager wm = (WindowManager) publication.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // The cover is loaded only when its path differs from the one last loaded, so repeated
        // getView calls during scrolling do not restart the load; a failed load shows cover_dummy.
        if (!publication.coverField.equals(publication.item.getCoverPath(Configuration.getEndPoint()))) {
            publication.coverField = publication.item.getCoverPath(Configuration.getEndPoint());
            Picasso.with(publication.context.getApplicationContext()).
                    load(publication.item.getCoverPath(Configuration.getEndPoint())).
                    error(R.drawable.cover_dummy).resize(0, size.y / 2).into(publication.cover);
        }

        return publication.view;
    }

    @Override
    public int getItemViewType(int i)
    {
        return 0;
    }

    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

    @Override
    public boolean isEmpty()
    {
        return publications.isEmpty();
    }
}
