/*
 * Robolectric tests for ImageViewerActivity, opened from a photo grid on an event's detail screen,
 * using BasketTest's helpers to sign in and open events. They check the position counter, that
 * save queues a DownloadManager request for the original photo, and that share goes through a
 * chooser whose callback logs the chosen app. They also check that deleting your own upload and
 * reporting someone else's each go through a confirmation alert, answered by hand. upload posts a
 * small image to event 2 through the multipart API so the uploads grid has rows.
 */
package tr.com.quadevel.photier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.github.piasy.biv.view.BigImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import stubserver.Outage;
import tr.com.quadevel.photier.Adapter.AllPhotoAdapter;
import tr.com.quadevel.photier.Adapter.UserPhotoAdapter;
import tr.com.quadevel.photier.Adapter.UserUploadedPhotoAdapter;
import tr.com.quadevel.photier.Core.Api.Model.User;
import tr.com.quadevel.photier.Core.Api.Request.EventJoinRequest;
import tr.com.quadevel.photier.Core.AppManager;

/** The photo viewer: browsing, saving, sharing, deleting and reporting (issue 9, jobs 1 and 5 to 7). */
public class PhotoViewerTest extends AppTest {

    /**
     * The counter text reads "position / total", with the position counted from one.
     */
    static String count(Activity viewer) {
        return ((TextView) viewer.findViewById(R.id.count)).getText().toString();
    }

    @Test
    public void thumbnailOpensTheViewerAndSwipingCounts() throws IOException {
        BasketTest.signIn("+905551234567");
        MainActivity main = BasketTest.openEvent(2);
        // Tapping the second thumbnail opens the viewer on it, shown as "2 / 4"; moving the pager
        // to index 2 shows "3 / 4".
        BasketTest.row(main, UserPhotoAdapter.class, 1).findViewById(R.id.bg_image).performClick();
        ImageViewerActivity viewer = open(next(named(ImageViewerActivity.class)));
        assertEquals("2 / 4", count(viewer));
        ViewPager pager = viewer.findViewById(R.id.image_pager);
        pager.setCurrentItem(2);
        assertEquals("3 / 4", count(viewer));
        assertNotNull(pager.findViewById(R.id.mBigImage));
        assertTrue(pager.findViewById(R.id.mBigImage) instanceof BigImageView);
    }

    /** Opens the free event (PICNIC25) and its first photo in the viewer. */
    static ImageViewerActivity freePhoto() throws IOException {
        User user = BasketTest.signIn(newPhone());
        // A new user joins the free event through the API; the result is not checked here.
        AppManager.apiService.eventJoin(new EventJoinRequest("PICNIC25", user.fBID, AppManager.secureId, AppManager.token)).execute();
        MainActivity main = BasketTest.openEvent(1);
        BasketTest.row(main, AllPhotoAdapter.class, 0).findViewById(R.id.bg_image).performClick();
        return open(next(named(ImageViewerActivity.class)));
    }

