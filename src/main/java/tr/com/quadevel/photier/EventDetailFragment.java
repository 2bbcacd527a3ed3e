/*
 * Shows one event's photos in a tabbed pager, with an optional banner image, a footer bar for the
 * basket or the event package, and an in-app upgrade purchase. onCreateView resolves the event,
 * builds the tabs from the cached copy and then calls reloadSelectedEvent, which fetches a fresh
 * copy from the server and rebuilds the adapter and banner. currentEvent, eventIsFree,
 * nextEventPackage, ITEM_SKU and mHelper are shared between these steps and the purchase
 * callbacks. A purchase runs in a fixed order: footer click, confirmation dialog,
 * onActivityResult, purchase flow, inventory query, consume, and finally createOrder, which
 * reports the receipt to the server and reloads the event.
 */
package tr.com.quadevel.photier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tr.com.quadevel.photier.Adapter.EventDetailPagerAdapter;
import tr.com.quadevel.photier.Billing.IabException;
import tr.com.quadevel.photier.Billing.IabHelper;
import tr.com.quadevel.photier.Billing.IabResult;
import tr.com.quadevel.photier.Billing.Inventory;
import tr.com.quadevel.photier.Core.Analytics;
import tr.com.quadevel.photier.Core.Api.Helper.CallUtils;
import tr.com.quadevel.photier.Core.Api.Model.Event;
import tr.com.quadevel.photier.Core.Api.Model.EventPackage;
import tr.com.quadevel.photier.Core.Api.Model.RefreshEvent;
import tr.com.quadevel.photier.Core.Api.Response.BaseResponse;
import tr.com.quadevel.photier.Core.Api.Response.GetEventResponse;
import tr.com.quadevel.photier.Core.AppManager;
import tr.com.quadevel.photier.Core.Constant;
import tr.com.quadevel.photier.Core.Log;
import tr.com.quadevel.photier.Core.Utils.EventUtils;

/**
 * Fragment that owns the event detail screen; it reads and writes the shared selected event
 * through MainActivity and AppManager.tempSelectedEvent.
 */
public class EventDetailFragment extends Fragment {
    /**
     * Request code for the yes/no AlertActivity started from onClick; onActivityResult matches it
     * before launching the purchase flow.
     */
    public static final int PURCHASE_CONFIRM_REQUEST = 1;
    private MainActivity ctx;
    /**
     * True when the event has no price category or its packageID is "free"; recomputed in
     * onCreateView, createTabList and after each reload.
     */
    public boolean eventIsFree = false;

    EventDetailPagerAdapter pagerAdapter;
    @BindView(R.id.not_found)
    LinearLayout notFound;
    @BindView(R.id.head_text)
    TextView notFoundText;

