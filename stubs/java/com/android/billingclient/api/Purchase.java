// Stand-in for the Play billing client (the Play Store is not here): called members only.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A bought SKU: its order id, purchase token and the store's original JSON.
 */
public class Purchase {

    private final String originalJson;
    private final String orderId;
    private final String sku;
    private final String purchaseToken;

    Purchase(String originalJson, String orderId, String sku, String purchaseToken) {
        this.originalJson = originalJson;
        this.orderId = orderId;
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(Collections.singletonList(sku));
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
