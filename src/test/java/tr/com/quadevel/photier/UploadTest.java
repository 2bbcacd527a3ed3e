package tr.com.quadevel.photier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import tr.com.quadevel.photier.Core.Api.ApiInterface;
import tr.com.quadevel.photier.Core.Api.Helper.GetEventResponseDeserializer;
import tr.com.quadevel.photier.Core.Api.Model.Event;
import tr.com.quadevel.photier.Core.Api.Model.User;
import tr.com.quadevel.photier.Core.Api.Model.UserUploadedPhoto;
import tr.com.quadevel.photier.Core.Api.Request.AuthPhoneWithCodeRequest;
import tr.com.quadevel.photier.Core.Api.Request.EventJoinRequest;
import tr.com.quadevel.photier.Core.Api.Request.LoginPhoneRequest;
import tr.com.quadevel.photier.Core.Api.Request.TokenRequest;
import tr.com.quadevel.photier.Core.Api.Response.GetEventResponse;
import tr.com.quadevel.photier.Core.AppManager;
import tr.com.quadevel.photier.Core.Constant;

/**
 * Uploading photos to an event (gallery, camera, validation choices, limits, removing a pick) and
 * the accessory photo.
 */
public class UploadTest extends AppTest {
    private static final String GALLERY = "photier.test.gallery";

    /** On a device Retrofit answers on the main thread; on this JVM host it would answer on OkHttp's threads. */
    @Before
    public void answerOnMainThread() {
        Handler main = new Handler(Looper.getMainLooper());
        AppManager.apiService = new Retrofit.Builder().baseUrl(Constant.ApiAddress).callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().registerTypeAdapter(
                        GetEventResponse.class, new GetEventResponseDeserializer()).create()))
                .build().create(ApiInterface.class);
    }

    @Test
    public void galleryUploadFromEventDetail() throws Exception {
        Event event = joined("PICNIC25");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.content_main) != null && list(main).getChildCount() > 0);
        list(main).getChildAt(0).findViewById(R.id.content_main).performClick();
        waitFor(() -> main.findViewById(R.id.add_event_photo) != null
                && main.findViewById(R.id.add_event_photo).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.add_event_photo).performClick();
        UploadEventPhotoActivity upload = open(nextStarted());

        pickFromGallery(upload, photo("beach.jpg"), photo("lake.jpg"));
        ((TextView) upload.findViewById(R.id.message_input)).setText("hello");
        upload.findViewById(R.id.upload_photos_button).performClick();
        waitFor(() -> dialogText().equals("2 photos uploaded"));
        assertTrue(upload.isFinishing());

        List<UserUploadedPhoto> sent = uploads(event);
        assertEquals(2, sent.size());
    }

    private static ListView list(MainActivity main) {
        return main.findViewById(R.id.list);
    }

    /** A new user signed in by phone, as the app stores it, who has joined the event of that code. */
    private static Event joined(String code) throws IOException {
        String phone = "+90532" + (System.nanoTime() % 10000000);
        AppManager.token = AppManager.apiService.renewToken(new TokenRequest(AppManager.secureId)).execute().body().token;
        AppManager.apiService.loginWithPhone(new LoginPhoneRequest(phone, AppManager.secureId, AppManager.token)).execute();
        User user = AppManager.apiService.authPhoneWithCode(new AuthPhoneWithCodeRequest(phone,
                server.lastCodeFor(phone), AppManager.secureId, AppManager.token)).execute().body().user;
        AppManager.user = user;
        AppManager.storeUser(user);
        return AppManager.apiService.eventJoin(new EventJoinRequest(code, user.fBID, AppManager.secureId,
                AppManager.token)).execute().body().allEvent.get(0);
    }

    private static List<UserUploadedPhoto> uploads(Event event) throws IOException {
        return AppManager.apiService.getUserUploadedPhotos(event.eventID, 1, 100, AppManager.user.fBID,
                AppManager.token, AppManager.secureId).execute().body().photos;
    }

    /** A JPEG in the device's gallery folder. */
    private static File photo(String name) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gallery" + System.nanoTime());
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The photo button, the gallery choice, the permission granted, and the system picker answering. */
    private static Intent pickFromGallery(UploadEventPhotoActivity upload, File... files) {
        Robolectric.setupContentProvider(GalleryProvider.class, GALLERY);
        LinearLayout previews = upload.findViewById(R.id.selected_photos);
        int before = previews.getChildCount();
        upload.findViewById(R.id.photo_select_button).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 1, 1);
        upload.onRequestPermissionsResult(101, new String[]{"android.permission.READ_MEDIA_IMAGES"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadowOf(upload).getNextStartedActivityForResult();
        ClipData clip = null;
        for (File file : files) {
            Uri uri = new Uri.Builder().scheme("content").authority(GALLERY).path(file.getPath()).build();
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
        return picker.intent;
    }

    private static String dialogText() {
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
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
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
