/*
 * Drives the event flows of an organizer end to end under Robolectric, from MainActivity's list
 * through CreateEventActivity and back, against the server reached through AppManager.apiService.
 * Each test signs in a fresh phone user and opens MainActivity. It taps views, then runs the main
 * looper so queued work lands, and feeds activity results back by hand with
 * shadowOf(...).receiveResult. The tests share static state: AppManager keeps the user, token and
 * package list, and BillingClient.testPurchasesPaid decides whether purchases succeed. Paid tests
 * set that flag and clear it in finally, so later tests see an unpaid store. Outcomes are checked
 * on screen and against the server through direct API calls.
 */
package tr.com.quadevel.photier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import tr.com.quadevel.photier.Adapter.EventPackageAdapter;
import tr.com.quadevel.photier.Core.Api.Model.Event;
import tr.com.quadevel.photier.Core.AppManager;

/** Creating, editing and upgrading events, and the package list, from the event list of an organizer. */
@Config(qualifiers = "w480dp-h800dp")
public class CreateEventTest extends AppTest {

    /** A test that ended between a ButterKnife click and its re-enabling leaves every such listener off. */
    @Test
    public void createsFreeEventWithGalleryCover() throws Exception {
        MainActivity main = signedInMain();
        click(main.findViewById(R.id.addnew));
        // The starting intent is kept so the form's result can later be delivered back to main
        // with the same request.
        Intent request = next(named(CreateEventActivity.class));
        CreateEventActivity form = open(request);

        // The form opens with its pager shown. Paging to index 3 and confirming hides the pager
        // before the fields are used.
        assertEquals(View.VISIBLE, form.viewPager.getVisibility());
        form.viewPager.setCurrentItem(3);
        idle();
        click(form.confirmButton);
        assertEquals(View.GONE, form.viewPager.getVisibility());

        form.titleInput.setText("Garden Party");
        pickDate(form, 10);
        click(form.more);
        // In the chooser that follows, item 1 takes the gallery path: request code 101 with
        // READ_MEDIA_IMAGES. The camera test uses item 0.
        click(form.findViewById(R.id.photo_select_button));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The grant is made in the shadow application, and the permission callback is then called
        // directly with the same code, since no system prompt runs.
        form.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
        // The gallery answers with the URI of a real 1280x960 PNG, so the cropper that follows has
        // an image to load.
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
        // The crop intent is run through a real CropImageActivity, and its result code and intent
        // are handed back to the form.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).create().get();
        shadowOf(form).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(View.VISIBLE, form.selectedCoverPhoto.getVisibility());

        Event created = submit(form);
        assertEquals("Garden Party", created.title);
        assertTrue(created.eventPackage.isFree);
        // The saved cover name must contain "cover_", which shows the cropped image was uploaded.
        assertTrue(created.eventImage.contains("cover_"));

        // Result code 20, as checked in submit, makes main open a WebViewActivity with the event's
        // html and select the new event.
        shadowOf(main).receiveResult(request, 20, shadowOf(form).getResultIntent());
        Intent info = next(named(WebViewActivity.class));
        assertTrue(info.getStringExtra("html").contains("Garden Party"));
        assertEquals(created.eventID, main.getSelectedEvent().eventID);
        waitFor(() -> visibleTexts(main).contains("Garden Party"));
    }

    @Test
    public void paidEventIsCreatedOnlyWhenThePurchaseIsPaid() throws Exception {
        MainActivity main = signedInMain();
        CreateEventActivity form = openCreateForm(main);
        form.titleInput.setText("Paid Gala");
        pickDate(form, 20);
        // Position 1 is the Basic package, a paid one, so creating needs a purchase.
        choosePackage(form, 1);

        // The latest dialog is captured first, so alertAfter finds only the alert raised by this
        // tap.
        Dialog before = ShadowDialog.getLatestDialog();
        click(form.createUpdateButton);
        assertEquals(form.getString(R.string.PAYMENT_FAILURE_TEXT), BasketTest.alertAfter(before));
        // With the store unpaid, the form stays open and the server gets no event.
        assertFalse(form.isFinishing());
        assertFalse(serverTitles().contains("Paid Gala"));

        BillingClient.testPurchasesPaid = true;
        try {
            // The server creates a paid package's event only with androidReceipt and androidTransactionID.
            Event created = submit(form);
            assertEquals("Basic", created.eventPackage.name);
            assertTrue(serverTitles().contains("Paid Gala"));
        } finally {
            BillingClient.testPurchasesPaid = false;
        }
    }

