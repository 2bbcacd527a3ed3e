/*
 * Exercises the upload screens against the stub server. Each test signs in a fresh user, joins an
 * event through the API, opens the upload screen and feeds it JPEGs written to a new folder under
 * filesDir. It then counts the photos the server records for that user. The gallery and camera are
 * answered by delivering results to the activity's start-for-result calls. pickFromGallery
 * registers GalleryProvider under GALLERY, whose DATA column maps each content URI back to its
 * file. dialogText returns an empty string rather than null, so polls can compare directly.
 */
package tr.com.quadevel.photier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import stubserver.Outage;

import tr.com.quadevel.photier.Core.Api.Model.Event;
import tr.com.quadevel.photier.Core.Api.Model.User;
import tr.com.quadevel.photier.Core.Api.Model.UserUploadedPhoto;
import tr.com.quadevel.photier.Core.Api.Request.EventJoinRequest;
import tr.com.quadevel.photier.Core.AppManager;

/**
 * Uploading photos to an event (gallery, camera, validation choices, limits, removing a pick) and
 * the accessory photo.
 */
public class UploadTest extends AppTest {
    /**
     * GalleryProvider is registered under this authority, and the picked URIs name it, so the
     * app's queries reach that provider.
     */
    private static final String GALLERY = "photier.test.gallery";


    @Test
    public void galleryUploadFromEventDetail() throws Exception {
        Event event = joined("PICNIC25");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The event list fills asynchronously. With one event joined, its row is the first child.
        waitFor(() -> main.findViewById(R.id.content_main) != null && list(main).getChildCount() > 0);
        // The row's own content_main view is tapped to open the event detail.
        list(main).getChildAt(0).findViewById(R.id.content_main).performClick();
        // Waits for the detail to load and show its add-photo button.
        waitFor(() -> main.findViewById(R.id.add_event_photo) != null
                && main.findViewById(R.id.add_event_photo).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.add_event_photo).performClick();
        UploadEventPhotoActivity upload = open(nextStarted());

        // Both files arrive in one selection.
        pickFromGallery(upload, photo("beach.jpg"), photo("lake.jpg"));
        ((TextView) upload.findViewById(R.id.message_input)).setText("hello");
        upload.findViewById(R.id.upload_photos_button).performClick();
        // Success is reported with the number of photos sent, after which the screen finishes.
        waitFor(() -> dialogText().equals("2 photos uploaded"));
        assertTrue(upload.isFinishing());

        // The server now holds exactly these two photos for this user.
        List<UserUploadedPhoto> sent = uploads(event);
        assertEquals(2, sent.size());
    }

