/*
 * The main screen: a navigation drawer around one content area that shows one of several fragments
 * at a time. Each fragment code is also an index into the fragments list. openFragment records
 * that code, swaps the fragment in and then updates the action bar title and the visibility of the
 * menu items. Bus subscribers handle notification counts, deep-link joins and taps on
 * notifications. They open fragments, pages or events and report the notification as seen. Network
 * calls read and write shared static state in AppManager (user, token, secure id, basket, cached
 * packages, selected event) and wrap the requests in showLoading and hideLoading.
 */
package tr.com.quadevel.photier;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tr.com.quadevel.photier.Component.CenteredToolbar;
import tr.com.quadevel.photier.Core.Api.Helper.CallUtils;
import tr.com.quadevel.photier.Core.Api.LittleServices;
import tr.com.quadevel.photier.Core.Api.Model.Alert;
import tr.com.quadevel.photier.Core.Api.Model.DeepLinkEvent;
import tr.com.quadevel.photier.Core.Api.Model.Event;
import tr.com.quadevel.photier.Core.Api.Model.OrderedPhoto;
import tr.com.quadevel.photier.Core.Api.Model.Photo;
import tr.com.quadevel.photier.Core.Api.Model.PriceCategory;
import tr.com.quadevel.photier.Core.Api.Model.ToggleEvent;
import tr.com.quadevel.photier.Core.Api.Request.EventJoinRequest;
import tr.com.quadevel.photier.Core.Api.Response.AlertsResponse;
import tr.com.quadevel.photier.Core.Api.Response.EventPackageResponse;
import tr.com.quadevel.photier.Core.Api.Response.GetEventResponse;
import tr.com.quadevel.photier.Core.AppManager;
import tr.com.quadevel.photier.Core.Constant;
import tr.com.quadevel.photier.Core.Log;
import tr.com.quadevel.photier.Core.Messages;
import tr.com.quadevel.photier.Core.Utils.universalpreferences.UniversalPreferences;

/**
 * Implements the drawer item listener, so taps on drawer menu entries go to
 * onNavigationItemSelected. The header and footer views are handled instead by click listeners and
 * by the ButterKnife-bound onClick.
 */
