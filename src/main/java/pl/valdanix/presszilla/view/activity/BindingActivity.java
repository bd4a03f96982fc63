/*
 * Every screen inherits three things from this base. Between onResume and onPause it is subscribed
 * to Event.Bus. From onCreate to onDestroy it holds a binding to the store's billing service. It
 * also keeps one IabHelper per activity. Purchases go two ways: buyQuery runs the helper's
 * purchase flow for one SKU, while getOwned asks the bound service for everything already owned.
 * Both end in ServiceWrapper.buy for the logged-in user.
 */
package pl.valdanix.presszilla.view.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Purchase;

import org.jetbrains.annotations.NotNull;

import pl.valdanix.presszilla.database.Database;
import pl.valdanix.presszilla.event.Event;
import pl.valdanix.presszilla.network.ServiceWrapper;
import pl.valdanix.presszilla.utility.logger.Logger;

/**
 * Base of every screen. It is the one level that joins Event.Bus (while resumed), binds the
 * in-app billing service into mService and holds the billing helper. A purchase, new or restored,
 * is sent to the server with ServiceWrapper.buy, which produces BUY_SUCCESS or BUY_FAILURE.
 */
public abstract class BindingActivity extends Activity {

    private static final String TAG = BindingActivity.class.getSimpleName();
    /**
     * Request code handed to the purchase flow to tell its result apart.
     */
    private static final int PURCHASE_REQUEST_CODE = 10001;

    /**
     * Null until the billing service is connected.
     */
    protected IInAppBillingService mService;
    private IabHelper mHelper;
    /**
     * Holds bindService's result, so onDestroy unbinds only a binding that was made.
     */
    private boolean serviceBound;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Set on the main thread once the billing service connects; until then getOwned does
            // nothing.
            mService = IInAppBillingService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared when the service drops, so getOwned stops querying a dead binder.
            mService = null;
        }
    };

    /**
     * Sets no content view; subclasses do that themselves.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new IabHelper();

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Naming the package makes the bind intent explicit, which bindService requires on newer
        // Android versions.
        serviceIntent.setPackage("com.android.vending");
        serviceBound = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serviceBound) {
            unbindService(serviceConnection);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving on pause, mirrored by joining on resume, keeps only the visible screen receiving
        // events.
        Event.Bus.leave(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Event.Bus.join(this);
    }

    public IabHelper getmHelper() {
        return mHelper;
    }

    /**
     * Runs the purchase flow for an issue's SKU. Only a completed purchase reaches the server.
     */
    public void buyQuery(@NotNull String sku) {
        mHelper.launchPurchaseFlow(this, sku, PURCHASE_REQUEST_CODE,
                new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase info) {
                        // A cancelled or failed flow, or one without purchase data, is only
                        // logged.
                        if (result.isSuccess() && info != null) {
                            ServiceWrapper.buy(Database.getLoggedUser(), info.getSku());
                        } else {
                            Logger.debug(TAG, "Purchase not completed: " + result.getMessage());
                        }
                    }
                });
    }

    /**
     * Restores purchases: every owned issue SKU is sent to the server as bought. Does nothing
     * while the billing service is not connected.
     */
    public void getOwned() {
        if (mService == null) {
            return;
        }
        try {
            Bundle owned = mService.getPurchases(3, getPackageName(), IabHelper.ITEM_TYPE_INAPP, null);
            // Any response code other than OK is dropped without a log.
            if (owned.getInt("RESPONSE_CODE") == IabHelper.BILLING_RESPONSE_RESULT_OK) {
                for (String sku : owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST")) {
                    ServiceWrapper.buy(Database.getLoggedUser(), sku);
                }
            }
        } catch (RemoteException e) {
            Logger.error(TAG, "Owned purchases query failed", e);
        }
    }
}
