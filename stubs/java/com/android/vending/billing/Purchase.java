/*
 * Stand-in for the in-app billing helper's Purchase, written from the app's callers: one
 * completed purchase, made only for a SKU that a test marked paid.
 */
package com.android.vending.billing;

/**
 * originalJson is the purchase data as the store would sign it (orderId, packageName, productId,
 * purchaseTime, purchaseState, purchaseToken).
 */
public class Purchase {

    private final String itemType;
    private final String sku;
    private final String token;
    private final String originalJson;

    /**
     * The real class parses the sku and token from the JSON, but here they are passed separately.
     */
    Purchase(String itemType, String sku, String token, String originalJson) {
        this.itemType = itemType;
        this.sku = sku;
        this.token = token;
        this.originalJson = originalJson;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
