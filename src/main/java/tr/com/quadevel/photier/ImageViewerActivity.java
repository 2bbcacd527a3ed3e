/*
 * Shows the photos of one event in a full-screen swiping pager and lets the user save, share, add
 * to or remove from the basket, and delete or report user-uploaded photos. onCreate reads the
 * event and one of its photo lists from the launch extras, then decides from the price category
 * and the list type whether the event counts as free. That free flag then decides which buttons
 * show, whether save and share fetch orginalPhotoUrl or photoUrl, and whether the basket button is
 * kept up to date. Page changes go through updatePhotoInfo, which keeps the counter, uploader
 * panel and basket button in step with the shown photo. Delete and report ask for confirmation in
 * AlertActivity and act on its answer in onActivityResult, while save and share download on a
 * background thread.
 */
package tr.com.quadevel.photier;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import tr.com.quadevel.photier.Adapter.ImageViewPager;
import tr.com.quadevel.photier.Broadcast.ShareResultReceiver;
import tr.com.quadevel.photier.Core.Analytics;
import tr.com.quadevel.photier.Core.Api.Model.Event;
import tr.com.quadevel.photier.Core.Api.Model.Photo;
import tr.com.quadevel.photier.Core.Api.Model.UserUploadedPhoto;
import tr.com.quadevel.photier.Core.Api.UserPhotoUploadService;
import tr.com.quadevel.photier.Core.AppManager;
import tr.com.quadevel.photier.Core.Log;
import tr.com.quadevel.photier.Core.Utils.BasketUtil;

