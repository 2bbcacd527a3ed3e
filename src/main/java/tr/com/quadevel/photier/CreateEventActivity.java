/*
 * Builds the screen for creating a new event or editing an existing one, chosen by the "isUpdate"
 * intent extra. In create mode it fills a package list from AppManager.eventPackages, asks in-app
 * billing for their prices and may show a one-time paged intro; in edit mode it prefills title,
 * date and cover from AppManager.tempSelectedEvent. A cover photo goes from the camera or the
 * Matisse gallery picker through the cropper into coverPhotoFile and an on-screen preview. The
 * create button first validates the event on the server, then updates it, creates it for free, or
 * runs purchase, consume and create-with-receipt in turn. A successful save finishes with result
 * code 20 and the returned event.
 */
package tr.com.quadevel.photier;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tr.com.quadevel.photier.Adapter.EventCreateInfoPager;
import tr.com.quadevel.photier.Adapter.EventPackageAdapter;
import tr.com.quadevel.photier.Billing.IabException;
import tr.com.quadevel.photier.Billing.IabHelper;
import tr.com.quadevel.photier.Billing.IabResult;
import tr.com.quadevel.photier.Billing.Inventory;
import tr.com.quadevel.photier.Component.CenteredToolbar;
import tr.com.quadevel.photier.Core.Api.Helper.CallUtils;
import tr.com.quadevel.photier.Core.Api.Model.EventPackage;
import tr.com.quadevel.photier.Core.Api.Response.BaseResponse;
import tr.com.quadevel.photier.Core.Api.Response.SingleEventResponse;
import tr.com.quadevel.photier.Core.AppManager;
import tr.com.quadevel.photier.Core.Constant;
import tr.com.quadevel.photier.Core.Log;
import tr.com.quadevel.photier.Core.Utils.ViewUtil;

public class CreateEventActivity extends BaseActivity {

    /**
     * Maximum title length; the same value drives the input's LengthFilter and the "n/140"
     * counter, so changing it keeps both in step.
     */
    private final int TEXT_LIMIT = 140;
    /**
     * Holds the activity so anonymous listeners can pass it as a Context, where a bare "this"
     * would be the listener itself.
     */
    private final CreateEventActivity tempThis = this;
    /**
     * Read from the intent in onCreate before any init method runs, because initTitleInput,
     * initDateInput and the branch in onCreate all choose create or edit behaviour from it.
     */
    private boolean isUpdate = false;
    /**
     * Set only in edit mode, when the user removes or changes the cover already on the server;
     * updateEvent sends it as the string "true" or "false".
     */
    private boolean removeCover = false;
    /**
     * The cropped cover image waiting to be uploaded; null when none is chosen, and then the
     * create and update requests carry no coverPhoto part.
     */
    private File coverPhotoFile;
    @BindView(R.id.toolbar)
    CenteredToolbar toolbar;
    @BindView(R.id.selected_cover_photo)
    ImageView selectedCoverPhoto;
    @BindView(R.id.package_wrapper)
    RecyclerView packageWrapper;
    @BindView(R.id.more_text)
    TextView more;
    @BindView(R.id.cover_photo_layout)
    ConstraintLayout coverPhotoLayout;
    @BindView(R.id.package_layout)
    ConstraintLayout packageLayout;
    @BindView(R.id.action_button_layout)
    ConstraintLayout actionLayout;
    @BindView(R.id.title_input)
    TextInputEditText titleInput;
    @BindView(R.id.date_input)
    EditText dateInput;
    @BindView(R.id.message_counter)
    TextView messageCounter;
    @BindView(R.id.create_event_button)
    Button createUpdateButton;
    @BindView(R.id.confirm_info)
    Button confirmButton;
    @BindView(R.id.package_info)
    TextView packageInfo;
    @BindView(R.id.event_detail_linear)
    LinearLayout eventDetailLinearLayout;
    @BindView(R.id.create_event_root)
    ConstraintLayout rootView;
    @BindView(R.id.event_detail_info)
    ScrollView eventDetailScrollView;

    @BindView(R.id.view_pager_create)
    ViewPager viewPager;
    @BindView(R.id.tabDots)
    TabLayout tabLayout;
    @BindView(R.id.checkbox_wrapper)
    ConstraintLayout checkboxWrapper;

    @BindView(R.id.linear_layout_space)
    Space space;
    @BindView(R.id.info_show)
    CheckBox dontShowAgain;

