// Stand-in for the Play billing client (the Play Store is not here): called members only.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A store with no Play Store behind it. Setup succeeds, SKU details come from a fixed price list,
 * and every purchase ends unpaid (USER_CANCELED) unless a test has set {@link #testPurchasesPaid}.
 * Queries and consumes answer at once on the calling thread; purchase results arrive on the main
 * thread.
 */
public class BillingClient {

    /** Response codes of billing results. */
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    /** Product types. */
    public interface SkuType {
        String INAPP = "inapp";
    }

    /**
     * Set only by tests: true makes every purchase of a listed SKU succeed. No app code, setting
     * or start sets it.
     */
    public static volatile boolean testPurchasesPaid = false;

    private static final String CURRENCY = "TRY";
    private static final Map<String, Long> PRICE_MICROS = new HashMap<>();
    private static final Map<String, Purchase> OWNED = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final AtomicInteger ORDER_COUNTER = new AtomicInteger();

    static {
        PRICE_MICROS.put("event_package_basic", 49_990_000L);
        PRICE_MICROS.put("event_package_pro", 99_990_000L);
        for (int count = 1; count <= 10; count++) {
            PRICE_MICROS.put("photos_standard_" + count, count * 9_990_000L);
            PRICE_MICROS.put("photos_premium_" + count, count * 19_990_000L);
        }
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * This stub calls back with OK at once on the calling thread, whereas the real client binds to
     * the Play Store service and reports setup later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    /**
     * The empty body leaves the client usable after this call, unlike the real client, which
     * closes its connection.
     */
    public void endConnection() {
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            Long micros = PRICE_MICROS.get(sku);
            if (micros != null)
                details.add(new SkuDetails(sku, micros, CURRENCY));
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    /**
     * The skuType argument is ignored: every owned purchase comes back. OWNED is static, so
     * purchases are shared by all clients and last only until the process ends, not across
     * installs as real Play purchases do.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> purchases;
        synchronized (OWNED) {
            purchases = new ArrayList<>(OWNED.values());
        }
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases);
    }

    /**
     * The activity is ignored and no purchase screen appears; the outcome is decided here by
     * testPurchasesPaid alone.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.getSkuDetails().getSku();
        if (!PRICE_MICROS.containsKey(sku))
            return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Item unavailable: " + sku);
        if (!testPurchasesPaid) {
            mainHandler.post(() -> listener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED, "Purchase not paid"), null));
            return new BillingResult(BillingResponseCode.OK, "");
        }
        final Purchase purchase = newPurchase(sku);
        OWNED.put(purchase.getPurchaseToken(), purchase);
        mainHandler.post(() -> listener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        String token = params.getPurchaseToken();
        if (OWNED.remove(token) != null)
            responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), token);
        else
            responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"), token);
    }

    private Purchase newPurchase(String sku) {
        String orderId = "GPA.0000-0000-0000-" + String.format("%05d", ORDER_COUNTER.incrementAndGet());
        String token = UUID.randomUUID().toString();
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            json.put("packageName", context.getPackageName());
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", token);
            json.put("quantity", 1);
            json.put("acknowledged", false);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Purchase(json.toString(), orderId, sku, token);
    }

    /** Builds a client reporting purchases to its listener. */
    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This does nothing, and build below checks neither this call nor a listener, while the
         * real builder throws when either is missing.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