public class ImageViewerActivity extends BaseActivity {
    @BindView(R.id.finish)
    ImageView finish;
    @BindView(R.id.save)
    ImageView save;
    @BindView(R.id.share)
    ImageView share;
    @BindView(R.id.action)
    LinearLayout action;
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.action_text)
    TextView actionText;
    @BindView(R.id.uploader_info)
    ConstraintLayout uploaderInfo;
    @BindView(R.id.uploader_text)
    TextView uploaderText;
    @BindView(R.id.uploader_name)
    TextView uploaderName;
    @BindView(R.id.user_uploaded_photo_delete)
    Button userUploadedDelete;
    @BindView(R.id.user_uploaded_photo_report)
    Button userUploadedReport;
    @BindView(R.id.image_pager)
    ViewPager  imagePager;
    @BindView(R.id.count)
    TextView count;

    /**
     * Code that runs after a delete reads counts and photos from this adapter rather than from
     * mPhoto.
     */
    ImageViewPager photoAdapter = null;
    /**
     * Same object as tempThis; both refer to the activity inside anonymous classes, where a plain
     * this would mean the inner listener or runnable.
     */
    final Context activityContext = this;

    Event mainEvent;
    /**
     * One of the event's four lists, chosen by the "type" extra; it stays null when the type
     * matches none of them.
     */
    List<? extends Photo> mPhoto = null;
    /**
     * Set when the package ID is "free" or the list is "ordered" or "userUpload". When set, the
     * save button shows, the basket button hides and orginalPhotoUrl is used in place of photoUrl.
     */
    boolean eventFree = false;
    boolean isUserUploaded = false;
    final Context tempThis = this;
    /**
     * Starts at the "position" extra and follows page selection. Share and save read it for the
     * photo id they report, while the URL they fetch comes from the pager's current item.
     */
    int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        ButterKnife.bind(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // With no extras, nothing below runs: the pager gets no adapter and no listeners are
        // attached.
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            // With "useAppManager" set, the event comes from the static
            // AppManager.tempSelectedEvent rather than from the serialized "event" extra.
            if(extras.getBoolean("useAppManager", false)){
                this.mainEvent =  AppManager.tempSelectedEvent;
            }else{
                this.mainEvent = (Event) extras.getSerializable("event");
            }
            // Without an event there is nothing to show, so the activity closes before any view is
            // configured.
            if(this.mainEvent == null) {
                finish();
                return;
            }
            String type = extras.getString("type");
            this.currentIndex = extras.getInt("position");

            if(this.mainEvent.priceCategory.packageID.equals("free")){
                this.eventFree = true;
            }

            // Each known type picks a list. "ordered" and "userUpload" also force free mode even
            // for a paid package, and "userUpload" turns on the uploader panel.
            if(type.equals("all")){
                mPhoto = this.mainEvent.allPhotos;
            }

            if(type.equals("user")){
                mPhoto = this.mainEvent.usersPhotos;
            }

            if(type.equals("ordered")){
                mPhoto = this.mainEvent.usersOrderedPhotos;
                eventFree = true;
            }

            if(type.equals("userUpload")){
                mPhoto = this.mainEvent.userUploadedPhotos;
                eventFree = true;
                isUserUploaded =  true;
            }

            // The uploader panel starts hidden and is shown only for user uploads.
            uploaderInfo.setVisibility(View.GONE);
            if(eventFree){
                action.setVisibility(View.GONE);
                save.setVisibility(View.VISIBLE);
                if(isUserUploaded){
                    uploaderInfo.setVisibility(View.VISIBLE);
                    // Fills the panel for the starting photo; later photos are handled by
                    // updatePhotoInfo.
                    updateUploaderInfo((UserUploadedPhoto)mPhoto.get(currentIndex));
                }
            }else{
                action.setVisibility(View.VISIBLE);
                save.setVisibility(View.GONE);
            }
            photoAdapter = new ImageViewPager(this, mPhoto, this.eventFree);
            imagePager.setAdapter(photoAdapter);
            imagePager.setCurrentItem(currentIndex);
            // Positions are zero-based, so the "position" extra 2 with seven photos shows "3 / 7".
            count.setText(String.valueOf(currentIndex + 1) + " / " + String.valueOf( mPhoto.size()));
            // The basket button exists only in paid mode, so only then is its state read for the
            // starting photo.
            if(!eventFree) checkBasket( mPhoto.get(currentIndex) );
            // Captures the list reference at setup; the action listener reads it rather than the
            // mPhoto field.
            final List<? extends Photo> photos = mPhoto;
            imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // currentIndex is kept equal to the shown page so that share and save report
                    // the id of the photo on screen.
                    updatePhotoInfo(i);
                    currentIndex = i;
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The photo is taken from the pager's position at click time.
                    addToBasket(photos.get(imagePager.getCurrentItem()));
                }
            });

        }
    }

    /**
     * Refreshes the overlay for page i. The total comes from the adapter, so after a delete it
     * shrinks: with four photos left and i = 0 it shows "1 / 4".
     */
    private void updatePhotoInfo(int i) {
        count.setText(String.valueOf(i + 1) + " / " + String.valueOf( photoAdapter.getCount()));
        if(isUserUploaded){
            uploaderInfo.setVisibility(View.VISIBLE);
            updateUploaderInfo((UserUploadedPhoto) photoAdapter.getPhoto(i));
        }else{
            uploaderInfo.setVisibility(View.GONE);
        }
        if(!eventFree) checkBasket( photoAdapter.getPhoto(i) );
    }

    /**
     * Save and share take the photo at the pager's current position and choose the URL by free
     * mode.
     */
    @OnClick({R.id.finish, R.id.save, R.id.share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.finish: endActivity();break;
            case R.id.save:
                if(eventFree){
                    saveUrlToGallery(mPhoto.get(this.imagePager.getCurrentItem()).orginalPhotoUrl);
                }else{
                    saveUrlToGallery(mPhoto.get(this.imagePager.getCurrentItem()).photoUrl);
                }
            break;
            case R.id.share: {
                if (eventFree) {
                    shareUrl(mPhoto.get(this.imagePager.getCurrentItem()).orginalPhotoUrl);
                } else {
                    shareUrl(mPhoto.get(this.imagePager.getCurrentItem()).photoUrl);
                }
                break;
            }
        }
    }

    /**
     * The finish button's visibility serves as the state of the whole overlay: if it is hidden,
     * everything is shown again, otherwise everything is hidden.
     */
    public void invertViewMode(){
        if(this.finish.getVisibility() == View.GONE){
            setVisibility(View.VISIBLE);
        }else{
            setVisibility(View.GONE);
        }
    }

    /**
     * The uploader panel and the basket button change only when they apply, so showing the overlay
     * for a free event never brings back the basket button.
     */
    public void setVisibility(int visibility){
        finish.setVisibility(visibility);
        save.setVisibility(visibility);
        share.setVisibility(visibility);
        count.setVisibility(visibility);
        if(isUserUploaded) uploaderInfo.setVisibility(visibility);
        if(!eventFree) action.setVisibility(visibility);
    }

    /**
     * Reads basket membership from AppManager on each call and keeps no local state. A photo in
     * the basket gets the remove styling with its icon shown; any other photo gets the add styling
     * with the icon hidden.
     */
    public void checkBasket(Photo photoItem){
        if(AppManager.itemInBasket(photoItem)){
            this.icon.setImageResource(R.drawable.icon_remove_basket);
            this.action.setBackgroundResource(R.drawable.remove_card_gradient);
            this.icon.setVisibility(View.VISIBLE);
            this.actionText.setText(R.string.CART_REMOVE);
        }else{
            this.icon.setImageResource(R.drawable.icon_add_basket);
            this.action.setBackgroundResource(R.drawable.add_card_gradient);
            this.icon.setVisibility(View.GONE);
            this.actionText.setText(R.string.CART_ADD);
        }
    }

    /**
     * Toggles membership. Adding goes through BasketUtil.checkAndAdd, whose callback refreshes the
     * button and returns true. Removing takes effect at once and refreshes the button directly.
     */
    public void addToBasket(Photo photoItem){
        if(!AppManager.itemInBasket(photoItem)){
            BasketUtil.checkAndAdd(this, mainEvent, photoItem, () -> {
                checkBasket(photoItem);
                return true;
            });
        }else {
            AppManager.removeFromBasket(photoItem);
            checkBasket(photoItem);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes expect AlertActivity to return "result" true and to hand back the
        // "index" it was given in updateUploaderInfo. An index of -1 means none was returned, and
        // nothing happens.
        switch (requestCode) {
            case REQUEST_CODE_DELETE:
                if(resultCode == Activity.RESULT_OK) {
                    if(data.getExtras().getBoolean("result", false)){
                        final int finalIndex = data.getIntExtra("index",-1);
                        if(finalIndex != -1){
                            final UserUploadedPhoto currentPhoto = (UserUploadedPhoto) photoAdapter.getPhoto(finalIndex);
                            // The photo leaves the adapter only inside the service callback, after
                            // the delete call has finished.
                            UserPhotoUploadService.deleteUserPhoto(activityContext, currentPhoto.iD, () -> {
                                photoAdapter.removePhoto(currentPhoto);
                                photoAdapter.notifyDataSetChanged();
                                // Once the last photo is gone there is nothing to show, so the
                                // activity closes.
                                if(photoAdapter.getCount() < 1){
                                    finish();
                                }else{
                                    int index = finalIndex;
                                    // Clamps to the new last position. With three photos, deleting
                                    // index 2 leaves a count of 2, so the index becomes 1.
                                    // Deleting index 0 keeps 0, which now refers to the photo that
                                    // followed.
                                    if(index == photoAdapter.getCount()) index--;
                                    updatePhotoInfo(index);
                                    updateUploaderInfo((UserUploadedPhoto) photoAdapter.getPhoto(index));
                                }
                                return true;
                            });
                        }
                    }
                }
                break;
            case REQUEST_CODE_REPORT:
                if(resultCode == Activity.RESULT_OK) {
                    if(data.getExtras().getBoolean("result", false)){
                        int finalIndex = data.getIntExtra("index",-1);
                        if(finalIndex != -1){
                            final UserUploadedPhoto currentPhoto = (UserUploadedPhoto) photoAdapter.getPhoto(finalIndex);
                            // A report has no callback and leaves the adapter unchanged.
                            UserPhotoUploadService.reportUserPhoto(activityContext, currentPhoto.iD);
                        }
                    }
                }
                break;
        }
    }

    /**
     * These codes tell the two AlertActivity confirmations apart when their results come back.
     */
    public static final int REQUEST_CODE_DELETE = 0;
    public static final int REQUEST_CODE_REPORT = 1;

    /**
     * Fills the panel with the photo's message and uploader name. The delete button shows only
     * when the signed-in user's fBID equals the photo's uploaderID. Both listeners are replaced on
     * each call and capture this photo. The index they send is looked up with getItemPosition at
     * click time, so it accounts for any earlier deletions.
     */
    public void updateUploaderInfo(final UserUploadedPhoto currentPhoto){
        this.uploaderText.setText(currentPhoto.message);
        this.uploaderName.setText(currentPhoto.uploaderName);
        if(AppManager.user.fBID.longValue() == currentPhoto.uploaderID){
            this.userUploadedDelete.setVisibility(View.VISIBLE);
            this.userUploadedDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(tempThis, AlertActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.DELETE));
                    intent.putExtra("desc", getResources().getString(R.string.ARE_YOU_SURE_DELETE));
                    intent.putExtra("yesNo", true);
                    intent.putExtra("index", photoAdapter.getItemPosition(currentPhoto));
                    startActivityForResult(intent, REQUEST_CODE_DELETE);
                }
            });
        }else{
            this.userUploadedDelete.setVisibility(View.GONE);
        }
        this.userUploadedReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(tempThis, AlertActivity.class);
                intent.putExtra("title", getResources().getString(R.string.REPORT));
                intent.putExtra("desc", getResources().getString(R.string.ARE_YOU_SURE_REPORT));
                intent.putExtra("yesNo", true);
                intent.putExtra("index", photoAdapter.getItemPosition(currentPhoto));
                startActivityForResult(intent, REQUEST_CODE_REPORT);
            }
        });
    }

    /**
     * On API 28 and lower, WRITE_EXTERNAL_STORAGE must be granted. If it is not, the permission is
     * requested with code 100 and the method returns without sharing. Otherwise, and on any newer
     * API, the image is downloaded in the background into an app-specific file, exposed through
     * FileProvider and offered in a chooser. The two branches differ only in the MIME type they
     * declare.
     */
    public void shareUrl(final String downloadUrlOfImage) {
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            //reqeust permission for version lower than android 10
            if (ActivityCompat.checkSelfPermission(ImageViewerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                /*pop up to request runtime permission*/
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                Log.e(TAG, "IZINYOK");
            } else {
                showLoading();
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The timestamp goes down to the second, and createTempFile adds
                            // random digits after the prefix, so two shares within the same second
                            // still get separate files.
                            String dateTime = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
                            String mFileName = "Photier_" + dateTime;
                            File file = createImageFile(mFileName);
                            downloadInto(file, downloadUrlOfImage);
                            // Replaces the process-wide VM policy with one built from an empty
                            // builder, which turns on no checks. The change stays in place after
                            // the share.
                            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                            StrictMode.setVmPolicy(builder.build());
                            // getUriForFile throws IllegalArgumentException when no provider with
                            // this authority covers the file's directory. The catch below then
                            // only hides the loading state.
                            final Uri uri = FileProvider.getUriForFile(ImageViewerActivity.this, "tr.com.quadevel.photier", file);
                            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            // NEW_TASK lets the intent start from this background runnable, and
                            // the grant flags let the chosen app open the content URI.
                            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Intent receiver = new Intent(tempThis, ShareResultReceiver.class);
                            receiver.putExtra("event_name", mainEvent.title);
                            receiver.putExtra("image_id", photoAdapter.getPhoto(currentIndex).iD);
                            // The chooser sends this to ShareResultReceiver when a target is
                            // picked, carrying the event title and photo id. It is mutable so that
                            // the chooser can add the chosen app (EXTRA_CHOSEN_COMPONENT).
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(tempThis, 0, receiver, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE);
                            startActivity(Intent.createChooser(shareIntent, "Share via", pendingIntent.getIntentSender()));
                            hideLoading();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            hideLoading();
                        }
                    }
                });
            }
        }else {
            showLoading();
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String dateTime = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
                        String mFileName = "Photier_" + dateTime;
                        File file = createImageFile(mFileName);
                        downloadInto(file, downloadUrlOfImage);
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                        final Uri uri = FileProvider.getUriForFile(ImageViewerActivity.this, "tr.com.quadevel.photier", file);
                        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/png");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent receiver = new Intent(tempThis, ShareResultReceiver.class);
                        receiver.putExtra("event_name", mainEvent.title);
                        receiver.putExtra("image_id", photoAdapter.getPhoto(currentIndex).iD);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(tempThis, 0, receiver, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE);
                        startActivity(Intent.createChooser(shareIntent, "Share via", pendingIntent.getIntentSender()));
                        hideLoading();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        hideLoading();
                    }
                }
            });
        }
    }

    /**
     * Uses the same permission gate as shareUrl. Once past it, the URL is handed to the system
     * DownloadManager, which writes into a subfolder of the public Pictures directory and shows a
     * notification when done. The method returns after queuing, not after the download has
     * finished.
     */
    public void saveUrlToGallery(final String downloadUrlOfImage) {
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.P){
            //reqeust permission for version lower than android 10
            if(ActivityCompat.checkSelfPermission(ImageViewerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                /*pop up to request runtime permission*/
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},100);
                Log.e(TAG,"IZINYOK");
            }
            else{
                /*has permission, do the rest*/
                showLoading();
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String dateTime = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
                            String mFileName = "Photier_" + dateTime + ".jpg";
                            // mkdir creates only this one level, so the public Pictures directory
                            // must already exist for it to succeed.
                            File direct = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Photier/");
                            if (!direct.exists()) {
                                direct.mkdir();
                                Log.d(TAG, "dir created for first time");
                            }
                            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                            Uri downloadUri = Uri.parse(downloadUrlOfImage);
                            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                            // The download may use Wi-Fi or mobile data but not roaming, and the
                            // file name doubles as the notification title.
                            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                                    .setAllowedOverRoaming(false)
                                    .setTitle(mFileName)
                                    .setMimeType("image/jpeg")
                                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, File.separator + "Photier" + File.separator + mFileName);

                            downloadManager.enqueue(request);
                            hideLoading();
                            // Logged when the request is queued, with "Gallery" as the target, so
                            // it counts requests rather than finished downloads.
                            Analytics.LogShareImageEvent(tempThis ,mainEvent.title,Integer.toString(photoAdapter.getPhoto(currentIndex).iD), "Gallery", null);
                            // A Toast must be shown on the UI thread, so it is posted back from
                            // this worker.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(tempThis, getString(R.string.PHOTO_DOWNLOAD_ENQUEUED), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }catch (Exception ex){
                            ex.printStackTrace();
                            hideLoading();
                        }
                    }
                });
            }
        }else{
            // On API 29 and above, the same steps run with no permission check.
            showLoading();
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String dateTime = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
                        String mFileName = "Photier_" + dateTime + ".jpg";
                        File direct = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Photier/");
                        if (!direct.exists()) {
                            direct.mkdir();
                            Log.d(TAG, "dir created for first time");
                        }

                        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                        Uri downloadUri = Uri.parse(downloadUrlOfImage);
                        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                                .setAllowedOverRoaming(false)
                                .setTitle(mFileName)
                                .setMimeType("image/jpeg")
                                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                                .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, File.separator + "Photier" + File.separator + mFileName);

                        downloadManager.enqueue(request);
                        hideLoading();
                        Analytics.LogShareImageEvent(tempThis ,mainEvent.title,Integer.toString(photoAdapter.getPhoto(currentIndex).iD), "Gallery", null);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(tempThis, getString(R.string.PHOTO_DOWNLOAD_ENQUEUED), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }catch (Exception ex){
                        ex.printStackTrace();
                        hideLoading();
                    }
                }
            });
        }
    }
    /**
     * Glide's downloadOnly with SIZE_ORIGINAL yields the cached file of the unresized image. get()
     * blocks until that file is ready, so this must run off the main thread, and both callers call
     * it inside AsyncTask.execute. Errors are printed and not thrown, so the caller goes on with
     * whatever was written to the destination.
     */
    private void downloadInto(File destination, String url) {
        File source = null;
        try {
            source = Glide.with(tempThis).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        InputStream is = null;
        OutputStream os = null;
        // If Glide failed, source is still null and FileInputStream throws a NullPointerException,
        // which is caught below.
        try {
            is = new FileInputStream(source);
            os = new FileOutputStream(destination);
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The app-specific external Pictures directory needs no storage permission.
     * getExternalFilesDir returns null when storage is unavailable, and createTempFile then falls
     * back to the system temp directory.
     */
    private File createImageFile(String mFileName) throws IOException {
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        /* if the pictures folder doesn't exist, create it */
        if (storageDir != null) {
            if (!storageDir.exists()) {
                storageDir.mkdir();
                Log.d(TAG, "dir created for first time");
            }
        }

        /*create image file with above specs and return it*/
        File imgFile = File.createTempFile(
                mFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return imgFile;
    }

    /**
     * Code 100 is used by both the save and the share requests. On a grant, the current photo is
     * saved through saveUrlToGallery with the URL chosen by free mode. A denial or an empty result
     * does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //called when user presses ALLOW or DENY from Permission Request Popup
        switch (requestCode){
            case 100:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    //permission from popup was granted, save the current photo
                    if(eventFree){
                        saveUrlToGallery(mPhoto.get(this.imagePager.getCurrentItem()).orginalPhotoUrl);
                    }else{
                        saveUrlToGallery(mPhoto.get(this.imagePager.getCurrentItem()).photoUrl);
                    }
                }
                break;
        }
    }

}