    @Test
    public void editChangesTitleAndRemovesCover() throws Exception {
        signIn();
        // The event is made through the API, so only the edit screen is tested through the UI.
        Event event = createByApi("Old Title");
        MainActivity main = openMain();
        View row = waitForRow(main, "Old Title");
        click(row.findViewById(R.id.event_edit));
        Intent request = next(named(CreateEventActivity.class));
        assertTrue(request.getBooleanExtra("isUpdate", false));
        CreateEventActivity form = open(request);
        assertEquals("Old Title", form.titleInput.getText().toString());

        form.titleInput.setText("New Title");
        // Tapping the chosen cover asks whether to remove it; the positive button removes it.
        click(form.selectedCoverPhoto);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Event updated = submit(form);
        assertEquals(event.eventID, updated.eventID);
        // A removed cover comes back from the server as an empty image name, under the same event
        // ID.
        assertEquals("", updated.eventImage);

        shadowOf(main).receiveResult(request, 20, shadowOf(form).getResultIntent());
        waitFor(() -> visibleTexts(main).contains("New Title") && !visibleTexts(main).contains("Old Title"));
    }

    @Test
    public void upgradeNeedsPaidPurchase() throws Exception {
        signIn();
        Event event = createByApi("Small Party");
        MainActivity main = openMain();
        // Tapping the row's content opens the detail fragment, whose free limits read 0/50 photos
        // and 1/20 guests.
        click(waitForRow(main, "Small Party").findViewById(R.id.content_main));
        waitFor(() -> visibleTexts(main).contains(main.getString(R.string.TAP_TO_UPGRADE)));
        assertTrue(visibleTexts(main).contains("0/50 photos, 1/20 guests"));
        Fragment detail = main.getSupportFragmentManager().findFragmentById(R.id.content_main);

        Dialog before = ShadowDialog.getLatestDialog();
        Intent confirm = confirmUpgrade(main, detail);
        // The confirm title carries the store price of the Basic SKU, so the upgrade targets
        // Basic.
        assertEquals("Upgrade package (" + price("event_package_basic") + ")", confirm.getStringExtra("title"));
        assertEquals(main.getString(R.string.PAYMENT_FAILURE_TEXT), BasketTest.alertAfter(before));
        // A failed payment leaves the server's package as Free.
        assertEquals("Free", serverEvent(event.eventID).eventPackage.name);

        BillingClient.testPurchasesPaid = true;
        try {
            confirmUpgrade(main, detail);
            Intent done = next(i -> main.getString(R.string.PAYMENT_SUCCESS_TITLE).equals(i.getStringExtra("title")));
            assertEquals(main.getString(R.string.PAYMENT_SUCCESS_TEXT_PACKAGE), done.getStringExtra("desc"));
            // After a paid upgrade, the detail shows Basic's limits of 500 photos and 100 guests,
            // and the server agrees.
            waitFor(() -> visibleTexts(main).contains("0/500 photos, 1/100 guests"));
            assertEquals("Basic", serverEvent(event.eventID).eventPackage.name);
        } finally {
            BillingClient.testPurchasesPaid = false;
        }
    }

