/*
 * Wraps the callback-based Play billing client in a helper that answers through listeners and
 * IabResult values. toResult turns each client answer into an IabResult, and mMainHandler hands it
 * to the listener. queryPurchases and querySkuDetails wait on a CountDownLatch for the store's
 * reply and throw IabException on a non-OK code; queryInventory and launchPurchaseFlow build on
 * them. A purchase started by launchPurchaseFlow keeps its listener in mPurchaseListener. Either
 * an early failure or the client's onPurchasesUpdated hands that listener one result through
 * deliverPurchase, which clears the field.
 */
package tr.com.quadevel.photier.Billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * In-app billing over the Play billing client: setup, inventory queries, purchase flows and
 * consumes. queryInventory blocks its caller until the client has answered, so it relies on a
 * client that answers on the calling thread or its own. Listeners are called on the main thread.
 */
public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final BillingClient mBillingClient;
    /**
     * Every listener is posted through this handler, so callers get their callbacks on the main
     * thread whatever thread the client answers on.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    private String mDebugTag = "IabHelper";
    /**
     * Listener of the purchase in progress. A new launchPurchaseFlow replaces it, and
     * deliverPurchase reads and clears it so it is called at most once.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * base64PublicKey is the app's store licence key; the stand-in store signs nothing, so no
     * signature is checked.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        // Built on the application context, so the client does not keep the activity. The outcome
        // of every purchase flow comes back through onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(ctx.getApplicationContext())
                .setListener(this::onPurchasesUpdated)
                .enablePendingPurchases()
                .build();
    }

    public void enableDebugLogging(boolean enable, String tag) {
        mDebugLog = enable;
        mDebugTag = tag;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                final IabResult result = toResult(billingResult, "Setup successful.");
                // The result is built on the client's thread; only the listener call is posted to
                // the main thread.
                mMainHandler.post(() -> listener.onIabSetupFinished(result));
            }

            @Override
            public void onBillingServiceDisconnected() {
                logDebug("Billing service disconnected.");
            }
        });
    }

    /**
     * Returns the owned purchases and, when querySkuDetails is true, the details of moreSkus and
     * of the owned SKUs.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        Inventory inventory = new Inventory();
        List<Purchase> purchases = queryPurchases();
        // moreSkus is copied, so the caller's list is left as it was. Owned SKUs are added only
        // when they are missing; for example, moreSkus [a] with purchases owning a and b gives [a,
        // b].
        List<String> skus = new ArrayList<>(moreSkus);
        for (Purchase purchase : purchases) {
            inventory.addPurchase(purchase);
            for (String sku : purchase.getSkus()) {
                if (!skus.contains(sku))
                    skus.add(sku);
            }
        }
        // With querySkuDetails false, only the purchases fill the inventory; the SKU list is built
        // but not queried.
        if (querySkuDetails) {
            for (SkuDetails details : querySkuDetails(skus))
                inventory.addSkuDetails(details);
        }
        logDebug("Inventory: " + purchases.size() + " purchases, " + skus.size() + " SKUs queried.");
        return inventory;
    }

    /** Queries the owned purchases with their SKU details; the listener gets the answer on the main thread. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // Starts as success and is replaced by the exception's result, in which case the listener
        // gets a null inventory.
        IabResult result = new IabResult(BillingClient.BillingResponseCode.OK, "Inventory refresh successful.");
        Inventory inventory = null;
        try {
            // The query runs on the calling thread and blocks it; only the listener call is posted
            // to the main thread.
            inventory = queryInventory(true, Collections.<String>emptyList());
        } catch (IabException e) {
            result = e.getResult();
        }
        final IabResult finalResult = result;
        final Inventory finalInventory = inventory;
        mMainHandler.post(() -> listener.onQueryInventoryFinished(finalResult, finalInventory));
    }

    /**
     * Starts buying sku. The listener gets the purchase, or a failure and a null purchase.
     * requestCode and extraData are not used by the billing client.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        logDebug("Launching purchase flow for " + sku);
        // Set before the SKU lookup, so a lookup failure below still reaches this listener through
        // deliverPurchase.
        mPurchaseListener = listener;
        List<SkuDetails> details;
        try {
            details = querySkuDetails(Collections.singletonList(sku));
        } catch (IabException e) {
            deliverPurchase(e.getResult(), null);
            return;
        }
        // An empty details list means the store returned nothing for the SKU; the flow is not
        // launched and the listener gets ITEM_UNAVAILABLE.
        if (details.isEmpty()) {
            deliverPurchase(new IabResult(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
                    "Item unavailable: " + sku), null);
            return;
        }
        // The query asked for this one SKU, and the first details entry found is used to build the
        // flow.
        BillingResult launched = mBillingClient.launchBillingFlow(act,
                BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).build());
        // A successful launch reports nothing here; the outcome arrives later in
        // onPurchasesUpdated.
        if (launched.getResponseCode() != BillingClient.BillingResponseCode.OK)
            deliverPurchase(toResult(launched, "Purchase flow not launched."), null);
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        logDebug("Consuming " + purchase.getSkus());
        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        // The purchase token tells the client what to consume; the listener gets back the same
        // Purchase object along with the result.
        mBillingClient.consumeAsync(params, (billingResult, purchaseToken) -> {
            final IabResult result = toResult(billingResult, "Successful consume of " + purchase.getSkus());
            mMainHandler.post(() -> listener.onConsumeFinished(purchase, result));
        });
    }

    public void dispose() {
        logDebug("Disposing.");
        // The listener is cleared first, so an update that arrives after dispose is delivered to
        // no one.
        mPurchaseListener = null;
        mBillingClient.endConnection();
    }

    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Success needs an OK code and at least one purchase, and only the first purchase in the
        // list is delivered. Any other case, cancellations included, delivers a null purchase with
        // the client's code.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null && !purchases.isEmpty()) {
            logDebug("Purchase successful: " + purchases.get(0).getOrderId());
            deliverPurchase(toResult(billingResult, "Success"), purchases.get(0));
        } else {
            deliverPurchase(toResult(billingResult, "Purchase not completed."), null);
        }
    }

    private void deliverPurchase(final IabResult result, final Purchase purchase) {
        // The listener is read and cleared before posting, so a second update for the same flow
        // finds no listener.
        final OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        if (listener != null)
            mMainHandler.post(() -> listener.onIabPurchaseFinished(result, purchase));
    }

    private List<Purchase> queryPurchases() throws IabException {
        final List<Purchase> owned = new ArrayList<>();
        // The lambda can capture only effectively final locals, so the result comes back through
        // this one-slot array, and the latch tells this thread when it is set.
        final BillingResult[] answer = new BillingResult[1];
        final CountDownLatch done = new CountDownLatch(1);
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, purchases) -> {
            answer[0] = billingResult;
            owned.addAll(purchases);
            done.countDown();
        });
        // Once await returns, the callback has run, so answer[0] is set and owned holds the
        // purchases.
        await(done);
        if (answer[0].getResponseCode() != BillingClient.BillingResponseCode.OK)
            throw new IabException(toResult(answer[0], "Error refreshing inventory (querying owned items)."));
        return owned;
    }

    private List<SkuDetails> querySkuDetails(List<String> skus) throws IabException {
        final List<SkuDetails> found = new ArrayList<>();
        final BillingResult[] answer = new BillingResult[1];
        final CountDownLatch done = new CountDownLatch(1);
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skus)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        mBillingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            answer[0] = billingResult;
            found.addAll(skuDetailsList);
            done.countDown();
        });
        await(done);
        if (answer[0].getResponseCode() != BillingClient.BillingResponseCode.OK)
            throw new IabException(toResult(answer[0], "Error refreshing inventory (querying prices of items)."));
        return found;
    }

    private static void await(CountDownLatch done) throws IabException {
        try {
            done.await();
        } catch (InterruptedException e) {
            // Sets the interrupted flag again, since await cleared it, before turning the
            // interruption into an IabException with code ERROR.
            Thread.currentThread().interrupt();
            throw new IabException(BillingClient.BillingResponseCode.ERROR, "Interrupted while querying the store.", e);
        }
    }

    private static IabResult toResult(BillingResult billingResult, String defaultMessage) {
        String message = billingResult.getDebugMessage();
        // The store's debug message is used when it has text; the given default is used only when
        // that message is null or empty.
        return new IabResult(billingResult.getResponseCode(),
                message == null || message.isEmpty() ? defaultMessage : message);
    }

    private void logDebug(String message) {
        if (mDebugLog)
            Log.d(mDebugTag, message);
    }
}