    /**
     * Built only after billing setup succeeds, so it stays null in edit mode and until setup
     * finishes.
     */
    private EventPackageAdapter eventPackageAdapter;
    /**
     * The package whose id is sent with every request; in create mode it is set when billing setup
     * finishes or the user taps a package, in edit mode from the shared package list.
     */
    private EventPackage selectedEventPackage;
    private DatePickerDialog pickerDialog;
    private MainActivity mainActivity;

    /**
     * Created only in create mode by initPackages; the purchase and consume listeners below all go
     * through it.
     */
    IabHelper mHelper;

    /**
     * Holds the date picked in the dialog; it starts at the current moment, so the dialog opens on
     * today.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * Path of the file the camera writes into; set just before the camera starts and read again in
     * onActivityResult with request code 1.
     */
    String currentPhotoPath = null;

    /**
     * Saves the pending camera file path, because the activity may be recreated while the camera
     * app is in front and the field would otherwise be lost.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentPhotoPath", currentPhotoPath);
    }
    private EventCreateInfoPager eventCreateInfoPager;
    /**
     * Start of the allowed date range, one day before the moment the picker is built.
     */
    private Calendar yesterday;

    /**
     * Wires the views, picks create or edit mode, and installs a layout listener that hides the
     * action bar while the keyboard covers the form.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera may outlive this activity; the path of the file it writes comes back here.
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
        }
        setContentView(R.layout.activity_create_event);
        ButterKnife.bind(this);
        AppManager.bus.register(this);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just been called, so the action bar is present here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_24dp);
        isUpdate = getIntent().getBooleanExtra("isUpdate", false);

        initTitleInput();
        initDateInput();
        mainActivity = (MainActivity) getParent();

        if (!isUpdate) {
            // Toggles the cover and package sections together and swaps the label; both start in
            // one state and flip as a pair, so they never get out of step.
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (coverPhotoLayout.getVisibility() == View.VISIBLE) {
                        more.setText(R.string.MORE);
                        coverPhotoLayout.setVisibility(View.GONE);
                        packageLayout.setVisibility(View.GONE);

                    } else {
                        more.setText(R.string.MORE_EXTENDED);
                        coverPhotoLayout.setVisibility(View.VISIBLE);
                        packageLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            // May call finish() when no packages are loaded, before the rest of the create-mode
            // setup runs.
            initPackages();
            getSupportActionBar().setTitle(R.string.CREATE_EVENT);
            setupCreateEventInfo();
        } else {
            createUpdateButton.setText(getString(R.string.UPDATE));
            packageInfo.setVisibility(View.GONE);
            getSupportActionBar().setTitle(R.string.UPDATE_EVENT);
            // Picks the first entry of the shared package list when the event has a next package,
            // otherwise the second, so edit mode needs at least two entries loaded.
            selectedEventPackage = AppManager.tempSelectedEvent.nextEventPackage != null ? AppManager.eventPackages.get(0) : AppManager.eventPackages.get(1);
            String eventImage = AppManager.tempSelectedEvent.eventImage;
            // Counts the characters from the last '/' to the end of the image URL, slash included,
            // and shows the cover only when that exceeds 7; for ".../abc.jpg" the tail "/abc.jpg"
            // is 8 characters, so it is loaded, while "/a.jpg" at 6 is not.
            if ((eventImage.length() - eventImage.lastIndexOf('/')) > 7) {
                Glide.with(this).load(eventImage).into(selectedCoverPhoto);
                selectedCoverPhoto.setVisibility(View.VISIBLE);
                // Tapping the existing server cover offers remove, cancel or change; both remove
                // and change set removeCover so the server drops the old image.
                selectedCoverPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        removeImage();
                                        removeCover = true;

                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;

                                    case DialogInterface.BUTTON_NEUTRAL:
                                        // Change clears the preview first and then opens the photo
                                        // source dialog; removeCover stays true even if a new file
                                        // is picked, so both flags reach updateEvent.
                                        removeImage();
                                        selectPhoto();
                                        removeCover = true;
                                        break;
                                }
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(tempThis);
                        String text = String.format("%s %s",getResources().getString(R.string.ARE_YOU_SURE),getResources().getString(R.string.PHOTO_REMOVAL_INFO));
                        builder.setMessage(text).setPositiveButton(getResources().getString(R.string.MAIN_REMOVE), dialogClickListener)
                                .setNegativeButton(getResources().getString(R.string.CANCEL), dialogClickListener)
                                .setNeutralButton(getResources().getString(R.string.CHANGE), dialogClickListener)
                                .show();
                    }
                });
            }
            more.setVisibility(View.GONE);
            coverPhotoLayout.setVisibility(View.VISIBLE);
        }

        // Runs on every layout pass, which includes the keyboard opening or closing, and decides
        // whether the bottom action bar may stay visible.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                // Space under the visible window frame; with the keyboard open it roughly equals
                // the keyboard height.
                int keypadHeight = screenHeight - r.bottom;
                Log.d(TAG, "keypadHeight = " + keypadHeight);
                // Treats more than 15% of the screen as an open keyboard: on a 2000 px screen
                // whose visible frame ends at 1100, the gap is 900, above 300, so it counts as
                // open.
                if (keypadHeight > screenHeight * 0.15) {
                    // With the keyboard open the action bar is hidden only when it would overlap
                    // the detail content; in every other case it is shown again.
                    if (ViewUtil.isOverlapping(actionLayout, eventDetailLinearLayout)) {
                        actionLayout.setVisibility(View.GONE);
                    } else {
                        actionLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    actionLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Shows a paged intro once per install unless the user ticked "don't show again"; the choice
     * is kept in the "prefs" file under "create_event_info_show", which defaults to true.
     */
    void setupCreateEventInfo() {
        SharedPreferences settings = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        Boolean createEventInfoShow = settings.getBoolean("create_event_info_show", true);
        if (!createEventInfoShow) return;

        eventCreateInfoPager = new EventCreateInfoPager(this);
        viewPager.setAdapter(eventCreateInfoPager);
        viewPager.setVisibility(View.VISIBLE);
        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.setVisibility(View.VISIBLE);
        // The confirm button takes up its space but stays hidden until the user reaches the last
        // intro page.
        confirmButton.setVisibility(View.INVISIBLE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                // Dropping the adapter releases the intro pages once they are dismissed.
                viewPager.setAdapter(null);
                checkboxWrapper.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                // The flag is written only when the box is ticked, so closing without ticking
                // shows the intro again next time.
                if (dontShowAgain.isChecked()) {
                    settings.edit().putBoolean("create_event_info_show", false).apply();
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page index 3, the fourth page, reveals the checkbox and confirm button;
                // scrolling back does not hide them again.
                if (i == 3) {
                    checkboxWrapper.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.VISIBLE);
                }
            }


            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Purchase id of the selected package; the purchase listener compares the bought product
     * against it and consumeItem looks it up in the inventory.
     */
    String ITEM_SKU;


    /**
     * Fails fast when no packages are loaded, otherwise sets up billing and, once that finishes,
     * builds the package list with store details.
     */
    private void initPackages() {
        // Shows a long toast and closes the screen when the shared list is null or empty, since a
        // new event cannot be built without a package.
        if(AppManager.eventPackages == null || AppManager.eventPackages.size() < 1){
            Toast.makeText(this,getString(R.string.NO_VALID_EVENT_PACKAGE),Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        mHelper = new IabHelper(this, Constant.inAppPublicKey);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // On a failed setup the method calls itself again, which builds a fresh helper and
                // restarts setup.
                if (!result.isSuccess()) {
                    Log.d(TAG, "In-app Billing setup failed: " + result);
                    initPackages();
                } else {
                    Log.d(TAG, "In-app Billing is set up OK");
                    mHelper.enableDebugLogging(true, TAG);
                    Inventory inventory = null;
                    try {
                        List<String> purchasedIds = new ArrayList<>();
                        for (EventPackage eventPackage : AppManager.eventPackages) {
                            purchasedIds.add(eventPackage.purchaseId);
                        }
                        // Asks billing for details of every package's purchase id; if the query
                        // throws, inventory stays null and the adapter is given null.
                        inventory = mHelper.queryInventory(true, purchasedIds);
                    } catch (IabException e) {
                        e.printStackTrace();
                    }

                    //event package recycler config
                    eventPackageAdapter = new EventPackageAdapter(tempThis, AppManager.eventPackages, inventory);
                    packageWrapper.setAdapter(eventPackageAdapter);
                    // The first package is selected by default so the request always has a package
                    // id even if the user never taps one.
                    selectedEventPackage = eventPackageAdapter.getItemAt(0);
                    ITEM_SKU = selectedEventPackage.purchaseId;
                    eventPackageAdapter.setClickListener(new EventPackageAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Resets every attached row to the unselected look before highlighting
                            // the tapped one; only rows currently attached to the list are
                            // touched.
                            int count = packageWrapper.getChildCount();
                            for (int i = 0; i < count; i++) {
                                ConstraintLayout packageLayout = packageWrapper.getChildAt(i).findViewById(R.id.item_list_event_package);
                                packageLayout.findViewById(R.id.event_package_card).setBackgroundResource(R.drawable.btn_event_package);
                                ((TextView) packageLayout.findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.orangeText));
                                ((TextView) packageLayout.findViewById(R.id.photo_count)).setTextColor(getResources().getColor(R.color.orangeText));
                                ((TextView) packageLayout.findViewById(R.id.user_count)).setTextColor(getResources().getColor(R.color.orangeText));
                                ((TextView) packageLayout.findViewById(R.id.event_duration)).setTextColor(getResources().getColor(R.color.orangeText));
                                packageLayout.findViewById(R.id.selected_check).setVisibility(View.GONE);
                            }
                            selectedEventPackage = eventPackageAdapter.getItemAt(position);
                            ITEM_SKU = selectedEventPackage.purchaseId;
                            ConstraintLayout packageLayout = view.findViewById(R.id.item_list_event_package);
                            packageLayout.findViewById(R.id.event_package_card).setBackgroundResource(R.drawable.btn_event_package_selected);
                            ((TextView) packageLayout.findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.whiteColor));
                            ((TextView) packageLayout.findViewById(R.id.photo_count)).setTextColor(getResources().getColor(R.color.whiteColor));
                            ((TextView) packageLayout.findViewById(R.id.user_count)).setTextColor(getResources().getColor(R.color.whiteColor));
                            ((TextView) packageLayout.findViewById(R.id.event_duration)).setTextColor(getResources().getColor(R.color.whiteColor));
                            view.findViewById(R.id.selected_check).setVisibility(View.VISIBLE);


                            // Free packages show a plain create label; paid ones show the store
                            // price for this one product when billing returns details for it.
                            if (selectedEventPackage.isFree) {
                                createUpdateButton.setText(R.string.CREATE);
                            } else {

                                try {
                                    List<String> purchasedIds = new ArrayList<>();
                                    purchasedIds.add(ITEM_SKU);
                                    // Queries details for just the selected product; when none
                                    // come back the button keeps its previous text.
                                    Inventory localInventory = mHelper.queryInventory(true, purchasedIds);

                                    if(localInventory.getSkuDetails(ITEM_SKU) != null){
                                        final String price = localInventory.getSkuDetails(ITEM_SKU).getPrice();
                                        // Sets the button text on the UI thread, as the label must
                                        // only change there.
                                        runOnUiThread(() -> createUpdateButton.setText(getResources().getString(R.string.CREATE_PRICED, price)));
                                    }
                                } catch (IabException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Writes the picked date as dd/MM/yyyy; with zero-padded fields this is always ten characters,
     * which the create button checks.
     */
    private void updateLabel() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());

        dateInput.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Edit mode shows the stored date read-only; create mode opens a date picker that cannot go
     * back before yesterday.
     */
    private void initDateInput() {
        // Without a key listener the field takes no typing, so the date can only come from the
        // picker or the stored event.
        dateInput.setKeyListener(null);
        if (isUpdate) {
            dateInput.setEnabled(false);
            // Converts the server format yyyy-MM-dd'T'HH:mm:ss to dd/MM/yyyy; on a parse failure
            // the field stays empty and the create button then asks for a date.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try {
                Date date = format.parse(AppManager.tempSelectedEvent.eventDate);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                dateInput.setText(sdf.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Only year, month and day are replaced, so the time of day from when
                    // myCalendar was created stays in it.
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateLabel();
                }

            };
            
            yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DATE, -1);
            // Built once and opened on the current date; later taps show the same dialog, which
            // keeps the last pick.
            pickerDialog = new DatePickerDialog(tempThis, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            // Days before yesterday cannot be chosen in the picker.
            pickerDialog.getDatePicker().setMinDate(yesterday.getTimeInMillis());
            dateInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickerDialog.show();
                }
            });
        }
    }

    /**
     * Caps the title at TEXT_LIMIT and keeps the counter and its colour in step with each edit.
     */
    private void initTitleInput() {
        titleInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(TEXT_LIMIT)});
        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Counter shows the current length against the limit, e.g. "12/140".
                messageCounter.setText(String.format("%s/%s", charSequence.length(), TEXT_LIMIT));
                // At the limit the counter turns orange; with the LengthFilter in place the length
                // cannot go above 140, so this fires only at exactly 140.
                if (charSequence.length() >= TEXT_LIMIT) {
                    messageCounter.setTextColor(getResources().getColor(R.color.orangeBg));
                } else {
                    messageCounter.setTextColor(Color.BLACK);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Setting the stored title fires the watcher above, so the counter is already correct when
        // edit mode opens.
        if (isUpdate) {
            titleInput.setText(AppManager.tempSelectedEvent.title);
        }
    }