    @Test
    public void packageListShowsEachPackageAndPricesTheChosenOne() throws Exception {
        MainActivity main = signedInMain();
        assertEquals(3, AppManager.eventPackages.size());
        CreateEventActivity form = openCreateForm(main);
        List<String> texts = visibleTexts(form);
        assertTrue(texts.contains("Free") && texts.contains("Basic") && texts.contains("Pro"));
        assertTrue(texts.contains("90 days"));

        choosePackage(form, 2);
        // Choosing position 2 sets the Pro SKU and puts its store price in the button text.
        // Position 0, the free package, restores the plain CREATE label.
        assertEquals("event_package_pro", form.ITEM_SKU);
        assertEquals(form.getString(R.string.CREATE_PRICED, price("event_package_pro")), form.createUpdateButton.getText().toString());
        choosePackage(form, 0);
        assertEquals(form.getString(R.string.CREATE), form.createUpdateButton.getText().toString());
        // The first row's holder, recycled for another package, loses the chosen look.
        RecyclerView.ViewHolder first = form.packageWrapper.findViewHolderForAdapterPosition(0);
        ((EventPackageAdapter) form.packageWrapper.getAdapter()).onBindViewHolder((EventPackageAdapter.ViewHolder) first, 1);
        // Binding row 0's holder to package 1 must hide the check, so a recycled row does not keep
        // the chosen look.
        assertEquals(View.GONE, first.itemView.findViewById(R.id.selected_check).getVisibility());

        click(form.packageWrapper.getChildAt(1).findViewById(R.id.duration_help));
        Intent help = next(named(AlertActivity.class));
        assertEquals(form.getString(R.string.EVENT_DURATION), help.getStringExtra("title"));
        // The help alert's text is EVENT_DURATION_HELP formatted with 30.
        assertTrue(visibleTexts(open(help)).contains(form.getString(R.string.EVENT_DURATION_HELP, 30)));
    }

    /** The system may end the form while the camera is in front; the new form takes the camera's cover. */
    @Test
    public void cameraCoverReachesTheRecreatedForm() throws Exception {
        MainActivity main = signedInMain();
        click(main.findViewById(R.id.addnew));
        // A controller is kept instead of the activity alone, so the same form can be recreated
        // later.
        ActivityController<CreateEventActivity> screen = Robolectric.buildActivity(CreateEventActivity.class,
                next(named(CreateEventActivity.class))).setup();
        CreateEventActivity form = screen.get();
        cameraInstalled();
        click(form.more);
        // Chooser item 0 takes the camera path, with request code 100 and the CAMERA permission.
        click(form.findViewById(R.id.photo_select_button));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        form.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = asked(form).intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // The recreated instance receives the capture result with no data intent. It must still
        // start the cropper, so whatever locates the photo must survive recreation.
        CreateEventActivity again = screen.recreate().get();
        shadowOf(again).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
    }

    @Test
    public void formStopsOnMissingTitleOrDateOrPastDate() throws Exception {
        MainActivity main = signedInMain();
        CreateEventActivity form = openCreateForm(main);
        pickDate(form, 5);
        click(form.createUpdateButton);
        // Missing title and missing date both end in the same toast.
        assertEquals("Please fill title and date", ShadowToast.getTextOfLatestToast());

        CreateEventActivity form2 = openCreateForm(main);
        form2.titleInput.setText("No Date");
        click(form2.createUpdateButton);
        assertEquals("Please fill title and date", ShadowToast.getTextOfLatestToast());

        form2.titleInput.setText("Yesterday");
        // A date one day back passes the toast check but ends in the ERROR_RETRY alert. The form
        // stays open, and the server holds no such event.
        pickDate(form2, -1);
        click(form2.createUpdateButton);
        assertEquals(form2.getString(R.string.ERROR_RETRY), alertMessage());
        assertFalse(form2.isFinishing());
        assertFalse(serverTitles().contains("Yesterday"));
    }

    // ---- helpers

    /** A tap: ButterKnife's click listeners take the next tap only once the main looper has run. */
    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper, so posted UI updates land before the
        // next assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A new organizer signed in through the server's phone login, kept in AppManager as the app keeps it. */
    private static void signIn() throws Exception {
        // A new phone number gives a fresh organizer, who must be allowed to create events.
        assertTrue(signInByPhone(newPhone()).userPermissions.createEvent);
        // Clearing the package list makes openMain wait for packages loaded for this sign-in, not
        // ones left by an earlier test.
        AppManager.eventPackages = null;
    }

