/*
 * Checkout screen for the basket held in AppManager: it shows the photo count and price, and turns
 * a tap on the action button, once the terms box is checked, into a promotion order, a Google Play
 * in-app purchase, or both. Promotion quota is summed from AppManager.promotionCodes, and with no
 * quota, billing is set up at once and the SKU price is fetched. A paid purchase runs purchase,
 * then inventory query, then consume, and only a successful consume creates the server order with
 * the Play order id. A promotion order removes the accepted photos from the basket and sends any
 * remainder through the paid flow.
 */
package tr.com.quadevel.photier;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tr.com.quadevel.photier.Billing.IabException;
import tr.com.quadevel.photier.Billing.IabHelper;
import tr.com.quadevel.photier.Billing.Inventory;
import tr.com.quadevel.photier.Component.CenteredToolbar;
import tr.com.quadevel.photier.Core.Api.Helper.CallUtils;
import tr.com.quadevel.photier.Core.Api.Model.Photo;
import tr.com.quadevel.photier.Core.Api.Request.AddDigitalOrderRequest;
import tr.com.quadevel.photier.Core.Api.Request.AddPromotionOrderRequest;
import tr.com.quadevel.photier.Core.Api.Response.BaseResponse;
import tr.com.quadevel.photier.Core.Api.Response.PromotionOrderResponse;
import tr.com.quadevel.photier.Core.AppManager;
import tr.com.quadevel.photier.Core.Constant;
import tr.com.quadevel.photier.Core.Log;
import tr.com.quadevel.photier.Core.Utils.ExTextUtil;