    /**
     * Closes the screen directly; returning false tells the framework no further up handling took
     * place.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();

        return false;
    }

    /**
     * Lets the user pick camera or gallery; each choice first requests its permission, and the
     * real action starts in onRequestPermissionsResult.
     */
    private void selectPhoto() {

        final CharSequence[] items = {
                getString(R.string.REGISTER_TAKE_PHOTO), getString(R.string.REGISTER_CHOOSE_GALLERY),
                getString(R.string.REGISTER_CANCEL)};
        final AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.REGISTER_ADD_PHOTO));
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Android 13 and later (above S_V2) grant image access through READ_MEDIA_IMAGES;
                // older versions use READ_EXTERNAL_STORAGE.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                    switch (item) {
                        case 0:
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
                            break;
                        case 1:
                            requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 101);
                            break;
                        case 3:
                            dialog.dismiss();
                            break;
                    }
                } else {
                    switch (item) {
                        case 0:
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
                            break;
                        case 1:
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
                            break;
                        case 3:
                            dialog.dismiss();
                            break;
                    }
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Request code 100 opens the camera and 101 the gallery, in both cases only when the first
     * permission is granted; a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dispatchTakePictureIntent();
                }
            }
            break;
            case 101: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startGallery();
                }
            }
        }


    }

    /**
     * Opens the Matisse picker for one image in portrait; its result comes back to
     * onActivityResult under request code 0.
     */
    private void startGallery() {
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(0);
    }

    /**
     * Opens the cropper at a fixed 640:348 ratio and output size; its result returns under
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void doCrop(Uri uri) {

        CropImage.activity(uri).setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(640, 348)
                .setRequestedSize(640, 348)
                .start(this);
    }


    /**
     * All three image sources meet here: a gallery pick (0) or camera shot (1) goes to the
     * cropper, and the cropper's result becomes coverPhotoFile and the preview.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    // Only the first URI is used; an empty or null selection leaves the current
                    // cover as it is.
                    List<Uri> mSelected = Matisse.obtainResult(data);
                    if (mSelected != null && mSelected.size() > 0)
                        doCrop(mSelected.get(0));
                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // Depends on currentPhotoPath set by dispatchTakePictureIntent, or restored in
                    // onCreate if the activity was recreated meanwhile.
                    File file = new File(currentPhotoPath);
                    doCrop(Uri.fromFile(file));
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // The cropper's result is read before the result code is checked; a cancelled crop
                // matches neither branch and changes nothing.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    // Keeps the cropped file path for the multipart upload in createEvent or
                    // updateEvent.
                    coverPhotoFile = new File(resultUri.getPath());
                    addImagePreview(coverPhotoFile);

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    System.err.println(error);
                    showAlert(getString(R.string.APP_ERROR));
                }
                break;
        }
    }

    /**
     * Decodes the cropped file, turns it upright from its EXIF orientation and shows it; tapping
     * it offers remove, cancel or change.
     */
    private void addImagePreview(File coverPhotoFile) {

        final Bitmap myBitmap = BitmapFactory.decodeFile(coverPhotoFile.getAbsolutePath());

        int orientation = getImageOrientation(coverPhotoFile.getAbsolutePath());
        // getImageOrientation returns 0, 90, 180 or 270; 0 keeps the decoded bitmap, any other
        // value is passed to rotateBitmap as degrees.
        Bitmap finalBitmap = (orientation == 0 || orientation == 1) ? myBitmap : rotateBitmap(myBitmap, orientation);

        selectedCoverPhoto.setImageBitmap(finalBitmap);
        selectedCoverPhoto.setScaleType(ImageView.ScaleType.FIT_START);
        selectedCoverPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlike the edit-mode dialog for the server cover, these choices only
                        // clear the local file and do not touch removeCover.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                removeImage();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;

                            case DialogInterface.BUTTON_NEUTRAL:
                                removeImage();
                                selectPhoto();
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(tempThis);
                builder.setMessage(getResources().getString(R.string.ARE_YOU_SURE)).setPositiveButton(getResources().getString(R.string.MAIN_REMOVE), dialogClickListener)
                        .setNegativeButton(getResources().getString(R.string.CANCEL), dialogClickListener)
                        .setNeutralButton(getResources().getString(R.string.CHANGE), dialogClickListener)
                        .show();
            }
        });
        selectedCoverPhoto.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the pending upload and hides the preview; also called after a successful save before
     * finishing.
     */
    private void removeImage() {
        coverPhotoFile = null;
        selectedCoverPhoto.setImageDrawable(null);
        selectedCoverPhoto.setOnClickListener(null);
        selectedCoverPhoto.setVisibility(View.GONE);
    }


    /**
     * ButterKnife routes both buttons here; the create button goes on only with a non-empty title
     * and a full ten-character date.
     */
    @OnClick({R.id.photo_select_button,  R.id.create_event_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.photo_select_button:
                selectPhoto();
                break;
            case R.id.create_event_button:
                if (titleInput.getText().toString().length() > 0
                        && dateInput.getText().toString().length() == 10) {
                    validateEvent();
                } else {
                    Toast.makeText(tempThis, "Please fill title and date", Toast.LENGTH_LONG).show();
                }
                break;

        }
    }

    /**
     * Asks the server whether the event may be made before saving anything; only a passing check
     * leads to update, free create or purchase.
     */
    void validateEvent() {
        // Request parts are built on a background thread, and view changes are sent back to the UI
        // thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                RequestBody title = RequestBody.create(MediaType.parse("multipart/form-data"), titleInput.getText().toString());
                RequestBody eventDate = RequestBody.create(MediaType.parse("multipart/form-data"), dateInput.getText().toString());
                RequestBody eventPackageId = RequestBody.create(MediaType.parse("multipart/form-data"), selectedEventPackage.id.toString());
                RequestBody configUserId = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(AppManager.user.fBID));
                RequestBody configSecureId = RequestBody.create(MediaType.parse("multipart/form-data"), AppManager.secureId);
                RequestBody configToken = RequestBody.create(MediaType.parse("multipart/form-data"), AppManager.token);
                // The validation call carries no cover photo; only the text fields, package id and
                // the session's user, token and secure id.
                Call<BaseResponse> call = AppManager.apiService.eventValidate(configUserId, title, eventDate, eventPackageId, configToken, configSecureId);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoading();
                    }
                });

                CallUtils.enqueueWithRetry(call, new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        });

                        // Passing needs both HTTP 200 and a body Code of 200; any other status or
                        // code shows a retry alert.
                        if (response.code() != 200 || response.body().Code != 200) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    showAlert(getString(R.string.ERROR_RETRY));
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // After a passed check, edit mode updates directly; create
                                    // mode creates free packages at once and starts a store
                                    // purchase for paid ones.
                                    if (isUpdate) {
                                        updateEvent();
                                    } else {
                                        if (selectedEventPackage.isFree) {
                                            createEvent();
                                        } else {
                                            // Request code 10001 ties the store result to this
                                            // purchase; the rest of the chain continues in
                                            // mPurchaseFinishedListener.
                                            mHelper.launchPurchaseFlow(tempThis,
                                                    ITEM_SKU, 10001,
                                                    mPurchaseFinishedListener, "");
                                        }
                                    }

                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        FirebaseCrashlytics.getInstance().recordException(t);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                showAlert(getString(R.string.CONNECTION_ERROR));
                            }
                        });
                    }
                });
            }
        });


    }

    /**
     * Sends the edited event, with an optional new cover and the removeCover flag, and on success
     * returns the updated event to the caller.
     */
    void updateEvent() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                MultipartBody.Part coverPhoto = null;
                // The coverPhoto part is left null when no new file was chosen, so only the fields
                // and flag are sent.
                if (coverPhotoFile != null) {
                    RequestBody coverPhotoReq = RequestBody.create(MediaType.parse("multipart/form-data"), coverPhotoFile);
                    coverPhoto = MultipartBody.Part.createFormData("coverPhoto", coverPhotoFile.getName(), coverPhotoReq);

                }

                RequestBody title = RequestBody.create(MediaType.parse("multipart/form-data"), titleInput.getText().toString());
                RequestBody eventDate = RequestBody.create(MediaType.parse("multipart/form-data"), dateInput.getText().toString());
                RequestBody eventPackageId = RequestBody.create(MediaType.parse("multipart/form-data"), selectedEventPackage.id.toString());
                RequestBody configUserId = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(AppManager.user.fBID));
                RequestBody eventId = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(AppManager.tempSelectedEvent.eventID));
                RequestBody configSecureId = RequestBody.create(MediaType.parse("multipart/form-data"), AppManager.secureId);
                RequestBody configToken = RequestBody.create(MediaType.parse("multipart/form-data"), AppManager.token);
                // Sent as "true" or "false" so the server can drop the old cover even when no new
                // one is uploaded.
                RequestBody removeCoverPhoto = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(removeCover));
                Call<SingleEventResponse> call = AppManager.apiService.eventUpdate(configUserId, eventId, title, eventDate, removeCoverPhoto,
                        coverPhoto, eventPackageId, configToken, configSecureId);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoading();
                    }
                });

                CallUtils.enqueueWithRetry(call, new Callback<SingleEventResponse>() {
                    @Override
                    public void onResponse(Call<SingleEventResponse> call, Response<SingleEventResponse> response) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        });

                        // Success needs HTTP 200 and body Code 200; the returned event replaces
                        // AppManager.tempSelectedEvent before the screen closes.
                        if (response.code() == 200 && response.body().Code == 200) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    removeImage();
                                    AppManager.tempSelectedEvent = response.body().event;

                                    Intent resultIntent = new Intent();
                                    // Result code 20 marks a saved event; the returned event is
                                    // added to the same result intent under "event".
                                    setResult(20, resultIntent);
                                    resultIntent.putExtra("event", response.body().event);
                                    finish();
                                }
                            });

                        } else {
                            // On a successful HTTP status the server's own message is shown;
                            // otherwise a generic error is shown.
                            showAlert(response.isSuccessful() ? response.body().Message : getString(R.string.APP_ERROR));
                        }
                    }

                    @Override
                    public void onFailure(Call<SingleEventResponse> call, Throwable t) {
                        FirebaseCrashlytics.getInstance().recordException(t);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                showAlert(getString(R.string.CONNECTION_ERROR));
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Free packages are created with no receipt or transaction id.
     */
    void createEvent() {
        createEvent(null, null);
    }

    /**
     * Creates the event; for paid packages receipt and transactionId come from the consumed
     * purchase, and for free ones both are null.
     */
    void createEvent(String receipt, String transactionId) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                MultipartBody.Part coverPhoto = null;
                if (coverPhotoFile != null) {
                    RequestBody coverPhotoReq = RequestBody.create(MediaType.parse("multipart/form-data"), coverPhotoFile);
                    coverPhoto = MultipartBody.Part.createFormData("coverPhoto", coverPhotoFile.getName(), coverPhotoReq);
                }
                RequestBody title = RequestBody.create(MediaType.parse("multipart/form-data"), titleInput.getText().toString());
                RequestBody eventDate = RequestBody.create(MediaType.parse("multipart/form-data"), dateInput.getText().toString());
                RequestBody eventPackageId = RequestBody.create(MediaType.parse("multipart/form-data"), selectedEventPackage.id.toString());
                RequestBody configUserId = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(AppManager.user.fBID));
                RequestBody configSecureId = RequestBody.create(MediaType.parse("multipart/form-data"), AppManager.secureId);
                RequestBody transactionIdReq = null;
                RequestBody receiptReq = null;
                // Receipt fields are attached only when both values are present; otherwise they
                // stay null and are left out of the request.
                if (receipt != null && transactionId != null) {
                    receiptReq = RequestBody.create(MediaType.parse("multipart/form-data"), receipt);
                    transactionIdReq = RequestBody.create(MediaType.parse("multipart/form-data"), transactionId);
                }

                RequestBody configToken = RequestBody.create(MediaType.parse("multipart/form-data"), AppManager.token);
                Call<SingleEventResponse> call = AppManager.apiService.eventCreate(configUserId, title, eventDate,
                        coverPhoto, eventPackageId, receiptReq, transactionIdReq, configToken, configSecureId);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoading();
                    }
                });
                // Sent once with enqueue rather than through CallUtils.enqueueWithRetry as the
                // validate and update calls are.
                call.enqueue(new Callback<SingleEventResponse>() {
                    @Override
                    public void onResponse(Call<SingleEventResponse> call, Response<SingleEventResponse> response) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        });

                        // Same success rule as the update: HTTP 200 and body Code 200, then the
                        // new event is stored and returned with result code 20.
                        if (response.code() == 200 && response.body().Code == 200) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    removeImage();
                                    AppManager.tempSelectedEvent = response.body().event;
                                    Intent resultIntent = new Intent();
                                    setResult(20, resultIntent);
                                    resultIntent.putExtra("event", response.body().event);
                                    finish();
                                }
                            });

                        } else {
                            showAlert(response.isSuccessful() ? response.body().Message : getString(R.string.APP_ERROR));
                        }
                    }

                    @Override
                    public void onFailure(Call<SingleEventResponse> call, Throwable t) {
                        FirebaseCrashlytics.getInstance().recordException(t);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                showAlert(getString(R.string.CONNECTION_ERROR));
                            }
                        });
                    }
                });
            }
        });


    }

    /**
     * Reads the EXIF orientation tag and converts it to clockwise degrees: 0, 90, 180 or 270. Tags
     * other than the three rotations, and files that can't be read, give 0.
     */
    public static int getImageOrientation(String imagePath) {
        int rotate = 0;
        try {

            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Returns a new bitmap rotated by the given degrees, built with filtering on; a 90 or 270 turn
     * swaps width and height.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int orientation) {

        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Starts the consume step after a purchase by first fetching the current inventory
     * asynchronously.
     */
    public void consumeItem() {
        mHelper.queryInventoryAsync(mReceivedInventoryListener);
    }

    /**
     * Once the inventory arrives, consumes the purchase for the selected product so the same
     * product can be bought again for another event; on failure the chain stops.
     */
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {


            if (!result.isFailure()) {
                mHelper.consumeAsync(inventory.getPurchase(ITEM_SKU),
                        mConsumeFinishedListener);
            }
        }
    };

    /**
     * On failure shows a payment alert and stops; on success it continues only if the first
     * product in the purchase matches the selected package.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result,
                                          Purchase purchase) {
            if (result.isFailure()) {
                Log.d(TAG, "Error purchasing: " + result);
                showAlert(getString(R.string.PAYMENT_FAILURE_TITLE), getString(R.string.PAYMENT_FAILURE_TEXT));
                return;
            } else if (purchase.getSkus().get(0).equals(ITEM_SKU)) {
                consumeItem();
            }
        }
    };

    /**
     * A successful consume leads to creating the event with that purchase's receipt; a failed
     * consume ends the chain with no event made.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(Purchase purchase, IabResult result) {

                    if (result.isSuccess()) {
                        createOrder(purchase);
                    }
                }
            };


    /**
     * Passes the purchase's original JSON as the receipt and its order id as the transaction id.
     */
    void createOrder(Purchase purchase) {
        createEvent(purchase.getOriginalJson(), purchase.getOrderId());
    }

    /**
     * Creates a file in the app's pictures folder, shares it with the camera app through a
     * FileProvider content URI, and starts the camera with request code 1.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // The time stamp keeps names apart from earlier shots; createTempFile adds further
                // random characters as well.
                String imageFileName = "Photier_" + new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
                photoFile = createImageFile(imageFileName);
            } catch (IOException ex) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(this,
                        "tr.com.quadevel.photier",
                        photoFile);
                // Stored before the camera starts so onActivityResult, or a recreated activity
                // through onSaveInstanceState, can find the written file.
                currentPhotoPath = photoFile.getPath();
                takePictureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoURI);
              
                startActivityForResult(takePictureIntent, 1);


            }
        }
    }

    /**
     * Creates an empty .jpg in the app-specific pictures folder, making the folder first if it is
     * missing.
     */
    private File createImageFile(String name) throws IOException {
        File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir != null && !storageDir.exists()) {
            storageDir.mkdir();
            Log.d(TAG, "dir created for first time");
        }
        // A null folder is passed straight on, and createTempFile then uses the system temporary
        // directory.
        return File.createTempFile(name, ".jpg", storageDir);
    }
}
