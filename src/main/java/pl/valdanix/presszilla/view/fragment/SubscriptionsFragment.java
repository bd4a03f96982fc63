/*
 * Shows the subscription offers kept in the local database, one inflated row per offer. Pressing a
 * row's buy button starts an in-app subscription purchase. The fragment must come from create(),
 * which makes the views map that onPostInjection fills, keyed by each offer's remote id. Each
 * ViewHolder binds its row with ButterKnife, and apply stores the offer, context and hosting
 * BindingActivity that onBuyClick needs later. After a completed purchase, ServiceProvider.buySub
 * sends the billing receipt JSON and the logged-in user's token to the server.
 */
package pl.valdanix.presszilla.view.fragment;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Purchase;
import com.fasterxml.jackson.databind.JsonNode;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.database.Database;
import pl.valdanix.presszilla.database.model.Offer;
import pl.valdanix.presszilla.event.Event;
import pl.valdanix.presszilla.network.ServiceProvider;
import pl.valdanix.presszilla.network.params.SubBuyParams;
import pl.valdanix.presszilla.network.response.MasterResponse;
import pl.valdanix.presszilla.utility.DialogCreator;
import pl.valdanix.presszilla.view.activity.BindingActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SubscriptionsFragment extends PressZillaFragment {

    public static final String TAG = SubscriptionsFragment.class.getSimpleName();

    //<editor-fold desc="View members">

    @InjectView(value = R.id.fs_list)
    protected LinearLayout list;

    //</editor-fold>

    //<editor-fold desc="Class members">

    HashMap<Integer, ViewHolder> views;

    //</editor-fold>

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
        return R.layout.fragment_subscriptions;
    }

    @Override
    public void onPreInjection() {
    }

    @Override
    public void onPostInjection() {

        // Runs after injection, so list is set. Rows are appended in the order Database.getOffers
        // returns the offers.
        for (Offer item : Database.getOffers()){

            View v = View.inflate(getActivity(), R.layout.holder_subscription, null);
            list.addView(v);
            ViewHolder holder = new ViewHolder(v);
            // The cast requires the host activity to be a BindingActivity, whose billing helper
            // onBuyClick uses; any other host throws ClassCastException here.
            holder.apply((BindingActivity) getActivity(), item, getActivity(), true);
            // If two offers share a remote id, the map keeps only the later holder, while both
            // rows stay in the list.
            views.put(item.getRemoteId(), holder);
        }
    }

    //<editor-fold desc="Otto events">

    @Subscribe
    public void onNewEventReceived(@Nullable Event event) {
    }

    //</editor-fold>


    @Override
    public void onResume() {

        super.onResume();
    }

    public static SubscriptionsFragment create() {

        SubscriptionsFragment fragment = new SubscriptionsFragment();
        // The map exists only for fragments built here; onPostInjection writes to it for every
        // offer.
        fragment.views = new HashMap<Integer, ViewHolder>();
        return fragment;
    }

    static public class ViewHolder{

        @InjectView(value = R.id.hs_buy)
        Button button;
        @InjectView(value = R.id.hs_title)
        TextView title;
        @InjectView(value = R.id.hs_price)
        TextView price;
        private final View view;
        private Offer item;
        private Context context;
        private BindingActivity activity;

        public ViewHolder(View v){

            view = v;
            // Injection runs in the constructor, so button, title and price are bound before apply
            // is called.
            ButterKnife.inject(this, v);
        }

        public void apply(BindingActivity activity, final Offer offer, Context ctx, boolean indexVisible){
            this.item = offer;
            this.context = ctx;
            this.activity = activity;

            // Made visible first so that each apply decides visibility afresh, even on a row an
            // earlier negative price hid.
            view.setVisibility(View.VISIBLE);


            title.setText(item.getName());
            // %2.2f means a minimum width of 2 and two decimals, using the default locale's
            // separator. For example, price 19.9 with currency PLN gives "19.90 PLN".
            price.setText(String.format("%2.2f %s", item.getPrice(), item.getCurrency()));

            // A negative price hides the whole row; a price of zero is still shown.
            if (item.getPrice() < 0)
                view.setVisibility(View.GONE);
        }

        private final static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        private String coverField;

        @OnClick(value = R.id.hs_buy)
        public void onBuyClick(){


            // 789 is the request code given to the billing helper. The helper calls this listener
            // once the purchase flow result reaches it through the activity.
            activity.getmHelper().launchSubscriptionPurchaseFlow(activity, item.getSku(), 789, new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult iabResult, final Purchase info) {

                    // A null Purchase counts as failure whatever iabResult says.
                    if (info == null) {

                        DialogCreator.createInfoDialog(activity, "Zakup nie powiódł się.").show();
                    } else {

                        // With no logged-in user the token stays empty, and the server call is
                        // still made.
                        String token = "";
                        if (Database.getLoggedUser() != null)
                            token = Database.getLoggedUser().getToken();

                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(System.currentTimeMillis());

                        Date bought_date = new Date(c.getTimeInMillis());
                        // Type 1 adds one calendar month and any other type adds one year.
                        // Calendar clamps the day when the target month is shorter.
                        c.add(item.getType() == 1 ? Calendar.MONTH : Calendar.YEAR, 1);

                        Date valid_to = new Date(c.getTimeInMillis());

                        // Sends the sku, price and currency together with the purchase JSON
                        // exactly as the billing library returned it.
                        SubBuyParams params = SubBuyParams.create(activity, token, item.getSku(), item.getPrice(), item.currency, info.getOriginalJson());
                        // Server success and failure are both handled without any feedback to the
                        // user.
                        ServiceProvider.INSTANCE.buySub(params, new Callback<MasterResponse<JsonNode>>() {
                            @Override
                            public void success(MasterResponse<JsonNode> jsonNodeMasterResponse, Response response) {
                            }

                            @Override
                            public void failure(RetrofitError error) {
                            }
                        });
                    }
                }
            });
        }
    }
}
