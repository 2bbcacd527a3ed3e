// Stand-in for the Play billing client (the Play Store is not here): called members only.
package com.android.billingclient.api;

import java.util.List;

/**
 * Told the outcome of a purchase flow; purchases is null when none was made.
 */
public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
