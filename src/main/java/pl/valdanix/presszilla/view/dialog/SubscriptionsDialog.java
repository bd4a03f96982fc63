/*
 * Lists every offer from Database as a row inside a dialog. onCreateView inflates the dialog
 * layout and then, for each offer, inflates a subscription row, adds it to the bound list and has
 * a SubscriptionsFragment.ViewHolder fill it. Filling needs the host activity to be a
 * BindingActivity, or the cast fails. Each holder is kept in a map keyed by its offer's remote id.
 */
package pl.valdanix.presszilla.view.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.database.Database;
import pl.valdanix.presszilla.database.model.Offer;
import pl.valdanix.presszilla.view.activity.BindingActivity;
import pl.valdanix.presszilla.view.fragment.SubscriptionsFragment;

public class SubscriptionsDialog extends DialogFragment    {

    public static final String TAG = SubscriptionsDialog.class.getSimpleName();
    @InjectView(R.id.fs_list)
    protected LinearLayout list;
    /**
     * Rebuilt on each onCreateView. Two offers with the same remote id leave only the later holder
     * in the map, while both rows stay in the list.
     */
    HashMap<Integer,SubscriptionsFragment.ViewHolder> views;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_subscriptions, container, false);
        ButterKnife.inject(this, view);

        views = new HashMap<>();
        for(Offer item:Database.getOffers()){
            // Each row is inflated without a parent and then added to the list by hand.
            View holderView = View.inflate(getActivity(),R.layout.holder_subscription,null);
            list.addView(holderView);
            SubscriptionsFragment.ViewHolder holder = new SubscriptionsFragment.ViewHolder(holderView);
            holder.apply((BindingActivity)getActivity(),item,getActivity(),true);
            views.put(item.getRemoteId(), holder);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Shows a new instance under TAG with no arguments.
     */
    public static void create(@NotNull final FragmentManager fragmentManager) {
        final SubscriptionsDialog dialog = new SubscriptionsDialog ();
        dialog.show(fragmentManager, TAG);
    }
}