public class PaymentActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    CenteredToolbar toolbar;
    @BindView(R.id.total_count)
    TextView totalCount;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.terms_check)
    CheckBox termsCheck;
    @BindView(R.id.terms_check_text)
    TextView termsCheckText;
    @BindView(R.id.action)
    Button action;
    @BindView(R.id.promo_bottom_text)
    TextView promoBottomText;

    /**
     * Request code for the AlertActivity warning shown when the basket holds more photos than the
     * promotion quota covers; its result is handled in onActivityResult.
     */
    public static final int PROMO_PURCHASE_WARNING = 997;
    /**
     * Total promotion quota across all codes; zero selects the paid flow.
     */
    int mQuota = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TAG = "PaymentAct";

        // With no basket event the screen stops here, so billing is never set up and the terms
        // links are never made clickable.
        if (AppManager.basketEvent == null) {
            Log.e(TAG, "Basket event is received as null.");
            showAlert("Please make sure you have items in your basket. If you have items, please remove and re-add them");
            return;
        }

        totalCount.setText(getString(R.string.PAYMENT_TOTAL) + " " + AppManager.basket.size() + " " + getString(R.string.PAYMENT_TOTAL_PHOTO) + getString(R.string.PAYMENT_TOTAL_CHOSED));

        mQuota = 0;
        if (AppManager.promotionCodes != null && AppManager.promotionCodes.size() > 0) {
            // Quotas are added across codes, e.g. codes with quota 2 and 3 give mQuota 5, and the
            // price then reads as free.
            mQuota = AppManager.promotionCodes.stream().mapToInt(d -> (d.quota)).sum();
            promoBottomText.setText(String.format(getString(R.string.PROMO_LEFT_TEXT), mQuota));
            promoBottomText.setVisibility(View.VISIBLE);
            price.setText(getString(R.string.FREE));
        }

        if (mQuota == 0)// If promotion is being used, there is no need to initialize in-app billing
            setupPurchaseFlow();

        createClickableTexts();

    }

    private void setupPurchaseFlow() {
        setupPurchaseFlow(false);
    }

    private void setupPurchaseFlow(boolean createOrdersImmediately) {

        // The SKU is the event's package id followed by the photo count, so e.g. package id "abc"
        // with 3 photos gives "abc3"; each basket size maps to its own product.
        ITEM_SKU = AppManager.basketEvent.priceCategory.packageID + AppManager.basket.size();
        Log.i(TAG, "SKU :" + ITEM_SKU);

        mHelper = new IabHelper(this, Constant.inAppPublicKey);
        // Setup runs asynchronously; the price lookup and, when requested, the purchase start only
        // after setup reports success, and a failed setup is only logged.
        mHelper.startSetup(result -> {
            if (!result.isSuccess()) {
                Log.d(TAG, "In-app Billing setup failed: " + result);

            } else {
                Log.d(TAG, "In-app Billing is set up OK");

                mHelper.enableDebugLogging(true, TAG);

                // Uses the blocking queryInventory call from within this setup callback.
                getSkuPrice();

                // True only when a promotion order left photos in the basket, so the purchase
                // starts without a second button tap.
                if (createOrdersImmediately) {
                    mHelper.launchPurchaseFlow(PaymentActivity.this, ITEM_SKU, 10001,
                            mPurchaseFinishedListener, "");
                }
            }
        });
    }

    IabHelper mHelper;
    String ITEM_SKU;
    private double skuPrice = 0;
    /**
     * Stays 0, with the currency code null, until getSkuPrice finds SKU details; both are sent
     * with the order and in the terms links.
     */
    private double roundedFormattedSkuPrice;
    private String skuPriceCurrencyCode = null;

    void getSkuPrice() {
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add(ITEM_SKU);
        try {
            Inventory inventory = mHelper.queryInventory(true, skuList);
            if (inventory.getSkuDetails(ITEM_SKU) != null) {
                String formattedPrice = inventory.getSkuDetails(ITEM_SKU).getPrice();
                float skuPriceMicros = inventory.getSkuDetails(ITEM_SKU).getPriceAmountMicros();
                // Micros are millionths of the currency unit: e.g. 12990000 micros give 12.99,
                // which the next line rounds to two places as Math.round(1299.0) / 100.0 = 12.99.
                skuPrice = skuPriceMicros / 1000000;
                roundedFormattedSkuPrice = Math.round(skuPrice * 100.0) / 100.0;
                skuPriceCurrencyCode = inventory.getSkuDetails(ITEM_SKU).getPriceCurrencyCode();
                // The price text is posted to the UI thread so the view update happens there
                // whatever thread runs this method.
                runOnUiThread(() -> {
                    price.setText(formattedPrice);
                });
            }
        } catch (IabException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {

        finish();
        return true;
    }

    @OnClick(R.id.action)
    public void onClick() {

        if (!termsCheck.isChecked()) {
            showAlert(getString(R.string.PAYMENT_LONG_RANGE_AG_ERROR));
            return;
        }

        // Promotion code is being used
        if (mQuota > 0) {
            // When the basket is larger than the quota, e.g. 7 photos against a quota of 5, the
            // user must confirm in AlertActivity before the promotion order is sent.
            if (AppManager.basket.size() > mQuota) {
                // Throw an alert saying some of 'em will be used for purchase.
                Intent alertIntent = new Intent(this, AlertActivity.class);
                alertIntent.putExtra("desc", getString(R.string.PROMOTION_ORDER_WARNING));
                alertIntent.putExtra("yesNo", true);
                startActivityForResult(alertIntent, PROMO_PURCHASE_WARNING);
            } else {
                startPromoProcess();
            }

        } else {
            // Relies on mHelper having been created in onCreate, which happens when mQuota is 0
            // and a basket event exists.
            mHelper.launchPurchaseFlow(PaymentActivity.this, ITEM_SKU, 10001,
                    mPurchaseFinishedListener, "");
        }

    }

    private void startPromoProcess() {
        List<String> accepted = new ArrayList<>();
        for (Photo p : AppManager.basket) {
            accepted.add(String.valueOf(p.iD));
        }

        showLoading();
        // Photo ids travel as one comma-separated string: the list's toString, e.g. "[12, 34]",
        // has spaces and brackets stripped to give "12,34".
        CallUtils.enqueueWithRetry(AppManager.apiService.addPromotionOrder(new AddPromotionOrderRequest(AppManager.user.fBID, AppManager.basketEvent.eventID, accepted.toString().replaceAll("[\\s\\[\\]]", ""), AppManager.secureId, AppManager.token)),
                new Callback<PromotionOrderResponse>() {
                    @Override
                    public void onResponse(Call<PromotionOrderResponse> call, Response<PromotionOrderResponse> response) {
                        hideLoading();
                        if (response.isSuccessful()) {
                            // Captured so the quota refresh after the response targets the event
                            // this order was placed for.
                            int eventId = AppManager.basketEvent.eventID;
                            if (response.body().Code == 200) {
                                // Only photos the server lists as accepted leave the basket; any
                                // left over go through the paid flow with an immediate purchase.
                                AppManager.basket.removeIf(b -> response.body().response.accepted.contains(b.iD));

                                if (AppManager.basket.size() > 0) {// We've got remaining items, lets set up normal purchase flow
                                    setupPurchaseFlow(true);
                                } else {
                                    showAlert(getString(R.string.PAYMENT_SUCCESS_TITLE), getString(R.string.PAYMENT_SUCCESS_TEXT), true);
                                }
                            } else {
                                showAlert(response.body().Message);
                            }

                            // Let's update quota.
                            AppManager.getPromotionCodesForEvent(eventId);
                        }
                    }

                    @Override
                    public void onFailure(Call<PromotionOrderResponse> call, Throwable e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        // A network failure only hides the loading indicator and leaves the basket
                        // as it was.
                        hideLoading();

                    }
                });
    }

    /**
     * Runs when the Play purchase dialog ends: a failure shows an alert, and a purchase of the
     * current SKU is consumed before any order is created.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = (result, purchase) -> {
        if (result.isFailure()) {
            Log.d(TAG, "Error purchasing: " + result);
            showAlert(getString(R.string.PAYMENT_FAILURE_TITLE), getString(R.string.PAYMENT_FAILURE_TEXT));
        } else if (purchase.getSkus().get(0).equals(ITEM_SKU)) {
            consumeItem();
        }

    };
    /**
     * Only a successful consume creates the server order, passing the Play order id; a failed
     * consume stops the flow here.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = (purchase, result) -> {
        if (result.isSuccess()) {
            createOrder(purchase.getOrderId());
        }
    };

    void createOrder(String orderID) {
        List<String> selectedPhotos = new ArrayList<>();
        for (Photo item : AppManager.basket) {
            selectedPhotos.add(String.valueOf(item.iD));
        }

        // Sends the paid order with the same comma-separated id format as the promotion order, the
        // rounded price, the currency code in two argument positions, and the Play order id.
        AddDigitalOrderRequest orderbody = new AddDigitalOrderRequest(AppManager.user.fBID, 2, AppManager.basketEvent.eventID, selectedPhotos.toString().replaceAll("[\\s\\[\\]]", ""),
                roundedFormattedSkuPrice, skuPriceCurrencyCode, skuPriceCurrencyCode, AppManager.secureId, AppManager.token, orderID);

        Call<BaseResponse> call = AppManager.apiService.addDigitalOrder(orderbody);
        showLoading();
        CallUtils.enqueueWithRetry(call, new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                hideLoading();
                // A response outside the 2xx range returns with no alert, while an HTTP 200 whose
                // body code is not 200 shows the failure alert.
                if (!response.isSuccessful())
                    return;

                if (response.code() == 200 && response.body().Code == 200) {

                    showAlert(getString(R.string.PAYMENT_SUCCESS_TITLE), getString(R.string.PAYMENT_SUCCESS_TEXT), true);

                } else {

                    showAlert(getString(R.string.PAYMENT_FAILURE_TITLE), getString(R.string.PAYMENT_FAILURE_TEXT), true);

                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                hideLoading();
                showAlert(getString(R.string.CONNECTION_ERROR));
            }
        });
    }

    void createClickableTexts() {
        ClickableSpan cs1 = new ClickableSpan() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(PaymentActivity.this, WebViewActivity.class);
                i.putExtra("title", getString(R.string.PAYMENT_LONG_RANGE_TITLE));
                // Opens the sales terms page with the user's details and the current order values
                // as query parameters; names and contacts are URL-encoded, and String.valueOf
                // turns any null field into the text "null".
                i.putExtra("url", getString(R.string.salesURL) + "?name=" + Uri.encode(String.valueOf(AppManager.user.name)) + "&lastname=" + Uri.encode(String.valueOf(AppManager.user.lastName)) + "&phone=" + Uri.encode(String.valueOf(AppManager.user.phone)) + "&email=" + Uri.encode(String.valueOf(AppManager.user.email)) + "&totalprice=" + roundedFormattedSkuPrice + "&photocount=" + AppManager.basket.size() + "&countrycode=" + skuPriceCurrencyCode + "&purchasedate=" + DateFormat.getDateTimeInstance().format(new Date()));
                startActivity(i);
            }

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(PaymentActivity.this, R.color.detailText));
                ds.setUnderlineText(true);
            }
        };

        ClickableSpan cs2 = new ClickableSpan() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(PaymentActivity.this, WebViewActivity.class);
                i.putExtra("title", getString(R.string.PAYMENT_LONG_RANGE_AG_TITLE));
                i.putExtra("url", getString(R.string.onURL) + "?name=" + Uri.encode(String.valueOf(AppManager.user.name)) + "&lastname=" + Uri.encode(String.valueOf(AppManager.user.lastName)) + "&phone=" + Uri.encode(String.valueOf(AppManager.user.phone)) + "&email=" + Uri.encode(String.valueOf(AppManager.user.email)) + "&totalprice=" + roundedFormattedSkuPrice + "&photocount=" + AppManager.basket.size() + "&countrycode=" + skuPriceCurrencyCode + "&purchasedate=" + DateFormat.getDateTimeInstance().format(new Date()));
                startActivity(i);
            }

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(PaymentActivity.this, R.color.detailText));
                ds.setUnderlineText(true);
            }
        };

        // ExTextUtil.createSecondLink attaches the two spans to the terms text beside the check
        // box.
        ExTextUtil.createSecondLink(termsCheckText, getString(R.string.PAYMENT_LONG_RANGE_AG), getString(R.string.PAYMENT_LONG_RANGE), getString(R.string.PAYMENT_LONG_RANGE_DETAIL), cs1, cs2);

    }

    void openDashboard() {
        Intent i = new Intent(this, MainActivity.class);
        // Clearing the task leaves MainActivity as the only activity, so back cannot return to
        // this payment screen.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 998 empties the basket and its event and returns to the dashboard.
            case 998:
                AppManager.basket.clear();
                AppManager.basketEvent = null;
                openDashboard();
                break;
            case PROMO_PURCHASE_WARNING:
                // The promotion order is sent only when AlertActivity returns RESULT_OK with a
                // true "result" extra.
                if (resultCode == RESULT_OK && data != null) {
                    if (data.getBooleanExtra("result", false)) {
                        startPromoProcess();
                    }
                }
                break;
        }
    }

    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener
            = (result, inventory) -> {
        if (!result.isFailure()) {
            // Consumes the purchase of the current SKU found in the refreshed inventory;
            // completion goes to mConsumeFinishedListener.
            mHelper.consumeAsync(inventory.getPurchase(ITEM_SKU), mConsumeFinishedListener);

        }
    };

    public void consumeItem() {
        mHelper.queryInventoryAsync(mReceivedInventoryListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Destroying helper.");
        // mHelper is null when a promotion quota skipped billing setup; an
        // IllegalArgumentException from dispose is caught so destruction completes.
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }
        mHelper = null;
    }
}