public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener
{
    /**
     * These codes index the fragments list, so their order must match the add order in
     * createFragmentStack. Only codes 0 to 4 have a fragment in that list.
     */
    public static final int FRAGMENT_CODE_EVENT = 0;
    public static final int FRAGMENT_CODE_NOTIFICATION = 1;
    public static final int FRAGMENT_CODE_EVENTDETAIL = 2;
    public static final int FRAGMENT_CODE_PROFILE = 3;
    public static final int FRAGMENT_ORDERED_PHOTOS = 4;
    public static final int FRAGMENT_CODE_PLUS = 5;

    /**
     * Request code for PromoCodeActivity, checked in onActivityResult. It shares the value 5 with
     * FRAGMENT_CODE_PLUS, but one is a request code and the other a fragment index, so they are
     * never compared.
     */
    public static final int PROMO_CODE_REGISTER = 5;
    /**
     * Both menu items stay null until onCreateOptionsMenu runs, which is why
     * updateDataBasedFragment and updateNotificationCount guard against null.
     */
    MenuItem columnChangeItem;
    MenuItem notificationItem;

    /**
     * Bound by ButterKnife.bind in onCreate, so these fields are null before that call.
     */
    @BindView(R.id.drawer_layout) DrawerLayout drawerLayout;
    @BindView(R.id.nav_view) NavigationView navView;
    @BindView(R.id.content_main) public ConstraintLayout mainLayout;
    @BindView(R.id.photier_plus) TextView navPlus;
    @BindView(R.id.contact) TextView navContact;
    @BindView(R.id.about_us) TextView navAbout;
    @BindView(R.id.logout) LinearLayout logout;
    @BindView(R.id.addnew) LinearLayout addnew;
    @BindView(R.id.toolbar) CenteredToolbar toolbar;
    /**
     * The event the detail fragment shows. setSelectedEvent also copies it into
     * AppManager.tempSelectedEvent for other screens.
     */
    private Event selectedEvent;
    /**
     * Set true when an event is opened from a notification and cleared again in onPause.
     */
    private boolean eventNewlySelected = false;
    /**
     * Gives anonymous callbacks a handle on the activity, where a bare this would mean the
     * callback object.
     */
    private final MainActivity tempThis = this;

    /**
     * Read once at construction and checked for null before analytics use in onCreate.
     */
    private MainApplication mainApplication = MainApplication.getInstance();
    private FragmentManager fragmentManager;
    /**
     * Starts at the event list, matching the fragment that createFragmentStack adds first;
     * openFragment keeps it up to date.
     */
    private int currentFragment = FRAGMENT_CODE_EVENT;
    private List<Fragment> fragments;
    Timer notificationTimer;
    /**
     * Public so other screens can read it; joinEvent sets it while a join request is pending.
     */
    public boolean preventLoadingClose = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // setContentView has to run before ButterKnife.bind, or the bound views would not exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        //region Register Firebase
        if (AppManager.user != null && AppManager.user.fBID != null)
        {
            // The analytics and crash-report user IDs are set only when a user with an fBID
            // exists. Both use the decimal text of that ID.
            if (mainApplication != null && mainApplication.mFirebaseAnalytics != null)
            {
                mainApplication.mFirebaseAnalytics.setUserId(Long.toString(AppManager.user.fBID));
                FirebaseCrashlytics.getInstance().setUserId(AppManager.user.fBID.toString());
            }
        }
        // The push token arrives asynchronously; only a non-null token is sent to the server. No
        // failure listener is attached, so a failed fetch is silent.
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(newToken -> {
                    if (newToken != null)
                    {
                        LittleServices.createPushKey(newToken);
                        Log.d("newToken", newToken);
                    }
                });
        //endregion

        AppManager.bus.register(this);

        // From here on, getSupportActionBar returns this toolbar, which updateDataBasedFragment
        // depends on.
        setSupportActionBar(toolbar);
        // Must run before anything calls openFragment or onActivityResult, since both index the
        // fragments list.
        createFragmentStack();

        // The toggle links the toolbar's drawer icon to the drawer. syncState makes the icon match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
            this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navView.setNavigationItemSelectedListener(this);
        // The promo code entry is shown only when Constant.promoCodeEnabled is set.
        navView.getMenu().findItem(R.id.nav_promo).setVisible(Constant.promoCodeEnabled);
        // A header tap opens the profile and hides the notification action. It assumes the options
        // menu has already set notificationItem.
        navView.getHeaderView(0).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openFragment(FRAGMENT_CODE_PROFILE);
                notificationItem.setVisible(false);
                navView.setCheckedItem(R.id.nav_profile);
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        // Loads the bold font file fonts/helvetica-bold.ttf from the app assets for the toolbar
        // title. Locale.US keeps the path formatting independent of the device locale.
        Typeface customFont = Typeface
            .createFromAsset(getApplicationContext().getAssets(), String.format(Locale.US, "fonts/%s", "helvetica-bold.ttf"));

        toolbar.setTypeface(customFont);


        // The create-event entry is shown only if permissions exist and allow creating events. A
        // null permissions object hides it.
        if ((AppManager.user.userPermissions != null) && (AppManager.user.userPermissions.createEvent))
        {
            addnew.setVisibility(View.VISIBLE);
        } else
        {
            addnew.setVisibility(View.GONE);
        }

        // Fills the drawer header from AppManager.user.
        loadProfileData();

        // This Timer is cancelled and replaced in onResume and cancelled in onPause. A cancelled
        // Timer cannot be rescheduled, so each resume builds a new one.
        notificationTimer = new Timer();

        // Joins any event codes stored before this activity started. The argument is not read, so
        // null is fine here.
        joinEventByLink(null);

        // Logo used as the icon of the rating dialog below.
        Drawable drawable = getResources().getDrawable(R.drawable.logo_orange);

        // The rating dialog is built and shown only when the stored preference should_rate is
        // true; it is configured with a session count of 2.
        if ((boolean) UniversalPreferences.getInstance().get("should_rate", false))
        {
            RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .session(2)
                .icon(drawable)
                .title("How was your experience with us?")
                .titleTextColor(R.color.regBottomButton)
                .positiveButtonText("Not Now")
                .negativeButtonText("Never")
                .positiveButtonTextColor(R.color.regBottomButton)
                .negativeButtonTextColor(R.color.edtTextColor)
                .formSubmitText("Submit")
                .formCancelText("Cancel")
                .ratingBarColor(R.color.colorPrimary)
                .playstoreUrl("https://play.google.com/store/apps/details?id=tr.com.quadevel.photier")
                .build();
            ratingDialog.show();
        }

        // The alert check sends three multipart text parts: the user's fBID as a string, the
        // secure id and the token.
        RequestBody uploaderID = RequestBody
            .create(MediaType.parse("multipart/form-data"), String.valueOf(AppManager.user.fBID));
        RequestBody secureID = RequestBody.create(MediaType.parse("multipart/form-data"), AppManager.secureId);
        RequestBody token = RequestBody.create(MediaType.parse("multipart/form-data"), AppManager.token);
        Call<AlertsResponse> call = AppManager.apiService.checkForNewAlerts(uploaderID, secureID, token);
        // Each callback path below calls hideLoading, so the spinner closes on any answer or on
        // failure.
        showLoading();
        call.enqueue(new Callback<AlertsResponse>()
        {
            @Override
            public void onResponse(Call<AlertsResponse> call, Response<AlertsResponse> response)
            {
                hideLoading();
                int statusCode = response.code();
                // Non-2xx answers are dropped silently, without an alert.
                if (!response.isSuccessful())
                {
                    return;
                }

                // Alerts are shown only when both the HTTP status and the body's Code are 200.
                // Each alert gets its own showAlert call, in list order.
                if (statusCode == 200 && response.body().Code == 200)
                {
                    if (response.body().alerts != null && response.body().alerts.size() > 0)
                    {
                        for (Alert alert : response.body().alerts)
                        {
                            showAlert(alert);
                        }

                    }
                }

            }

            @Override
            public void onFailure(Call<AlertsResponse> call, Throwable t)
            {
                FirebaseCrashlytics.getInstance().recordException(t);
                hideLoading();
            }
        });

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Clears the newly-selected flag and stops polling. onResume then builds a fresh timer.
        setNewlySelected(false);
        notificationTimer.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The promo result reloads the event list only while it is visible. After that, every
        // result is forwarded to whichever fragment is current, so a fragment only gets results
        // when it is the one on screen.
        super.onActivityResult(requestCode, resultCode, data);
        // if event promo code activity
        if(requestCode == PROMO_CODE_REGISTER && currentFragment == FRAGMENT_CODE_EVENT) {
            ((EventFragment)fragments.get(FRAGMENT_CODE_EVENT)).loadEvents(AppManager.user.fBID);
        }
        fragments.get(currentFragment).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Refreshes the cart count, for example after returning from the basket screen.
        updateBasketMenu();
        int itemId;
        // Makes the drawer's checked item match the visible fragment. Notification and event
        // detail fall to the default and check the event entry.
        switch (currentFragment)
        {
        case FRAGMENT_CODE_PROFILE:
            itemId = R.id.nav_profile;
            break;
        case FRAGMENT_ORDERED_PHOTOS:
            itemId = R.id.nav_buyed;
            break;
        default:
            itemId = R.id.nav_event;
        }

        navView.setCheckedItem(itemId);

        // First run is immediate (delay 0), then repeats every 20000 ms, which is 20 seconds. The
        // task runs on the Timer's own thread. Once the user is null it cancels itself, which
        // stops only this task.
        notificationTimer.cancel();
        notificationTimer = new Timer();
        notificationTimer.scheduleAtFixedRate(new TimerTask()
        {
            @Override
            public void run()
            {
                if (AppManager.user == null)
                {
                    cancel();
                } else
                {
                    LittleServices.updateNotifications(AppManager.user.fBID);
                }
            }
        }, 0, 20000);

    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();

    }

    @Override
    public void onBackPressed()
    {
        // Closing the drawer consumes the press. From any other screen, back returns to the
        // event list, and from the event list it finishes the activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
        {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        if (currentFragment != FRAGMENT_CODE_EVENT)
        {
            openFragment(FRAGMENT_CODE_EVENT);
            navView.setCheckedItem(R.id.nav_event);
        } else
        {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Kept so that other methods can change its icon and visibility later.
        notificationItem = menu.findItem(R.id.action_notification);

        columnChangeItem = menu.findItem(R.id.action_change_columns);
        // The column toggle stays hidden until updateDataBasedFragment shows it for event detail.
        // A tap posts the shared ToggleEvent instance on the bus for its subscribers.
        columnChangeItem.setVisible(false);
        columnChangeItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem)
            {
                AppManager.bus.post(ToggleEvent.instance);
                return true;
            }
        });
        // Draws the bell with count 0, which hides the badge until the first real count arrives.
        updateNotificationCount(new Messages.Notification(0));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Opens the notification list, then lets the base class handle the item and return its
        // result.
        if (item.getItemId() == R.id.action_notification)
        {
            openFragment(FRAGMENT_CODE_NOTIFICATION);
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        // Handle navigation view item clicks here.

        int id = item.getItemId();

        // The ids are distinct, so at most one of these independent checks matches an item.
        if (id == R.id.nav_event)
        {
            openFragment(FRAGMENT_CODE_EVENT);
            notificationItem.setVisible(true);
        }
        if (id == R.id.nav_profile)
        {
            openFragment(FRAGMENT_CODE_PROFILE);
            notificationItem.setVisible(false);
        }

        if (id == R.id.nav_buyed)
        {
            openFragment(FRAGMENT_ORDERED_PHOTOS);
            notificationItem.setVisible(false);
        }

        // The basket opens only when it has items; otherwise a toast shows the cart count text
        // filled with "0".
        if (id == R.id.nav_basket)
        {
            if (AppManager.basket.size() > 0)
            {
                startActivity(new Intent(this, BasketActivity.class));
            } else
            {
                Toast.makeText(this, getString(R.string.EVENT_IN_CART_COUNT, "0"), Toast.LENGTH_SHORT).show();
            }
            notificationItem.setVisible(false);
        }

        // Opened for a result so that onActivityResult can reload the events after a promo code is
        // used.
        if (id == R.id.nav_promo) {
            Intent promoIntent = new Intent(this, PromoCodeActivity.class);
            startActivityForResult(promoIntent, PROMO_CODE_REGISTER);
        }
        // Every item closes the drawer and returns true, which marks the item as selected.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }


    public void openFragment(int fragmentCode)
    {
        // currentFragment is set before the commit, so onActivityResult and onBackPressed see the
        // new screen at once. The list's single instances are reused, so each fragment keeps its
        // fields between visits. commitAllowingStateLoss lets this run even after the activity
        // state has been saved, for example from a network callback.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        currentFragment = fragmentCode;
        fragmentTransaction.replace(R.id.content_main, fragments.get(fragmentCode));
        fragmentTransaction.commitAllowingStateLoss();
        updateDataBasedFragment(fragmentCode);
    }

    void createFragmentStack()
    {
        // Creates the fragments once per activity; openFragment only swaps these instances.
        fragmentManager = getSupportFragmentManager();
        fragments = new ArrayList<>();

        fragments.add(new EventFragment());
        fragments.add(new NotificationFragment());
        fragments.add(new EventDetailFragment());
        fragments.add(new ProfileFragment());
        fragments.add(new OrderedPhotosFragment());

        // The event list is the first screen, matching the initial currentFragment.
        fragmentManager.beginTransaction().add(R.id.content_main, fragments.get(FRAGMENT_CODE_EVENT)).commitAllowingStateLoss();
    }

    public void loadProfileData()
    {
        // Both views live in the first header view of the drawer.
        final ImageView profileView = navView.getHeaderView(0).findViewById(R.id.profile_image);
        final TextView nameView = navView.getHeaderView(0).findViewById(R.id.person_name);

        // Glide center-crops the photo as a bitmap. setResource is overridden to wrap it in a
        // circular RoundedBitmapDrawable instead of setting it directly.
        Glide.with(this).asBitmap().load(AppManager.user.userPhotoUrl).centerCrop()
            .into(new BitmapImageViewTarget(profileView)
            {
                @Override
                protected void setResource(Bitmap resource)
                {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    profileView.setImageDrawable(circularBitmapDrawable);
                }
            });

        nameView.setText(AppManager.user.fullName);
        // Tapping the profile photo returns to the event list, not the profile, and re-shows the
        // notification action.
        profileView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openFragment(FRAGMENT_CODE_EVENT);
                drawerLayout.closeDrawer(GravityCompat.START);
                notificationItem.setVisible(true);
            }
        });
    }

    public Event getSelectedEvent()
    {
        return selectedEvent;
    }

    public void setSelectedEvent(Event selectedEvent)
    {
        // The copy in AppManager lets other activities, such as the image viewer and the uploader,
        // read the same event.
        this.selectedEvent = selectedEvent;
        AppManager.tempSelectedEvent = selectedEvent;
    }

    public boolean getNewlySelected()
    {
        return eventNewlySelected;
    }

    public void setNewlySelected(boolean selected)
    {
        this.eventNewlySelected = selected;
    }


    private void updateDataBasedFragment(int fragmentCode)
    {
        // Without an action bar nothing is updated, including menu item visibility.
        ActionBar currentActionBar = getSupportActionBar();
        if (currentActionBar == null)
        {
            return;
        }
        // The notification action is shown only for the event list. The column toggle is hidden
        // first and shown again only for event detail. For example, openFragment(2) shows the
        // toggle, hides the bell and sets the event's title.
        boolean displayNotification = false;
        if (columnChangeItem != null)
        {
            columnChangeItem.setVisible(false);
        }

        switch (fragmentCode)
        {
        case FRAGMENT_CODE_EVENT:
            currentActionBar.setTitle(getString(R.string.MENU_EVENT));
            displayNotification = true;
            break;
        case FRAGMENT_CODE_NOTIFICATION:
            currentActionBar.setTitle(getString(R.string.NOTIFICATION));
            break;
        case FRAGMENT_CODE_EVENTDETAIL:
            columnChangeItem.setVisible(true);
            // If no event is selected, the previous title stays.
            if (selectedEvent != null)
            {
                currentActionBar.setTitle(selectedEvent.title);
            }
            break;
        case FRAGMENT_CODE_PROFILE:
            currentActionBar.setTitle(getString(R.string.MENU_PROFILE));
            break;
        case FRAGMENT_ORDERED_PHOTOS:
            currentActionBar.setTitle(getString(R.string.MENU_PURCHASED));
            break;

        default:
            break;
        }

        if (notificationItem != null)
        {
            notificationItem.setVisible(displayNotification);
        }
    }

    /**
     * Handles six bound views. The drawer is closed after every case at the end, so the extra
     * close in the addnew case has no further effect.
     */
    @OnClick({R.id.about_us, R.id.logout, R.id.contact, R.id.upload_new_event_photo, R.id.photier_plus, R.id.addnew})
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.upload_new_event_photo:
            // Shows the event picker as a dialog tagged eventPick.
            new EventPickFragment().show(getSupportFragmentManager(), "eventPick");
            break;
        case R.id.photier_plus:
            // The three web entries all open WebViewActivity with a title and a URL taken from
            // string resources.
            Intent plusIntent = new Intent(this, WebViewActivity.class);
            plusIntent.putExtra("title", getString(R.string.PHOTIER_PLUS));
            plusIntent.putExtra("url", getString(R.string.plusURL));
            startActivity(plusIntent);
            break;
        case R.id.about_us:
            Intent aboutIntent = new Intent(this, WebViewActivity.class);
            aboutIntent.putExtra("title", getString(R.string.MENU_ABOUT_US));
            aboutIntent.putExtra("url", getString(R.string.aboutURL));
            startActivity(aboutIntent);
            break;

        case R.id.contact:
            Intent contactIntent = new Intent(this, WebViewActivity.class);
            contactIntent.putExtra("title", getString(R.string.MENU_CONTACT));
            contactIntent.putExtra("url", getString(R.string.contactURL));
            startActivity(contactIntent);
            break;
        case R.id.addnew:
            drawerLayout.closeDrawer(GravityCompat.START);

            // With cached packages, CreateEventActivity opens right away under EventFragment.CREATE_EVENT_RESULT.
            // Otherwise the packages are fetched, and the activity opens only if that fetch
            // succeeds.
            if ((AppManager.eventPackages != null) && (AppManager.eventPackages.size() >= 1))
            {
                Intent createEventIntent = new Intent(this, CreateEventActivity.class);
                createEventIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(createEventIntent, EventFragment.CREATE_EVENT_RESULT);
            } else
            {
                loadEventPackages(true);
            }

            // Switching to the event list matters because onActivityResult forwards results to the
            // current fragment. The CREATE_EVENT_RESULT answer then reaches EventFragment.
            if (currentFragment != FRAGMENT_CODE_EVENT)
            {
                openFragment(FRAGMENT_CODE_EVENT);
                notificationItem.setVisible(true);
            }

            break;
        case R.id.logout:
            // Signs out of Google with options that ask for email access, then clears the app
            // session through AppManager.logout. The sign-out task is not awaited.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
            GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
            mGoogleSignInClient.signOut();
            AppManager.logout(this);
            break;

        default:
            break;
        }

        drawerLayout.closeDrawer(GravityCompat.START);

    }

    public void openImageViewer(Event event, String visibility, Integer position)
    {
        Intent intent = new Intent(this, ImageViewerActivity.class);
        // The viewer is told through useAppManager to read the event from
        // AppManager.tempSelectedEvent, which comes from selectedEvent.
        AppManager.tempSelectedEvent = selectedEvent;
        intent.putExtra("useAppManager", true);
        intent.putExtra("type", visibility);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    public void openImageViewer(Event event, String visibility, Integer position, boolean useAppManager)
    {
        Intent intent = new Intent(this, ImageViewerActivity.class);
        // This overload passes the event itself as an extra, so the viewer can show an event that
        // is not the selected one.
        intent.putExtra("event", event);
        intent.putExtra("useAppManager", useAppManager);
        intent.putExtra("type", visibility);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    // ===========================================

    private Drawable buildCounterDrawable(int count, int backgroundImageId)
    {
        // Draws the notification_menu layout off-screen into a bitmap for use as a menu icon. It
        // is measured with UNSPECIFIED specs so it takes its natural size. A count of 0 hides the
        // badge panel; otherwise the count is written as text. Any exception yields null.
        try
        {
            View view = LayoutInflater.from(this).inflate(R.layout.notification_menu, null);
            ImageView counterBack = view.findViewById(R.id.counterBackground);

            counterBack.setImageResource(backgroundImageId);
            View countCircle = view.findViewById(R.id.counterValuePanel);
            if (count == 0)
            {
                countCircle.setVisibility(View.GONE);
            } else
            {
                TextView countText = view.findViewById(R.id.count);
                countText.setText(count + "");
            }
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

            view.setDrawingCacheEnabled(true);
            view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            // The bitmap is copied before the drawing cache is turned off, because turning it off
            // frees the cached bitmap.
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);

            return new BitmapDrawable(getResources(), bitmap);
        } catch (Exception ex)
        {
            return null;
        }
    }

    // ===========================================

    @Subscribe
    public void updateNotificationCount(Messages.Notification notification)
    {
        // Before onCreateOptionsMenu runs, notificationItem is null. The exception is then
        // swallowed, and the menu later draws a zero count itself.
        Drawable drawable = buildCounterDrawable(notification.count, R.drawable.icon_header_notification);
        try
        {
            notificationItem.setIcon(drawable);
        } catch (Exception ex)
        {

        }
    }

    @Subscribe
    public void openOrderedPhotos(Messages.OrderMessage orderMessage)
    {
        // Opens the purchases screen and reports the notification that led here as seen.
        openFragment(FRAGMENT_ORDERED_PHOTOS);
        LittleServices.sendSeenReport(orderMessage.notificationId, AppManager.secureId, AppManager.token);
    }

    @Subscribe
    public void openPage(Messages.UrlMessage urlMessage)
    {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Hands the notification's URL to whatever app can view it, then reports the notification
        // as seen.
        i.setData(Uri.parse(urlMessage.url));
        startActivity(i);
        LittleServices.sendSeenReport(urlMessage.notificationId, AppManager.secureId, AppManager.token);
    }

    @Subscribe
    public void openEvent(Messages.EventMessage eventMessage)
    {
        // The seen report goes out right away, without waiting for the event load to finish.
        openLoadEvent(eventMessage.eventId, AppManager.user.fBID);
        LittleServices.sendSeenReport(eventMessage.notificationId, AppManager.secureId, AppManager.token);
    }

    private void openLoadEvent(Integer eventId, Long fbId)
    {
        // Fetches one event by id for this user, enqueued through CallUtils.enqueueWithRetry.
        Call<GetEventResponse> eventCall = AppManager.apiService
            .eventGetOne(fbId, eventId, AppManager.token, AppManager.secureId);
        showLoading();
        CallUtils.enqueueWithRetry(eventCall, new Callback<GetEventResponse>()
        {
            @Override
            public void onResponse(Call<GetEventResponse> call, Response<GetEventResponse> response)
            {
                hideLoading();
                if (!response.isSuccessful())
                {
                    return;
                }
                int statusCode = response.code();
                Integer code = response.body().Code;
                String message = response.body().Message;

                // The detail screen opens only when exactly one event comes back; any other count
                // does nothing. setSelectedEvent runs first so updateDataBasedFragment can use the
                // event's title.
                if (statusCode == 200 && code == 200)
                {
                    if (response.body().allEvent.size() == 1)
                    {
                        setSelectedEvent(response.body().allEvent.get(0));
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                openFragment(FRAGMENT_CODE_EVENTDETAIL);
                                setNewlySelected(true);
                            }
                        });
                    }
                } else
                {
                    // When the HTTP status or body Code is not 200, the server's message is shown.
                    showAlert(message);
                }
            }

            @Override
            public void onFailure(Call<GetEventResponse> call, Throwable t)
            {
                FirebaseCrashlytics.getInstance().recordException(t);
                hideLoading();
                // Wrapping t makes the message t.toString(), for example
                // "java.net.SocketTimeoutException: timeout". It holds the exception class as well
                // as its text.
                String errorMessage = new Exception(t).getMessage();
                showAlert(getString(R.string.CONNECTION_ERROR) + "\n" + errorMessage);
            }
        });

    }

    public void updateNotification()
    {
        // A one-off refresh, the same call the polling timer makes every 20 seconds.
        LittleServices.updateNotifications(AppManager.user.fBID);
    }

    public void updateBasketMenu()
    {
        // With 3 items, for example, the entry reads the MENU_CART text followed by " (3)". With
        // none it shows just the text.
        if (AppManager.basket.size() > 0)
        {
            navView.getMenu().findItem(R.id.nav_basket)
                .setTitle(getString(R.string.MENU_CART) + " (" + String.valueOf(AppManager.basket.size()) + ")");
        } else
        {
            navView.getMenu().findItem(R.id.nav_basket).setTitle(getString(R.string.MENU_CART));
        }
    }

    public void openViewerForOrderedFragment(List<OrderedPhoto> orderPhotos, Integer start)
    {
        // Builds a stand-alone event for the viewer whose price package is "free". Each ordered
        // photo becomes a Photo with only orginalPhotoUrl set, in list order.
        Event orderedEvent = new Event();
        ArrayList<Photo> allPhotos = new ArrayList<>();
        orderedEvent.priceCategory = new PriceCategory();
        orderedEvent.priceCategory.packageID = "free";

        for (OrderedPhoto orderedPhoto : orderPhotos)
        {
            Photo p = new Photo();
            p.orginalPhotoUrl = orderedPhoto.photoUrl;
            allPhotos.add(p);
        }
        orderedEvent.allPhotos = allPhotos;
        // Passes the built event directly (useAppManager false), with type "all" and the tapped
        // index as the start position.
        openImageViewer(orderedEvent, "all", start, false);

    }

    public void openPhotoUploadActivity()
    {
        Intent intent = new Intent(this, UploadEventPhotoActivity.class);
        AppManager.tempSelectedEvent = selectedEvent;
        // Reads selectedEvent.eventID, so an event must be selected before this is called.
        intent.putExtra("eventID", selectedEvent.eventID);
        intent.putExtra("uploaderID", AppManager.user.fBID);
        startActivity(intent);
    }

    public void loadEventPackages()
    {
        // Only refreshes the package cache without opening any screen.
        loadEventPackages(false);
    }

    public void loadEventPackages(final boolean startActivityOnResult)
    {
        // load packages
        Call<EventPackageResponse> eventPackageResponseCall = AppManager.apiService
            .getAvailableEventPackages(AppManager.token, AppManager.secureId);
        CallUtils.enqueueWithRetry(eventPackageResponseCall, new Callback<EventPackageResponse>()
        {
            @Override
            public void onResponse(Call<EventPackageResponse> call, Response<EventPackageResponse> response)
            {
                int statusCode = response.code();

                // On HTTP 200 with body Code 200, the packages are cached. The next addnew tap
                // then opens CreateEventActivity directly. Here it is started with startActivity,
                // so no result comes back through onActivityResult.
                if (statusCode == 200 && response.body().Code == 200)
                {
                    AppManager.eventPackages = response.body().eventPackages;
                    if (startActivityOnResult)
                    {
                        Intent createEventIntent = new Intent(tempThis, CreateEventActivity.class);
                        startActivity(createEventIntent);
                    }
                }
            }

            @Override
            public void onFailure(Call<EventPackageResponse> call, Throwable t)
            {
                // A failure is only recorded; no alert is shown and the cache keeps its old value.
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    @Subscribe
    public void joinEventByLink(DeepLinkEvent e)
    {
        // The stored codes are removed before joining, so each stored code is joined only once
        // even if more DeepLinkEvents arrive. When nothing is stored, the loop below is skipped.
        String eventCodes = (String) UniversalPreferences.getInstance().get("eventQrCodes", "");
        UniversalPreferences.getInstance().remove("eventQrCodes");
        if (!eventCodes.isEmpty())
        {
            // A stored value of "A1,B2," gives two joins, A1 and B2, because split drops trailing
            // empty strings.
            String allCodes[] = eventCodes.split(",");
            for (String code : allCodes)
            {
                joinEvent(code);
            }
        }
    }

    private void joinEvent(String code)
    {
        // The join request carries the code, the user's fBID, the secure id and the token.
        EventJoinRequest eventJoinRequest = new EventJoinRequest(code, AppManager.user.fBID, AppManager.secureId, AppManager.token);
        Call<GetEventResponse> eventCall = AppManager.apiService.eventJoin(eventJoinRequest);
        showLoading();
        // The flag keeps the event list from closing the loading dialog until the join answers.
        preventLoadingClose = true;
        // Shows the loading dialog and sets preventLoadingClose; both are cleared again on any
        // answer or failure.
        CallUtils.enqueueWithRetry(eventCall, new Callback<GetEventResponse>()
        {
            @Override
            public void onResponse(Call<GetEventResponse> call, Response<GetEventResponse> response)
            {
                hideLoading();
                preventLoadingClose = false;

                if (!response.isSuccessful())
                {
                    return;
                }

                int statusCode = response.code();
                Integer code = response.body().Code;

                // On HTTP 200 with Code 200, a success toast shows and the event list reloads if
                // it is visible. Another Code shows the server message only if it is non-empty. A
                // 2xx status other than 200 shows the connection error text.
                if (statusCode == 200)
                {
                    if (code == 200)
                    {
                        Toast.makeText(tempThis, getString(R.string.EVENT_JOIN_SUCCESS), Toast.LENGTH_LONG).show();
                        if (currentFragment == FRAGMENT_CODE_EVENT)
                        {
                            ((EventFragment) fragments.get(FRAGMENT_CODE_EVENT)).loadEvents(AppManager.user.fBID);
                        }
                    } else if (response.body().Message != null && response.body().Message.length() > 0)
                    {
                        showAlert(response.body().Message);
                    }
                } else
                {
                    showAlert(getString(R.string.CONNECTION_ERROR) + "\n");
                }
            }

            @Override
            public void onFailure(Call<GetEventResponse> call, Throwable t)
            {
                // The failure is recorded, the loader closed, and the error is shown with the same
                // t.toString() message as in openLoadEvent.
                FirebaseCrashlytics.getInstance().recordException(t);
                hideLoading();
                String errorMessage = new Exception(t).getMessage();
                showAlert(getString(R.string.CONNECTION_ERROR) + "\n" + errorMessage);
            }
        });
    }
}
