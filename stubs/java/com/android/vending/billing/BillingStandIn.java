/*
 * Stand-in for Google Play's billing side, written from the app's callers: the store's SKU
 * details, the paid state of purchases and the owned purchases. It answers unpaid: it knows no
 * SKU and makes no purchase unless a test's own call registers the SKU (registerSku) or marks it
 * paid (markPaid).
 */
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Test hooks and state behind IInAppBillingService and IabHelper. The state is static, so a test
 * that sets it clears it with reset.
 */
public final class BillingStandIn {

    private static final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
    private static final Set<String> paidSkus = new HashSet<String>();
    private static final Map<String, Purchase> ownedPurchases = new LinkedHashMap<String, Purchase>();

    /**
     * What IInAppBillingService.Stub.asInterface hands to the app.
     */
    static final IInAppBillingService SERVICE = new IInAppBillingService() {
        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", IabHelper.BILLING_RESPONSE_RESULT_OK);
            // Each entry lacks the title and description fields that the real service's
            // DETAILS_LIST entries carry.
            answer.putStringArrayList("DETAILS_LIST",
                    detailsOf(skusBundle.getStringArrayList("ITEM_ID_LIST"), type));
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> skus = new ArrayList<String>();
            ArrayList<String> data = new ArrayList<String>();
            synchronized (BillingStandIn.class) {
                for (Purchase purchase : ownedPurchases.values()) {
                    if (purchase.getItemType().equals(type)) {
                        skus.add(purchase.getSku());
                        data.add(purchase.getOriginalJson());
                    }
                }
            }
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", IabHelper.BILLING_RESPONSE_RESULT_OK);
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            // apiVersion, packageName and continuationToken are ignored, and the answer never
            // carries INAPP_DATA_SIGNATURE_LIST or INAPP_CONTINUATION_TOKEN, both of which the
            // real service's answer has.
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            return answer;
        }
    };

    private BillingStandIn() {
    }

    /**
     * Test hook: getSkuDetails answers this SKU's details from now on. price is the store's
     * display text (e.g. "12,99 zł"), priceAmountMicros the amount in millionths (12990000).
     */
    public static synchronized void registerSku(String sku, String price, long priceAmountMicros,
                                                String currency) {
        skuDetails.put(sku, new SkuDetails(price, priceAmountMicros, currency));
    }

    /**
     * Test hook: the next purchase flows for this SKU complete, and the bought SKU is owned.
     */
    public static synchronized void markPaid(String sku) {
        paidSkus.add(sku);
    }

    /**
     * Test hook: back to no known SKU, nothing paid and nothing owned.
     */
    public static synchronized void reset() {
        skuDetails.clear();
        paidSkus.clear();
        ownedPurchases.clear();
    }

    /**
     * The purchase of a SKU marked paid, now owned; null for any other SKU.
     */
    static synchronized Purchase purchase(String packageName, String sku, String itemType) {
        if (!paidSkus.contains(sku)) {
            return null;
        }
        String token = UUID.randomUUID().toString();
        String json;
        try {
            // No signature is made for this JSON, unlike the store, whose purchase data comes
            // signed.
            json = new JSONObject()
                    .put("orderId", "standin." + token)
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", token)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Purchase purchase = new Purchase(itemType, sku, token, json);
        // Purchases are keyed by SKU, so buying an owned SKU again succeeds and replaces the
        // earlier purchase, where the real service refuses an in-app item that is already owned.
        ownedPurchases.put(sku, purchase);
        return purchase;
    }

    private static synchronized ArrayList<String> detailsOf(ArrayList<String> skus, String type) {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skus) {
            SkuDetails known = skuDetails.get(sku);
            if (known != null) {
                try {
                    details.add(new JSONObject()
                            .put("productId", sku)
                            .put("type", type)
                            .put("price", known.price)
                            .put("price_amount_micros", known.priceAmountMicros)
                            .put("price_currency_code", known.currency)
                            .toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return details;
    }

    private static final class SkuDetails {
        final String price;
        final long priceAmountMicros;
        final String currency;

        SkuDetails(String price, long priceAmountMicros, String currency) {
            this.price = price;
            this.priceAmountMicros = priceAmountMicros;
            this.currency = currency;
        }
    }
}