    @Test
    public void saveQueuesTheOriginalForDownload() throws IOException {
        ImageViewerActivity viewer = freePhoto();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.save).getVisibility());
        viewer.findViewById(R.id.save).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(viewer.getString(R.string.PHOTO_DOWNLOAD_ENQUEUED), ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) viewer.getSystemService(Context.DOWNLOAD_SERVICE);
        // One request is queued, and its URI is the first photo's orginalPhotoUrl.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(Uri.parse(AppManager.tempSelectedEvent.allPhotos.get(0).orginalPhotoUrl),
                shadowOf(shadowOf(downloads).getRequest(0)).getUri());
    }

    @Test
    public void shareOffersTheFileAndLogsTheChosenApp() throws Exception {
        ImageViewerActivity viewer = freePhoto();
        viewer.findViewById(R.id.share).performClick();
        Intent chooser = next(intent -> Intent.ACTION_CHOOSER.equals(intent.getAction()));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared through a content URI whose authority is the app's package name.
        assertEquals("tr.com.quadevel.photier", file.getAuthority());

        // The system chooser fills the picked app into the callback the app handed it.
        IntentSender callback = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        // The callback is fired with a chosen component, as the system chooser would fire it; the
        // analytics log must then name the picked app and the event's title.
        callback.sendIntent(RuntimeEnvironment.getApplication(), 0, new Intent()
                .putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker")), null, null);
        waitFor(() -> ShadowLog.getLogsForTag("FirebaseAnalytics").size() > 0);
        String logged = ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg;
        assertTrue(logged, logged.contains("app_name=Whatsapp") && logged.contains("event_name=Spring Picnic"));
    }

    static void upload(User user) throws IOException {
        // Every text part uses the multipart/form-data type: user id, event id 2, a caption,
        // secureId and token, followed by a three-byte image file part.
        MediaType text = MediaType.parse("multipart/form-data");
        AppManager.apiService.uploadEventPhoto(RequestBody.create(String.valueOf(user.fBID), text),
                RequestBody.create("2", text), RequestBody.create("Hello", text),
                RequestBody.create(AppManager.secureId, text), RequestBody.create(AppManager.token, text),
                MultipartBody.Part.createFormData("file", "IMG_9001.png",
                        RequestBody.create(new byte[]{1, 2, 3}, MediaType.parse("image/png")))).execute();
    }

    @Test
    public void deleteOwnUploadAndReportAnothers() throws IOException {
        // Two new users each upload one photo; the one signed in second is the one who opens the
        // viewer.
        upload(BasketTest.signIn(newPhone()));
        upload(BasketTest.signIn(newPhone()));
        // The uploads' grid asks for its next page once it is laid out; an error status for it changes nothing.
        Outage.serverError(server, "Events/GetUserUploadedPhotos");
        MainActivity main = BasketTest.openEvent(2);
        // The upload count is read before the delete, so the counter can be checked afterwards
        // against one less.
        int uploads = AppManager.tempSelectedEvent.userUploadedPhotos.size();
        // Reading the row lays out the grid, which triggers the failing next-page request; settle
        // lets it answer before the outage is cleared.
        BasketTest.row(main, UserUploadedPhotoAdapter.class, 0);
        settle(300);
        Outage.restore(server);
        BasketTest.row(main, UserUploadedPhotoAdapter.class, 0).findViewById(R.id.bg_image).performClick();
        ImageViewerActivity viewer = open(next(named(ImageViewerActivity.class)));

        viewer.findViewById(R.id.user_uploaded_photo_delete).performClick();
        Intent confirm = next(BasketTest.alert(viewer.getString(R.string.ARE_YOU_SURE_DELETE)));
        // The confirmation is answered yes with the index it carried; the viewer then drops the
        // photo, and the counter becomes 1 of the remaining uploads.
        shadowOf(viewer).receiveResult(confirm, Activity.RESULT_OK, new Intent().putExtra("result", true).putExtra("index", confirm.getIntExtra("index", -1)));
        waitFor(() -> count(viewer).equals("1 / " + (uploads - 1)));
        // The photo now shown belongs to the other user, so the delete button is hidden.
        assertEquals(View.GONE, viewer.findViewById(R.id.user_uploaded_photo_delete).getVisibility());

        viewer.findViewById(R.id.user_uploaded_photo_report).performClick();
        confirm = next(BasketTest.alert(viewer.getString(R.string.ARE_YOU_SURE_REPORT)));
        // The latest dialog is kept so alertAfter can return the thank-you alert shown after the
        // report.
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(viewer).receiveResult(confirm, Activity.RESULT_OK, new Intent().putExtra("result", true).putExtra("index", confirm.getIntExtra("index", -1)));
        assertEquals("Thank you. We will review this photo.", BasketTest.alertAfter(before));
    }
}