    @BindView(R.id.basket_detail)
    LinearLayout basketDetail;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.photos_view_pager)
    ViewPager viewPager;

    /**
     * Created lazily in createTabList, and only for a creator's event that has a next package;
     * onClick, onActivityResult and consumeItem all use this same instance.
     */
    IabHelper mHelper;

    @BindView(R.id.tooltip_add_event_photo)
    ConstraintLayout tooltip;

    @BindView(R.id.event_banner)
    ImageView eventBanner;

    @BindView(R.id.basket_count)
    TextView basketCount;

    @BindView(R.id.basket_info)
    TextView basketInfo;

    @BindView(R.id.add_event_photo)
    FloatingActionButton addEventPhoto;

    /**
     * Copied from the event; when non-null the footer switches to upgrade mode and a footer tap
     * starts the purchase path instead of opening the basket.
     */
    public EventPackage nextEventPackage = null;

    /**
     * Registers with the bus at construction, so the instance is subscribed before any view
     * exists.
     */
    public EventDetailFragment() {
        AppManager.bus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_detail, container, false);

        ButterKnife.bind(this, view);
        ctx = (MainActivity) getActivity();
        // The event comes from the activity first, then from AppManager.tempSelectedEvent; with
        // neither, the event list is opened and the inflated view is returned without any further
        // setup.
        currentEvent = ctx.getSelectedEvent();
        if (currentEvent == null) {
            if (AppManager.tempSelectedEvent == null) {
                ctx.openFragment(MainActivity.FRAGMENT_CODE_EVENT);
                return view;
            } else
                currentEvent = AppManager.tempSelectedEvent;
        }
        // Example: packageID "free" gives true, any other id gives false, and a missing price
        // category counts as free.
        if (currentEvent.priceCategory != null) {
            eventIsFree = currentEvent.priceCategory.packageID.equals("free");
        } else {
            eventIsFree = true;
        }
        nextEventPackage = currentEvent.nextEventPackage;
        buildBanner();
        // Tabs are built from the cached event right away so the screen is populated;
        // reloadSelectedEvent replaces the adapter once the server answers.
        pagerAdapter = new EventDetailPagerAdapter(getChildFragmentManager(), createTabList());
        viewPager.setAdapter(pagerAdapter);
        // createTabList adds at most four tabs, so keeping three pages on each side keeps every
        // tab page alive.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
        tabLayout.setupWithViewPager(viewPager);
        reloadSelectedEvent();
        AppManager.getPromotionCodesForEvent(currentEvent.eventID.intValue());
        // The "first_time" flag controls the tooltip; it is cleared either by tapping the tooltip
        // or by a permitted press of the add photo button.
        final SharedPreferences settings = getActivity().getSharedPreferences("prefs",
                Context.MODE_PRIVATE);
        if (settings.getBoolean("first_time", true)) {
            tooltip.setVisibility(View.VISIBLE);
        }
        tooltip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.edit().putBoolean("first_time", false).apply();
                tooltip.setVisibility(View.GONE);
            }
        });
        // The button is shown only when AppManager.hasUserUpload accepts the event, but its click
        // still checks IsUserUploadActive on the current event and shows a not-allowed alert
        // otherwise.
        if (AppManager.hasUserUpload(currentEvent)) {
            addEventPhoto.show();
        }
        addEventPhoto.setOnClickListener(view1 -> {
            if (currentEvent == null || !currentEvent.IsUserUploadActive) {
                ((MainActivity) getActivity()).showAlert(getString(R.string.NOT_ALLOWED),
                        getString(R.string.NOT_ALLOWED_DESC));
                return;
            }
            settings.edit().putBoolean("first_time", false).apply();
            tooltip.setVisibility(View.GONE);
            ((MainActivity) getActivity()).openPhotoUploadActivity();
        });
        return view;
    }

    public static final int[] POSSIBLE_COL_SIZES = new int[]{
            1, 3, 5, 3
    };
    private Event currentEvent = null;

    /**
     * Fetches the event by id with the user's credentials and retry; on success it replaces
     * currentEvent with the first returned event, publishes it to the bus, AppManager and the
     * activity, and rebuilds the tabs and banner.
     */
    public void reloadSelectedEvent() {

        Call<GetEventResponse> call = AppManager.apiService.eventGetOne(AppManager.user.fBID, currentEvent.eventID, AppManager.token, AppManager.secureId);
        CallUtils.enqueueWithRetry(call, new Callback<GetEventResponse>() {
            @Override
            public void onResponse(Call<GetEventResponse> call, Response<GetEventResponse> response) {
                // A non-2xx response shows an error, and execution continues below. The 200 check
                // then fails, so the event is not replaced, but the spinner is still stopped.
                if (!response.isSuccessful()) {
                    ctx.showAlert(ctx.getString(R.string.APP_ERROR));
                }
                // The refresh layout lives in a child page, grid or list, so both ids are looked
                // up in the activity and whichever exists is stopped.
                SwipeRefreshLayout refreshLayout = ctx.findViewById(R.id.grid_refresh_layout);
                if (refreshLayout == null)
                    refreshLayout = ctx.findViewById(R.id.list_refresh_layout);
                if (refreshLayout != null)
                    refreshLayout.setRefreshing(false);
                // Both the HTTP status and the body's own Code must be 200; an empty allEvent list
                // leaves the current event untouched.
                if (response.code() == 200 && response.body().Code == 200) {
                    if (response.body().allEvent.size() > 0) {
                        currentEvent = response.body().allEvent.get(0);
                        eventIsFree = currentEvent.priceCategory == null
                                || currentEvent.priceCategory.packageID.equals("free");

                        AppManager.bus.post(RefreshEvent.instance);
                        // Photos are sorted before the event is stored, so the rebuilt pages see
                        // the sorted order.
                        EventUtils.sortEventPhotos(currentEvent);
                        AppManager.tempSelectedEvent = currentEvent;
                        ctx.setSelectedEvent(currentEvent);
                        // The page is read before setAdapter, which starts the new adapter at page
                        // 0.
                        int currentPage = viewPager.getCurrentItem();
                        // The response can arrive after the fragment is detached;
                        // getChildFragmentManager and getString in createTabList need it attached.
                        if (isAdded()) {

                            pagerAdapter = new EventDetailPagerAdapter(getChildFragmentManager(), createTabList());
                            viewPager.setAdapter(pagerAdapter);
                            // The old page is restored only when it is above 0 and below the
                            // pager's current child view count; page 0 needs no restore.
                            if (currentPage > 0 && currentPage < viewPager.getChildCount())
                                viewPager.setCurrentItem(currentPage, false);

                            buildBanner();
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<GetEventResponse> call, Throwable t) {

            }
        });
    }


    /**
     * Switches between the not-found placeholder and the tab strip with its pager.
     */
    private void setViewMode(boolean photoFound) {

        if (photoFound) {
            notFound.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            notFound.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }
    }

    /**
     * When the fragment becomes visible while already resumed, onResume is called by hand so the
     * event is reloaded again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed())
            onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without an event onCreateView has already sent the user back to the list.
        if (currentEvent != null) {
            reloadSelectedEvent();
        }
    }

    /**
     * Resets the footer, recomputes the free flag and next package, builds the tab list in display
     * order and styles the footer for paid or creator events; each tab label is the title, a line
     * break and the photo count in brackets.
     */
    List<Pair<String, Class>> createTabList() {
        List<Pair<String, Class>> resultList = new ArrayList<>();
        Window window = ctx.getWindow();
        basketDetail.setVisibility(View.GONE);
        eventIsFree = currentEvent.priceCategory == null
                || currentEvent.priceCategory.packageID.equals("free");
        nextEventPackage = currentEvent.nextEventPackage;
        // Example: no user photos and five event photos gives only the all photos tab; with no
        // photos at all the my photos tab is added alone, so one of the first two tabs is always
        // present.
        if (currentEvent.usersPhotos.size() > 0 ||
                currentEvent.allPhotos.size() == 0) {
            resultList.add(new Pair<>(getString(R.string.EVENT_MY_PHOTOS) + "\n(" + currentEvent.usersPhotosCount + ")", UserImagesFragment.class));
        }
        if (currentEvent.allPhotos.size() > 0)
            resultList.add(new Pair<>(getString(R.string.EVENT_ALL_PHOTOS) + "\n(" + currentEvent.allPhotosCount + ")", AllImagesFragment.class));

        // Paid events show the footer with basket data from updateBasketData, plus a purchased tab
        // when the user has ordered photos.
        if (!eventIsFree) {
            basketDetail.setVisibility(View.VISIBLE);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                window.setNavigationBarColor(ctx.getResources().getColor(R.color.inlineBg));
            }
            updateBasketData();

            if (currentEvent.usersOrderedPhotos.size() > 0)
                resultList.add(new Pair<>(getString(R.string.EVENT_PURCHASED_PHOTOS) + "\n(" + currentEvent.usersOrderedPhotosCount + ")", UserOrderedImagesFragment.class));
        }
        // The uploads tab is titled USER_UPLOADS when the event has no creator id and
        // EVENT_ALL_PHOTOS when it does.
        if (currentEvent.userUploadedPhotos.size() > 0)
            resultList.add(new Pair<>(getString(currentEvent.eventCreatorID == null ? R.string.USER_UPLOADS : R.string.EVENT_ALL_PHOTOS) + "\n(" + currentEvent.userUploadedPhotosCount + ")", UserUploadedImagesFragment.class));
        // Runs each time the tab list is built, on the tab layout's direct children only.
        changeFontInViewGroup(tabLayout, 4f);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        setViewMode(resultList.size() > 0);
        // For a creator's event the footer shows package usage and overrides any basket text set
        // above; example: 12 uploads of a 50 limit and 3 users of a 10 limit fill the four
        // placeholders as 12, 50, 3, 10.
        if (currentEvent.eventCreatorID != null && currentEvent.eventCreatorID > 0) {

            basketDetail.setVisibility(View.VISIBLE);
            basketCount.setTextColor(ctx.getResources().getColor(R.color.whiteColor));
            basketCount.setText(getString(R.string.EVENT_PACKAGE_DETAIL,
                    currentEvent.userUploadedPhotosCount,
                    currentEvent.eventPackage.photoCountLimit,
                    currentEvent.userCount,
                    currentEvent.eventPackage.userCountLimit));
            // With a next package the footer turns orange and offers the upgrade; otherwise it
            // shows package info on the inline background.
            if (nextEventPackage != null) {

                basketDetail.setBackgroundColor(ctx.getResources().getColor(R.color.orangeText));
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    window.setNavigationBarColor(ctx.getResources().getColor(R.color.orangeText));
                }
                basketInfo.setText(R.string.TAP_TO_UPGRADE);
                // Billing is set up only once, so ITEM_SKU keeps the purchaseId of the next
                // package seen at that time through later reloads.
                if (mHelper == null) {
                    ITEM_SKU = nextEventPackage.purchaseId;
                    mHelper = new IabHelper(ctx, Constant.inAppPublicKey);
                    mHelper.startSetup
                            (new IabHelper.OnIabSetupFinishedListener() {
                                public void onIabSetupFinished(IabResult result) {
                                    if (!result.isSuccess()) {
                                        Log.d("EVENTDETAIL", "In-app Billing setup failed: " +
                                                result);
                                    } else {
                                        Log.d("EVENTDETAIL", "In-app Billing is set up OK");
                                        // Debug logging is turned on only after setup reports
                                        // success.
                                        mHelper.enableDebugLogging(true, "EVENTDETAIL");
                                    }
                                }
                            });
                }
            } else {
                basketDetail.setBackgroundColor(ctx.getResources().getColor(R.color.inlineBg));
                basketInfo.setText(R.string.EVENT_PACKAGE_INFO);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    window.setNavigationBarColor(ctx.getResources().getColor(R.color.inlineBg));
                }
            }
            // Replaces the placeholder heading with the text for user-created events.
            notFoundText.setText(R.string.NO_PHOTO_HEAD_TEXT_USER_EVENT);
        }
        return resultList;
    }

    /**
     * The confirmation dialog answers through RESULT_OK plus a boolean "result" extra; only true
     * starts the purchase flow, with request code 10001 and an empty payload, reporting to
     * mPurchaseFinishedListener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PURCHASE_CONFIRM_REQUEST && resultCode == Activity.RESULT_OK) {
            if (data.getBooleanExtra("result", false)) {
                mHelper.launchPurchaseFlow(ctx, ITEM_SKU, 10001,
                        mPurchaseFinishedListener, "");
            }
        }

    }

    /**
     * In upgrade mode this builds a yes/no dialog whose title carries the store price and whose
     * description lists the next package's name, photo limit, user limit and duration; otherwise
     * it opens the basket only when the basket has items.
     */
    @OnClick(R.id.basket_detail)
    public void onClick() {

        if (nextEventPackage != null) {
            Intent intent = new Intent(ctx, AlertActivity.class);
            intent.putExtra("yesNo", true);
            intent.putExtra("yes", getString(R.string.BUY));
            intent.putExtra("no", getString(R.string.BUY_CANCEL));
            try {
                List<String> skuList = new ArrayList<>();
                skuList.add(ITEM_SKU);
                // The inventory is queried synchronously here; if it throws or holds no details
                // for the SKU, the title extra is simply left out.
                Inventory inv = mHelper.queryInventory(true, skuList);
                if (inv.getSkuDetails(ITEM_SKU) != null) {
                    String price = inv.getSkuDetails(ITEM_SKU).getPrice();
                    intent.putExtra("title", ctx.getString(R.string.EVENT_PACKAGE_UPGRADE, price));
                }
            } catch (IabException e) {
                e.printStackTrace();
            }
            intent.putExtra("desc", ctx.getString(R.string.EVENT_PACKAGE_UPGRADE_DETAIL, nextEventPackage.name, nextEventPackage.photoCountLimit, nextEventPackage.userCountLimit, nextEventPackage.eventDuration));
            startActivityForResult(intent, PURCHASE_CONFIRM_REQUEST);
        } else {
            if (AppManager.basket.size() > 0)
                startActivity(new Intent(getContext(), BasketActivity.class));
        }

    }

    /**
     * Styles the footer from the basket size: example, two items give the gradient background, a
     * count of "2", the checkout text and an accent navigation bar; an empty basket gives the
     * inline background, a count of "0" and the quality text.
     */
    public void updateBasketData() {
        if (AppManager.basket.size() > 0) {
            basketDetail.setBackgroundResource(R.drawable.add_event_gradient);
            basketCount.setText(getString(R.string.EVENT_IN_CART_COUNT, String.valueOf(AppManager.basket.size())));
            basketCount.setTextColor(Color.WHITE);
            basketInfo.setText(getString(R.string.CART_CHECKOUT));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                ctx.getWindow().setNavigationBarColor(ctx.getResources().getColor(R.color.colorAccent));
            }
        } else {
            basketDetail.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.inlineBg));
            basketCount.setTextColor(ContextCompat.getColor(getContext(), R.color.authInformText));
            basketCount.setText(getString(R.string.EVENT_IN_CART_COUNT, String.valueOf(AppManager.basket.size())));
            basketInfo.setText(R.string.EVENT_QUALITY_TEXT);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                ctx.getWindow().setNavigationBarColor(ctx.getResources().getColor(R.color.inlineBg));
            }
        }
    }

    /**
     * Only direct children that are TextViews or subclasses are changed, without descending into
     * nested groups; TextView.setTextSize(float) reads the value in sp.
     */
    void changeFontInViewGroup(ViewGroup vg, Float size) {
        for (int i = 0; i < vg.getChildCount(); ++i) {
            View view = vg.getChildAt(i);
            if (TextView.class.isAssignableFrom(view.getClass())) {
                TextView tv = (TextView) view;
                tv.setTextSize(size);
            }
        }
    }

    /**
     * Hides the banner, then loads it when the event has a non-empty image URL and sizes its
     * height so the image fills the screen width at its own aspect ratio.
     */
    public void buildBanner() {
        eventBanner.setVisibility(View.GONE);
        if (currentEvent.eventBanner != null && currentEvent.eventBanner.imageUrl != null && !currentEvent.eventBanner.imageUrl.isEmpty()) {
            Glide.with(this)
                    .load(currentEvent.eventBanner.imageUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                    boolean isFirstResource) {
                            return false; // important to return false so the error placeholder can be placed
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource,
                                                       Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            int orgWidth = resource.getIntrinsicWidth();
                            int orgHeight = resource.getIntrinsicHeight();
                            // Casting to double before dividing avoids integer division; example:
                            // 1200x400 gives 0.333, and a 1080 px screen then gives a height of
                            // 360.
                            double ratio = (double) orgHeight / orgWidth;

                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            ctx.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            int screenWidth = displayMetrics.widthPixels;
                            eventBanner.getLayoutParams().height = (int) (screenWidth * ratio);
                            eventBanner.requestLayout();

                            // Returning false lets Glide still place the drawable into the view
                            // after the height change.
                            return false;
                        }
                    })
                    .into(eventBanner);
            // The banner is made visible at once, before the image has finished loading.
            eventBanner.setVisibility(View.VISIBLE);
            if (currentEvent.eventBanner.clickUrl != null && !currentEvent.eventBanner.clickUrl.isEmpty()) {
                // A tap opens the click URL in a browser and logs the click with the URL and event
                // id.
                eventBanner.setOnClickListener(view -> {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentEvent.eventBanner.clickUrl));
                    startActivity(browserIntent);
                    Analytics.LogBannerClickEvent(ctx, currentEvent.eventBanner.clickUrl, currentEvent.eventID);
                });
            }
        }
    }

    public boolean isExpanded = false;

    /**
     * Set from nextEventPackage.purchaseId when billing is set up; the dialog price, the purchase
     * flow and both billing listeners all key on it.
     */
    String ITEM_SKU;

    /**
     * A failed purchase shows the payment failure alert; a success whose first SKU matches
     * ITEM_SKU goes on to consumeItem.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                Log.d("EVENTDETAIL", "Error purchasing: " + result);
                ctx.showAlert(getString(R.string.PAYMENT_FAILURE_TITLE), getString(R.string.PAYMENT_FAILURE_TEXT));
                return;
            }
            if (purchase.getSkus().get(0).equals(ITEM_SKU)) {
                consumeItem();
            }
        }
    };
    /**
     * Only a successful consume reaches createOrder, so the server is told about the upgrade after
     * the item has been consumed.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            (purchase, result) -> {
                if (result.isSuccess()) {
                    createOrder(purchase);
                }
            };
    /**
     * On a successful query the matching purchase, if the inventory holds one, is consumed
     * asynchronously; a failed query does nothing.
     */
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            if (result.isFailure()) {
            } else {
                if (inventory.hasPurchase(ITEM_SKU)) {
                    mHelper.consumeAsync(inventory.getPurchase(ITEM_SKU),
                            mConsumeFinishedListener);
                }
            }
        }
    };

    /**
     * Consumption starts from an inventory query, so the purchase consumed is the one the store
     * reports for ITEM_SKU.
     */
    public void consumeItem() {
        mHelper.queryInventoryAsync(mReceivedInventoryListener);
    }

    /**
     * Sends the package id, event id, user id, purchase JSON receipt, order id and credentials as
     * form-data parts; the loading indicator is hidden on every answer and failure.
     */
    void createOrder(Purchase purchase) {
        RequestBody packageID = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(nextEventPackage.id));
        RequestBody eventID = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(currentEvent.eventID));
        RequestBody userID = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(AppManager.user.fBID));
        RequestBody receipt = RequestBody.create(MediaType.parse("multipart/form-data"), purchase.getOriginalJson());
        RequestBody orderNo = RequestBody.create(MediaType.parse("multipart/form-data"), purchase.getOrderId());
        RequestBody secureId = RequestBody.create(MediaType.parse("multipart/form-data"), AppManager.secureId);
        RequestBody token = RequestBody.create(MediaType.parse("multipart/form-data"), AppManager.token);


        Call<BaseResponse> call = AppManager.apiService.upgradeEvent(userID, eventID, packageID, receipt, orderNo, token, secureId);
        ctx.showLoading();
        CallUtils.enqueueWithRetry(call, new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                ctx.hideLoading();
                // A non-2xx answer only hides the loading indicator, with no alert.
                if (!response.isSuccessful()) {
                    return;
                }
                // getString needs the fragment attached, so the alerts and the reload are skipped
                // once it is detached.
                if (isAdded()) {
                    if (response.code() == 200 && response.body().Code == 200) {
                        ctx.showAlert(getString(R.string.PAYMENT_SUCCESS_TITLE), getString(R.string.PAYMENT_SUCCESS_TEXT_PACKAGE), true);
                        // Reloading pulls the upgraded event, which can clear nextEventPackage and
                        // switch the footer back to package info.
                        reloadSelectedEvent();
                    } else {
                        ctx.showAlert(getString(R.string.PAYMENT_FAILURE_TITLE), getString(R.string.PAYMENT_FAILURE_TEXT), true);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // A network failure is recorded in Crashlytics before the connection error alert
                // is shown.
                FirebaseCrashlytics.getInstance().recordException(t);
                ctx.hideLoading();
                ctx.showAlert(getString(R.string.CONNECTION_ERROR));
            }
        });
    }
}
