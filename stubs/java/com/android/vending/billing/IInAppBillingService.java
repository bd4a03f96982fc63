/*
 * Stand-in for Google Play's in-app billing service interface, written from the app's callers:
 * it answers from BillingStandIn, which knows no SKU and no purchase unless a test says so.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Version 3 calls the app makes. Every answer carries "RESPONSE_CODE" (0 is OK).
 */
public interface IInAppBillingService {

    /**
     * skusBundle holds "ITEM_ID_LIST"; the answer's "DETAILS_LIST" holds one JSON text per known
     * SKU (productId, type, price, price_amount_micros, price_currency_code).
     */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    /**
     * The answer's "INAPP_PURCHASE_ITEM_LIST" holds the owned SKUs of that type and
     * "INAPP_PURCHASE_DATA_LIST" their purchase JSON texts, in the same order.
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    /**
     * The generated Stub is an abstract Binder that implements the interface, while this one only
     * holds asInterface.
     */
    final class Stub {

        private Stub() {
        }

        /**
         * Whatever binder the bind gave (Robolectric gives null), the answer is the stand-in.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            return BillingStandIn.SERVICE;
        }
    }
}