    @Test
    public void cameraUpload() throws Exception {
        Event event = joined("PICNIC25");
        // uploadScreen bypasses the event list and opens the screen for the event directly.
        UploadEventPhotoActivity upload = uploadScreen(event);
        cameraInstalled();

        // Item 0 of the source dialog is the camera; pickFromGallery uses item 1 for the gallery.
        upload.findViewById(R.id.photo_select_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Robolectric shows no permission prompt, so the grant is delivered by calling the
        // callback directly.
        upload.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult capture = asked(upload);
        // The test writes the JPEG at currentPhotoPath before returning RESULT_OK with no data, so
        // the app finds the capture there.
        Files.copy(photo("shot.jpg").toPath(), new File(upload.currentPhotoPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(upload).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(1, ((LinearLayout) upload.findViewById(R.id.selected_photos)).getChildCount());

        shadowOf(Looper.getMainLooper()).idle();
        upload.findViewById(R.id.upload_photos_button).performClick();
        waitFor(() -> dialogText().equals("1 photos uploaded"));
        // The uploaded file is named by the app with a Photier_ prefix, not after the source file.
        assertTrue(uploads(event).get(0).fileName.startsWith("Photier_"));
    }

    @Test
    public void alreadyUploadedPhotoOffersAllNewOrCancel() throws Exception {
        Event event = joined("GALA2025");
        // dup.jpg is on the server before any pick. Each round's pick of dup.jpg plus one new file
        // therefore has one photo that fails validation.
        sendDirect(event, "dup.jpg");
        // choices and added are parallel arrays. "All" sends both photos (2), "only the new" sends
        // one (1), and "Cancel" sends none and clears the picks.
        String[] choices = {"Upload all photos", "Upload only the new photos", "Cancel"};
        int[] added = {2, 1, 0};
        for (int i = 0; i < choices.length; i++) {
            // Counting before each round keeps each expectation independent of what earlier rounds
            // uploaded.
            int before = uploads(event).size();
            UploadEventPhotoActivity upload = uploadScreen(event);
            pickFromGallery(upload, photo("dup.jpg"), photo("new" + i + ".jpg"));
            upload.findViewById(R.id.upload_photos_button).performClick();
            ShadowActivity.IntentForResult[] ask = new ShadowActivity.IntentForResult[1];
            // The screen asks by starting AlertActivity for a result. The one-slot array lets the
            // lambda keep what asked returned.
            waitFor(() -> (ask[0] = asked(upload)) != null);
            assertEquals("1 photos could not be validated.", ask[0].intent.getStringExtra("desc"));

            // AlertActivity is run for real, and the option whose text matches the choice is
            // tapped. Its result code and intent are what the upload screen then receives.
            AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, ask[0].intent).setup().get();
            LinearLayout options = alert.findViewById(R.id.alert_options);
            for (int b = 0; b < options.getChildCount(); b++) {
                if (((TextView) options.getChildAt(b)).getText().toString().equals(choices[i])) {
                    options.getChildAt(b).performClick();
                }
            }
            shadowOf(upload).receiveResult(ask[0].intent, shadowOf(alert).getResultCode(), shadowOf(alert).getResultIntent());
            if (added[i] > 0) {
                String done = added[i] + " photos uploaded";
                waitFor(() -> dialogText().equals(done));
            } else {
                // Cancel uploads nothing and empties the selection.
                assertEquals(0, ((LinearLayout) upload.findViewById(R.id.selected_photos)).getChildCount());
            }
            assertEquals(choices[i], before + added[i], uploads(event).size());
        }
    }

    @Test
    public void perUserLimitBoundsThePickAndTheServerRefusesPastIt() throws Exception {
        Event event = joined("PICNIC25");
        // Two photos are already sent against a limit of 3 per user.
        sendDirect(event, "one.jpg");
        sendDirect(event, "two.jpg");
        UploadEventPhotoActivity upload = uploadScreen(event);
        // Picking two more exceeds the limit. The app warns with a toast, yet both previews are
        // added, and its picker intent asked for at most 3.
        Intent picker = pickFromGallery(upload, photo("three.jpg"), photo("four.jpg"));
        assertEquals("You can upload at most 3 photos.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, picker.getIntExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 0));

        // Sending both, the first goes through and the server refuses the second. A one-photo
        // success dialog therefore appears alongside the limit error.
        upload.findViewById(R.id.upload_photos_button).performClick();
        waitFor(() -> dialogText().equals("You can upload at most 3 photos to this event."));
        List<String> titles = new ArrayList<>();
        // Every shown dialog's title is collected, because the success dialog is no longer the
        // latest.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(R.id.alertTitle);
            titles.add(title == null ? "" : title.getText().toString());
        }
        assertTrue(titles.toString(), titles.contains("1 photos uploaded"));
        // The user ends with 3 photos: two sent directly and one from the screen.
        assertEquals(3, uploads(event).size());
    }

    @Test
    public void anUploadTheServerFailsEndsTheBatchWithItsError() throws Exception {
        Event event = joined("PICNIC25");
        UploadEventPhotoActivity upload = uploadScreen(event);
        pickFromGallery(upload, photo("storm.jpg"));
        // The outage starts after the pick, so only the upload call fails. The screen shows
        // CONNECTION_ERROR and finishes.
        Outage.serverError(server, "events/UploadEventPhoto");
        upload.findViewById(R.id.upload_photos_button).performClick();
        waitFor(() -> dialogText().equals(upload.getString(R.string.CONNECTION_ERROR)));
        assertTrue(upload.isFinishing());
    }

    @Test
    public void removingAPickDropsOnlyThatPhoto() throws Exception {
        Event event = joined("PICNIC25");
        UploadEventPhotoActivity upload = uploadScreen(event);
        // Two separate picks append to each other, giving two previews.
        pickFromGallery(upload, photo("first.jpg"));
        pickFromGallery(upload, photo("second.jpg"));
        LinearLayout previews = upload.findViewById(R.id.selected_photos);
        // Tapping a preview asks to remove it. Confirming drops only that one, leaving second.jpg
        // as the only file sent.
        previews.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, previews.getChildCount());

        upload.findViewById(R.id.upload_photos_button).performClick();
        waitFor(() -> dialogText().equals("1 photos uploaded"));
        assertEquals("second.jpg", uploads(event).get(0).fileName);
    }

    @Test
    public void accessoryPhotoFromTheEventCard() throws Exception {
        Event event = joined("GALA2025");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> list(main).getChildCount() > 0);
        // The event card's edit button opens the accessory screen.
        list(main).getChildAt(0).findViewById(R.id.event_edit).performClick();
        UploadAccessoryActivity accessory = open(nextStarted());
        // A photo that cannot be read (here, gone by the time it is sent) is not sent.
        accessory.resizeAndUpload(new File(accessory.getCacheDir(), "gone.jpg"));
        // The unreadable file is reported as APP_ERROR.
        waitFor(() -> dialogText().equals(accessory.getString(R.string.APP_ERROR)));
        // Confirming the info, pressing upload and granting the camera starts CameraActivity for a
        // result.
        accessory.findViewById(R.id.confirm_info).performClick();
        accessory.findViewById(R.id.upload_button).performClick();
        accessory.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult cameraAsk = asked(accessory);
        // CameraActivity is run for real, and its take_photo result is passed back unchanged.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraAsk.intent).setup().get();
        camera.findViewById(R.id.take_photo).performClick();
        waitFor(camera::isFinishing);
        shadowOf(accessory).receiveResult(cameraAsk.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        // The camera result leads to the cropper. Its result is passed back the same way, after
        // which the photo is sent and the server's face check replies.
        ShadowActivity.IntentForResult cropAsk = asked(accessory);
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropAsk.intent).setup().get();
        shadowOf(accessory).receiveResult(cropAsk.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        waitFor(() -> dialogText().equals("Your face was recognised."));
        // Both the app's selected event and the server's copy must record accessoryUploaded.
        assertTrue(AppManager.tempSelectedEvent.accessoryUploaded);
        assertTrue(AppManager.apiService.eventGetOne(AppManager.user.fBID, event.eventID, AppManager.token,
                AppManager.secureId).execute().body().allEvent.get(0).accessoryUploaded);
    }

    @Test
    public void drawerPickListsOnlyEventsOpenToUploads() throws Exception {
        Event open = joined("PICNIC25");
        // GALA2025 is joined as well, and its id marks the event that will be closed to uploads.
        Integer closedId = AppManager.apiService.eventJoin(new EventJoinRequest("GALA2025", AppManager.user.fBID,
                AppManager.secureId, AppManager.token)).execute().body().allEvent.get(0).eventID;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> list(main).getChildCount() == 2);
        // Upload status is set on the app's copy of the events after the list loads, leaving the
        // picker exactly one open event.
        for (Event event : AppManager.user.events) {
            event.IsUserUploadActive = !event.eventID.equals(closedId);
        }
        main.findViewById(R.id.upload_new_event_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EventPickFragment pick = (EventPickFragment) main.getSupportFragmentManager().findFragmentByTag("eventPick");
        LinearLayout options = pick.getView().findViewById(R.id.option_layout);
        assertEquals(1, options.getChildCount());
        // Each option is shown as a bullet followed by the event's name.
        assertEquals("\u2022 Spring Picnic", ((TextView) options.getChildAt(0)).getText().toString());

        options.getChildAt(0).performClick();
        // Choosing the option starts the upload screen with that event's id.
        assertEquals(open.eventID.intValue(), nextStarted().getIntExtra("eventID", 0));
    }

    private static ListView list(MainActivity main) {
        return main.findViewById(R.id.list);
    }

    /** A new user signed in by phone, as the app stores it, who has joined the event of that code. */
    private static Event joined(String code) throws IOException {
        // Each call signs in a new user, so per-user counts on the server start from zero.
        User user = signInByPhone(newPhone());
        // The first event in the join response is taken as the joined one.
        return AppManager.apiService.eventJoin(new EventJoinRequest(code, user.fBID, AppManager.secureId,
                AppManager.token)).execute().body().allEvent.get(0);
    }

    private static UploadEventPhotoActivity uploadScreen(Event event) {
        // The event is placed in AppManager.tempSelectedEvent before the screen opens, alongside
        // the eventID extra.
        AppManager.tempSelectedEvent = event;
        return open(new Intent(RuntimeEnvironment.getApplication(), UploadEventPhotoActivity.class)
                .putExtra("eventID", event.eventID));
    }

    /** A photo the user sent before, straight to the server. */
    private static void sendDirect(Event event, String name) throws IOException {
        MediaType form = MediaType.parse("multipart/form-data");
        // Builds a multipart request with an empty message and the file under its own name, as an
        // earlier upload by this user.
        AppManager.apiService.uploadEventPhoto(RequestBody.create(form, String.valueOf(AppManager.user.fBID)),
                RequestBody.create(form, String.valueOf(event.eventID)), RequestBody.create(form, ""),
                RequestBody.create(form, AppManager.secureId), RequestBody.create(form, AppManager.token),
                MultipartBody.Part.createFormData("file", name, RequestBody.create(form, photo(name)))).execute();
    }

    private static List<UserUploadedPhoto> uploads(Event event) throws IOException {
        List<UserUploadedPhoto> own = new ArrayList<>();
        // Fetches up to 1000 photos from page 1 and keeps those whose uploaderID is the current
        // user, since a shared event may hold other users' photos.
        for (UserUploadedPhoto photo : AppManager.apiService.getUserUploadedPhotos(event.eventID, 1, 1000,
                AppManager.user.fBID, AppManager.token, AppManager.secureId).execute().body().photos) {
            if (photo.uploaderID == AppManager.user.fBID) {
                own.add(photo);
            }
        }
        return own;
    }

    /** A JPEG in the device's gallery folder. */
    private static File photo(String name) throws IOException {
        // A new folder per call, named with nanoTime, lets the same file name such as dup.jpg be
        // created twice without overwriting.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gallery" + System.nanoTime());
        dir.mkdirs();
        File file = new File(dir, name);
        // A small 40x30 solid blue bitmap, compressed at quality 90, is enough to make a decodable
        // JPEG.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The photo button, the gallery choice, the permission granted, and the system picker answering. */
    private static Intent pickFromGallery(UploadEventPhotoActivity upload, File... files) {
        // The provider is registered on each call, and the app resolves the picked URIs through
        // it.
        Robolectric.setupContentProvider(GalleryProvider.class, GALLERY);
        LinearLayout previews = upload.findViewById(R.id.selected_photos);
        // Previews already shown are counted, so repeated picks wait only for the newly added
        // ones.
        int before = previews.getChildCount();
        upload.findViewById(R.id.photo_select_button).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the source dialog is the gallery choice.
        choice.getListView().performItemClick(null, 1, 1);
        upload.onRequestPermissionsResult(101, new String[]{"android.permission.READ_MEDIA_IMAGES"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = asked(upload);
        ClipData clip = null;
        for (File file : files) {
            // Each URI's path is the file's absolute path, which GalleryProvider returns in DATA.
            Uri uri = new Uri.Builder().scheme("content").authority(GALLERY).path(file.getPath()).build();
            // The first URI creates the ClipData and later ones are added as items, so several
            // selections arrive together in one result.
            if (clip == null) {
                clip = ClipData.newRawUri("photos", uri);
            } else {
                clip.addItem(new ClipData.Item(uri));
            }
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(upload).receiveResult(picker.intent, Activity.RESULT_OK, data);
        waitFor(() -> previews.getChildCount() == before + files.length);
        // The picker intent is returned so callers can check what it asked for.
        return picker.intent;
    }

    private static String dialogText() {
        // Uses the latest dialog even if it was dismissed, and gives an empty string when there is
        // none or it has no standard message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** The device's media store for the picked files: their path in the DATA column. */
    public static class GalleryProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Whatever the projection or selection, the cursor has one row holding the URI's path
            // in DATA.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a JPEG.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
