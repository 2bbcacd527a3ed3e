// Stand-in for the Play billing client (the Play Store is not here): called members only.
package com.android.billingclient.api;

/**
 * Told whether a purchase was consumed.
 */
public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