    private static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tests that follow read AppManager.eventPackages, so main is returned only after it
        // has loaded them.
        waitFor(() -> AppManager.eventPackages != null);
        return main;
    }

    private static MainActivity signedInMain() throws Exception {
        signIn();
        return openMain();
    }

    private static CreateEventActivity openCreateForm(MainActivity main) {
        click(main.findViewById(R.id.addnew));
        CreateEventActivity form = open(next(named(CreateEventActivity.class)));
        // Pressing more is done here, as in the gallery test, before the package rows or the photo
        // button are used.
        click(form.more);
        return form;
    }

    private static void choosePackage(CreateEventActivity form, int position) {
        // All three package rows must be laid out before a position is tapped. Position 1 is
        // Basic, and position 2 is the Pro SKU.
        waitFor(() -> form.packageWrapper.getChildCount() == 3);
        click(form.packageWrapper.getChildAt(position));
    }

    /** Picks today plus days in the form's date picker. */
    private static void pickDate(CreateEventActivity form, int days) {
        // Calendar.add rolls across month and year ends: days of -1 gives yesterday.
        // Calendar.MONTH is zero-based, as DatePickerDialog.updateDate expects.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        click(form.dateInput);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        idle();
    }

    /** Presses create/update and waits for the form to close with the saved event. */
    private static Event submit(CreateEventActivity form) {
        click(form.createUpdateButton);
        waitFor(form::isFinishing);
        // Code 20 is the success result that main's receiveResult calls also use; the saved event
        // travels in the "event" extra.
        assertEquals(20, shadowOf(form).getResultCode());
        Event event = (Event) shadowOf(form).getResultIntent().getSerializableExtra("event");
        assertNotNull(event);
        return event;
    }

    private static Intent confirmUpgrade(MainActivity main, Fragment detail) {
        click(detail.getView().findViewById(R.id.basket_detail));
        // The confirm step must be a yes/no AlertActivity whose yes button reads BUY. Answering
        // with result true confirms the purchase.
        Intent confirm = next(i -> named(AlertActivity.class).test(i) && i.getBooleanExtra("yesNo", false)
                && main.getString(R.string.BUY).equals(i.getStringExtra("yes")));
        shadowOf(main).receiveResult(confirm, Activity.RESULT_OK, new Intent().putExtra("result", true));
        return confirm;
    }

    private static View waitForRow(MainActivity main, String title) {
        ListView list = main.findViewById(R.id.list);
        final View[] row = new View[1];
        waitFor(() -> {
            // Only rows currently laid out in the ListView are scanned; if several titles match,
            // the last one is kept.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView rowTitle = list.getChildAt(i).findViewById(R.id.title);
                if (title.equals(rowTitle.getText().toString())) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** The store's formatted price of sku. */
    private static String price(String sku) {
        final String[] found = new String[1];
        // found[0] is read right after the call, so this relies on the listener running before
        // querySkuDetailsAsync returns; otherwise null comes back.
        BillingClient.newBuilder(RuntimeEnvironment.getApplication()).build().querySkuDetailsAsync(
                SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(sku)).build(),
                (result, details) -> found[0] = details.get(0).getPrice());
        return found[0];
    }

    private static File picture() throws Exception {
        File file = File.createTempFile("pick", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A free event with a cover, made by the signed-in user straight through the API. */
    private static Event createByApi(String title) throws Exception {
        Calendar day = Calendar.getInstance();
        // A date three days ahead in dd/MM/yyyy form keeps the event in the future. The cover is a
        // three-byte part named coverPhoto.
        day.add(Calendar.DATE, 3);
        String date = new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
        MultipartBody.Part cover = MultipartBody.Part.createFormData("coverPhoto", "cover.png",
                RequestBody.create(MediaType.parse("multipart/form-data"), new byte[]{1, 2, 3}));
        // The call is run synchronously with execute, and the event is taken from the response
        // body.
        return AppManager.apiService.eventCreate(text(String.valueOf(AppManager.user.fBID)), text(title), text(date),
                cover, text("1"), null, null, text(AppManager.token), text(AppManager.secureId)).execute().body().event;
    }

    private static Event serverEvent(int eventID) throws Exception {
        // The body holds a list, and its first entry is taken as the requested event.
        return AppManager.apiService.eventGetOne(AppManager.user.fBID, eventID, AppManager.token, AppManager.secureId)
                .execute().body().allEvent.get(0);
    }

    private static List<String> serverTitles() throws Exception {
        // Only titles are kept, so tests can check whether an event exists on the server.
        List<Event> events = AppManager.apiService.eventGet(AppManager.user.fBID, false, AppManager.token, AppManager.secureId)
                .execute().body().allEvent;
        List<String> titles = new ArrayList<>();
        for (Event e : events) {
            titles.add(e.title);
        }
        return titles;
    }
}
