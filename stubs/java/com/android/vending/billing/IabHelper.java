/*
 * Stand-in for the in-app billing helper (IabHelper), written from the app's callers: a purchase
 * flow shows no store screen and ends at once through its listener, with a failure unless a
 * test's own call marked the SKU paid (BillingStandIn.markPaid).
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;

/**
 * Runs purchase flows against BillingStandIn.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    public interface OnIabPurchaseFinishedListener {
        /**
         * info is null when the purchase did not complete.
         */
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * requestCode is ignored and the listener runs before this returns, where the real helper
     * first needs setup, starts the store's buy screen and reports through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) {
        launchFlow(activity, sku, ITEM_TYPE_INAPP, listener);
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener) {
        launchFlow(activity, sku, ITEM_TYPE_SUBS, listener);
    }

    /**
     * No flow starts an activity, so no result is ever this helper's: always false.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void launchFlow(Activity activity, String sku, String itemType,
                            OnIabPurchaseFinishedListener listener) {
        Purchase purchase = BillingStandIn.purchase(activity.getPackageName(), sku, itemType);
        if (purchase != null) {
            listener.onIabPurchaseFinished(
                    new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else {
            listener.onIabPurchaseFinished(
                    new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not paid"), null);
        }
    }
}
