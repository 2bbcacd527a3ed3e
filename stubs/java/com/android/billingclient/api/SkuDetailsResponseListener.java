// Stand-in for the Play billing client (the Play Store is not here): called members only.
package com.android.billingclient.api;

import java.util.List;

/**
 * Told the details of the queried SKUs the store sells.
 */
public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
