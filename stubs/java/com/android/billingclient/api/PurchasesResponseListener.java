// Stand-in for the Play billing client (the Play Store is not here): called members only.
package com.android.billingclient.api;

import java.util.List;

/**
 * Told the purchases the user owns.
 */
public interface PurchasesResponseListener {

    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
