/*
 * Lets a user gather photos for one event from a gallery picker or the camera, shows each as a
 * scaled preview, and uploads them with an optional message. photoList and images are parallel
 * lists: the file at position i is shown by the view at position i in selectedPhotos, and
 * removeSelectedImage always removes both together. Pressing upload first sends the file names for
 * validation. If any name fails, the user picks a subset on AlertActivity, which returns under
 * request code 2. uploadAll then starts one background upload per file, and the successful, error
 * and total counters decide when the batch is finished.
 */
package tr.com.quadevel.photier;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tr.com.quadevel.photier.Component.CenteredToolbar;
import tr.com.quadevel.photier.Core.Api.Helper.CallUtils;
import tr.com.quadevel.photier.Core.Api.Model.Event;
import tr.com.quadevel.photier.Core.Api.Request.ValidateRequest;
import tr.com.quadevel.photier.Core.Api.Response.BaseResponse;
import tr.com.quadevel.photier.Core.Api.Response.ValidateResponse;
import tr.com.quadevel.photier.Core.AppManager;
import tr.com.quadevel.photier.Core.Log;

public class UploadEventPhotoActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult switches on. Code 2 is used for the validation choice
     * screen, and 100 and 101 are the camera and gallery permission requests handled in
     * onRequestPermissionsResult.
     */
    public static final int IMAGE_PICKER = 111;
    public static final int REQUEST_TAKE_PHOTO = 135;

    /**
     * Maximum message length. The LengthFilter enforces it, the counter shows it, and the counter
     * turns orange when the text reaches it.
     */
    private final int TEXT_LIMIT = 140;

    @BindView(R.id.toolbar)
    CenteredToolbar toolbar;

    @BindView(R.id.message_input)
    TextInputEditText messageInput;

    @BindView(R.id.message_counter)
    TextView messageCounter;

    @BindView(R.id.photo_select_button)
    Button photoSelectButton;

    @BindView(R.id.upload_photos_button)
    Button uploadButton;

    @BindView(R.id.selected_photos)
    LinearLayout selectedPhotos;

    @BindView(R.id.terms_text)
    TextView termsText;

    private KProgressHUD progressHUD;
    /**
     * Read from AppManager.tempSelectedEvent in onCreate. Its perUserUploadLimit caps the gallery
     * selection and fills the warning toast.
     */
    private Event currentEvent;
    /**
     * Comes from the "eventID" intent extra and stays 0 when the intent has no extras. It is sent
     * with both the validation and the upload requests.
     */
    private int eventID;

    /**
     * Written by upload callbacks when a photo fails, and shown in the final alert once the batch
     * completes.
     */
    private String errorMessage;

    /**
     * Holds files in the same order as images holds their preview views, so one index finds both.
     */
    private List<File> photoList;
    private List<ImageView> images;

    /**
     * The activity as a Context, for anonymous classes where this refers to the inner instance.
     */
    final private Context tempThis = this;

    /**
     * Converts the EXIF orientation tag into degrees. Only ROTATE_90, ROTATE_180 and ROTATE_270
     * give a non-zero value. Normal, mirrored or transposed tags, a missing tag, or a read
     * IOException all give 0, so those images are left unrotated.
     */
    public static int getImageOrientation(String imagePath) {
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            //noinspection SwitchIntDef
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera may outlive this activity; the path of the file it writes comes back here.
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
        }
        setContentView(R.layout.activity_upload_event_photo);
        ButterKnife.bind(this);

        AppManager.bus.register(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.UPLOAD_PHOTO_TITLE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_24dp);

        currentEvent = AppManager.tempSelectedEvent;

        images = new ArrayList<>();
        photoList = new ArrayList<>();

        // Non-cancellable determinate ring, shown by resizeAndUpload. Its maximum is set in
        // uploadAll to the number of photos, and its detail label counts successful uploads from
        // 0.
        progressHUD = new KProgressHUD(this)
                .setCancellable(false)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel(getString(R.string.UPLOADING))
                .setDetailsLabel(String.format(getString(R.string.UPLOADED_PHOTO_INFO), 0))
                .setDimAmount(0.5f);
        progressHUD.setProgress(0);

        Bundle bundle = getIntent().getExtras();
        // Without extras, eventID keeps its default of 0.
        if (bundle != null)
            eventID = bundle.getInt("eventID");

        // The filter cuts input at TEXT_LIMIT, so the counter never goes past 140/140. For
        // example, 12 characters display "12/140" in black, and 140 characters display "140/140"
        // in orange.
        messageInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(TEXT_LIMIT)});
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                messageCounter.setText(String.format("%s/%s", s.length(), TEXT_LIMIT));
                if (s.length() >= TEXT_LIMIT)
                    messageCounter.setTextColor(getResources().getColor(R.color.orangeBg));
                else
                    messageCounter.setTextColor(Color.BLACK);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen when the toolbar's close icon is tapped. The activity is already
        // finishing, so false is returned instead of letting the default navigation run.
        finish();
        return false;
    }

    /**
     * Opens a three-item chooser. Item 0 asks for camera permission and item 1 asks for image-read
     * permission. The actual action starts in onRequestPermissionsResult once access is granted.
     * The limit toast shows every time the chooser opens.
     */
    private void selectPhoto() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.REGISTER_ADD_PHOTO));

        final CharSequence[] items = {
                getString(R.string.REGISTER_TAKE_PHOTO),
                getString(R.string.REGISTER_CHOOSE_GALLERY),
                getString(R.string.REGISTER_CANCEL)
        };

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                switch (item) {
                    case 0:
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
                        break;
                    case 1:
                        // Above API 32 (Android 13 and later), reading gallery images needs
                        // READ_MEDIA_IMAGES. Older versions need READ_EXTERNAL_STORAGE.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                            requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 101);
                        } else {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
                        }
                        break;
                    case 3:
                        dialog.dismiss();
                        break;
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
        Toast.makeText(this, String.format(getString(R.string.PHOTO_COUNT_WARNING), currentEvent.perUserUploadLimit), Toast.LENGTH_LONG).show();
    }

    /**
     * Acts only when the first requested permission is granted. A denial or an empty result array
     * does nothing. Code 100 opens the camera and 101 opens the gallery picker.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dispatchTakePictureIntent();
                }
                break;
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startGallery();
                }
                break;
        }
    }

    /**
     * Opens the Matisse picker for images only, with numbered selection. Math.max keeps at least
     * one selectable image: a limit of 0 still allows 1, and a limit of 5 allows 5. The result
     * comes back under IMAGE_PICKER.
     */
    private void startGallery() {
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(Math.max(currentEvent.perUserUploadLimit, 1))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(IMAGE_PICKER);
    }

    /**
     * Set by dispatchTakePictureIntent just before the camera starts. The path is saved in
     * onSaveInstanceState and read back in onCreate, so a recreated activity can still find the
     * captured file.
     */
    Uri currentPhotoUri = null;
    String currentPhotoPath = null;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IMAGE_PICKER:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    List<Uri> galleryImages = Matisse.obtainResult(data);
                    if (galleryImages != null)
                        for (final Uri i : galleryImages) {
                            // Each picked Uri is read and decoded on its own thread, because
                            // decoding and scaling full-size images is heavy. addImageToBucket
                            // lets one thread at a time add its file and post its preview, so
                            // both lists keep the same order.
                            new Thread(new Runnable() {
                                public void run() {
                                    addImageToBucket(i);
                                }
                            }).start();
                        }
                }
                break;
            // The camera wrote into the file created beforehand. The file is added only if it
            // exists and decodes, and the path is cleared afterwards so a later result cannot
            // reuse it. This branch decodes on the UI thread.
            case REQUEST_TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    if (currentPhotoPath != null) {
                        File photo = new File(currentPhotoPath);
                        if (photo.exists()) {
                            if (addImagePreview(photo))
                                photoList.add(photo);
                        }
                    }
                    currentPhotoPath = null;
                }
                break;
            // Request code 0 reads either a single Uri from getData or, when ClipData is present,
            // every item in it. Unlike the Matisse branch, each one is added on the calling
            // thread.
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    Uri galleryImages = data.getData();
                    ClipData clipData = null;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        clipData = data.getClipData();
                    }

                    if (clipData == null) {
                        addImageToBucket(galleryImages);
                    } else {
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            Uri uri = item.getUri();
                            addImageToBucket(uri);
                        }
                    }
                }
                break;

            // Result of the validation choice screen. For example, with photoList [a, b, c] and
            // selected [a, c], the loop keeps c at i=2, removes b's preview at i=1 and keeps a at
            // i=0. tmpFiles becomes [a, c], and uploadAll sends two photos.
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    List<String> selectedFiles = (List<String>) data.getExtras().getSerializable("selected");
                    List<File> tmpFiles = new ArrayList<>();
                    // The loop runs backwards because removeSelectedImage shrinks photoList during
                    // it, and going from the end keeps the unvisited indices valid. Files named in
                    // "selected" are kept, in their order, as their previews are. The others lose
                    // their previews. A null or empty selection leaves nothing to upload.
                    for (int i = photoList.size() - 1; i >= 0; i--) {
                        if (selectedFiles != null && selectedFiles.contains(photoList.get(i).getName()))
                            tmpFiles.add(0, photoList.get(i));
                        else
                            removeSelectedImage(photoList.get(i));
                    }
                    photoList = tmpFiles;
                    uploadAll();
                }
                break;
        }
    }

    /**
     * Turns a content Uri into a file path, builds its preview, and appends the file to photoList
     * only when the preview could be decoded.
     */
    private synchronized void addImageToBucket(Uri imageUri) {
        // The DATA column gives the file path behind the content Uri. When the query returns null,
        // no row or no path, the Uri is skipped.
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(imageUri, projection, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(projection[0]);
            String picturePath = cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
            cursor.close();
            if (picturePath == null) {
                return;
            }
            File imageFile = new File(picturePath); // Create a File object out of the String path

            if (addImagePreview(imageFile))
                photoList.add(imageFile);
        }
    }

    /**
     * Decodes the full file and returns false when it is not a readable image, so the caller skips
     * it. Otherwise it rotates the image by its EXIF angle and scales it to a height of 280dp,
     * keeping the aspect ratio. For example, at density 2 the height is 560; a 4000x3000 bitmap
     * gives k = 3000/560 ≈ 5.357 and a width of 4000/5.357 ≈ 746.
     */
    private boolean addImagePreview(File imageFile) {
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        if (bitmap == null)
            return false;


        int rotation = getImageOrientation(imageFile.getAbsolutePath());
        if (rotation != 0 && rotation != 1)
            bitmap = rotateBitmap(bitmap, rotation);

        final float density = getResources().getDisplayMetrics().density;
        int newHeight = (int) (280 * density);
        float k = bitmap.getHeight() / (float) newHeight;
        int newWidth = (int) (bitmap.getWidth() / k);
        final Bitmap finalPhoto = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

        // View work is posted to the UI thread because this method also runs on picker worker
        // threads. The method returns true before the view actually exists.
        runOnUiThread(new Runnable() {
            public void run() {
                ImageView image = new ImageView(tempThis);
                image.setImageBitmap(finalPhoto);
                image.setPadding(0, 0, (int) (density * 10), 0);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                // Added here on the UI thread, while the matching photoList entry is added by the
                // caller right after this method returns.
                images.add(image);

                // Tapping a preview asks for confirmation. Remove drops the photo, Change drops it
                // and reopens the chooser, and Cancel does nothing.
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        removeSelectedImage(imageFile);
                                        break;
                                    case DialogInterface.BUTTON_NEUTRAL:
                                        removeSelectedImage(imageFile);
                                        selectPhoto();
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(tempThis);
                        builder.setMessage(getResources().getString(R.string.ARE_YOU_SURE))
                                .setPositiveButton(getResources().getString(R.string.MAIN_REMOVE), dialogClickListener)
                                .setNegativeButton(getResources().getString(R.string.CANCEL), dialogClickListener)
                                .setNeutralButton(getResources().getString(R.string.CHANGE), dialogClickListener).show();

                    }
                });

                selectedPhotos.addView(image);
            }
        });

        return true;
    }

    /**
     * Uses the file's position in photoList to remove the view at the same position from both
     * images and the row, which keeps the two lists aligned. When the file is no longer in
     * photoList, cleanUp empties both lists and the whole row instead.
     */
    private void removeSelectedImage(File imageFile) {
        int index = photoList.indexOf(imageFile);
        if (index < 0) {
            cleanUp();
            return;
        }
        photoList.remove(imageFile);
        View imageView = images.get(index);
        selectedPhotos.removeView(imageView);
        images.remove(index);
    }

    /**
     * ButterKnife routes clicks on both bound buttons here, and the view id picks the action.
     */
    @OnClick({R.id.upload_photos_button, R.id.photo_select_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.upload_photos_button:
                validateAndUploadFiles();
                break;
            case R.id.photo_select_button:
                selectPhoto();
                break;
        }
    }

    /**
     * Sets total and the progress maximum before any upload starts, so the completion check has a
     * target. The message goes only with the first photo and later ones send an empty string. For
     * example, three photos with "Hi" send "Hi", "", "".
     */
    private void uploadAll() {
        String message = messageInput.getText().toString();
        total = photoList.size();
        progressHUD.setMaxProgress(total);
        for (File image : photoList) {
            resizeAndUpload(image, message, eventID);
            message = "";
        }
    }

    /**
     * Needs at least one photo. It sends the file names with the user's credentials. If every name
     * validates, uploadAll runs directly. If any name fails, the choice screen opens. An
     * unsuccessful HTTP status only hides the loading indicator.
     */
    private void validateAndUploadFiles() {
        if (photoList.size() < 1) {
            Toast.makeText(this, R.string.NO_PHOTO_SELECTED, Toast.LENGTH_LONG).show();
            return;
        }

        showLoading();

        ArrayList<String> uploadFiles = new ArrayList<>();
        for (File image : photoList)
            uploadFiles.add(image.getName());

        final ValidateRequest request = new ValidateRequest(AppManager.user.fBID
                , eventID, uploadFiles, AppManager.secureId, AppManager.token);
        Call<ValidateResponse> call = AppManager.apiService.validate(request);
        CallUtils.enqueueWithRetry(call, new Callback<ValidateResponse>() {

            @Override
            public void onResponse(@NonNull Call<ValidateResponse> call, @NonNull Response<ValidateResponse> response) {
                hideLoading();

                if (response.isSuccessful()) {
                    if (response.code() == 200 && response.body().Code == 200) {
                        final ValidateResponse respObj = response.body();

                        // validation maps each file name to whether the server accepted it.
                        if (respObj.validation.containsValue(false)) {
                            // For example, {a: true, b: false, c: false} gives count 2, which
                            // fills the VALIDATION_DETAIL text.
                            int count = 0;
                            for (Boolean imageResult : respObj.validation.values()) {
                                if (!imageResult)
                                    count++;
                            }

                            Intent intent = new Intent(tempThis, AlertActivity.class);
                            intent.putExtra("title", getResources().getString(R.string.VALIDATION));
                            intent.putExtra("desc", String.format(getResources().getString(R.string.VALIDATION_DETAIL), count));
                            intent.putExtra("select", true);

                            // Each button label maps to the file names it stands for: all names,
                            // only names validated as true, or an empty list for cancel. orderList
                            // gives the three labels in that same sequence.
                            Map<String, List<String>> options = new HashMap<>();
                            options.put(getResources().getString(R.string.UPLOAD_ALL_PHOTOS), uploadFiles);

                            List<String> selectedFiles = new ArrayList<>();
                            for (String image : respObj.validation.keySet()) {
                                if (response.body().validation.get(image))
                                    selectedFiles.add(image);
                            }
                            options.put(getResources().getString(R.string.UPLOAD_DISTINCT), selectedFiles);
                            options.put(getResources().getString(R.string.CANCEL), new ArrayList<String>());
                            intent.putExtra("options", (Serializable) options);


                            List<String> orderList = new ArrayList<>();
                            orderList.add(getResources().getString(R.string.UPLOAD_ALL_PHOTOS));
                            orderList.add(getResources().getString(R.string.UPLOAD_DISTINCT));
                            orderList.add(getResources().getString(R.string.CANCEL));
                            intent.putExtra("order", (Serializable) orderList);


                            // The user's choice comes back to onActivityResult under request code
                            // 2.
                            startActivityForResult(intent, 2);
                        } else {
                            uploadAll();
                        }
                    } else {
                        showAlert(response.body().Message);
                    }
                }
            }

            // A failed validation call is recorded, hides loading, and shows a connection error
            // without uploading anything.
            @Override
            public void onFailure(@NonNull Call<ValidateResponse> call, @NonNull Throwable t) {

                FirebaseCrashlytics.getInstance().recordException(t);

                hideLoading();
                showAlert(getString(R.string.CONNECTION_ERROR));
            }
        });
    }

    /**
     * Changed by upload callbacks and set by uploadAll. The batch ends when successful + error
     * reaches total, and onDestroy resets all three.
     */
    private int successful = 0, error = 0, total = 0;

    /**
     * On a background executor, shows the progress ring, re-encodes the photo through Glide into a
     * cache temp file, and sends it as multipart form data with the credentials, message and event
     * id. When the temp file cannot be created, no request is sent for that photo.
     */
    void resizeAndUpload(final File uploadedFile, final String userMessage, final Integer eventId) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every upload in the batch posts this, but only the first one actually
                        // shows the ring. Any exception from show is ignored.
                        if (!progressHUD.isShowing())
                            try {
                                progressHUD.show();
                            } catch (Exception e) {

                            }
                    }
                });

                File imageFile = null;
                try {
                    imageFile = File.createTempFile("tempprofile", "jpg", getCacheDir());
                    FileOutputStream fos = new FileOutputStream(imageFile);
                    // submit().get() blocks this worker thread until Glide returns the bytes, with
                    // the image bounded by the 1500x1500 override.
                    fos.write(Glide.with(tempThis).as(byte[].class).load(uploadedFile).override(1500, 1500).decode(Bitmap.class).submit().get());
                    fos.close();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Each text value goes as its own form-data part, alongside the file part.
                RequestBody fbID = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(AppManager.user.fBID));
                RequestBody secureID = RequestBody.create(MediaType.parse("multipart/form-data"), AppManager.secureId);
                RequestBody token = RequestBody.create(MediaType.parse("multipart/form-data"), AppManager.token);
                RequestBody sendingMessage = RequestBody.create(MediaType.parse("multipart/form-data"), userMessage);
                RequestBody eventIdBody = RequestBody.create(MediaType.parse("multipart/form-data"), eventId.toString());

                if (imageFile != null) {

                    RequestBody bodyFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
                    // The part keeps the original file name, the same name that was sent for
                    // validation.
                    MultipartBody.Part body = MultipartBody.Part.createFormData("file", uploadedFile.getName(), bodyFile);

                    Call<BaseResponse> call = AppManager.apiService.uploadEventPhoto(fbID, eventIdBody, sendingMessage, secureID, token, body);
                    CallUtils.enqueueWithRetry(call, new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                            // A non-2xx response counts as an error, as a failed call does.
                            if (response.code() == 200 && response.body().Code == 200) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A successful upload removes its preview and its list
                                        // entry on the UI thread.
                                        removeSelectedImage(uploadedFile);
                                    }
                                });
                                successful++;
                            } else {
                                error++;
                                // Only the last error message is kept for the final alert.
                                errorMessage = response.isSuccessful() ? response.body().Message : getString(R.string.CONNECTION_ERROR);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // For example, with total 3, two successes and one error,
                                        // the label shows 2 and progress reaches 3, which meets
                                        // total and ends the batch.
                                        progressHUD.setDetailsLabel(String.format(getString(R.string.UPLOADED_PHOTO_INFO), successful)).setProgress(successful + error);

                                        // The batch counts as done once every photo has a
                                        // success or error result.
                                        if (successful + error >= total) {
                                            if (progressHUD.isShowing())
                                                progressHUD.dismiss();
                                            // The screen finishes first, then the alert is shown.
                                            // Mixed results show the success count with the last
                                            // error message, only successes show the count alone,
                                            // and only errors show the error message alone.
                                            finish();
                                            if (successful > 0) {
                                                if (error > 0) {
                                                    showAlert(String.format(getResources().getString(R.string.UPLOADED_PHOTO_INFO), successful), errorMessage);
                                                } else {
                                                    showAlert(String.format(getResources().getString(R.string.UPLOADED_PHOTO_INFO), successful));
                                                }
                                            } else if (error > 0)
                                                showAlert(errorMessage);
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                            FirebaseCrashlytics.getInstance().recordException(t);

                            // A failed call counts as an error of the batch, as an error status
                            // does.
                            onResponse(call, Response.error(503, ResponseBody.create(null, "")));
                        }
                    });
                }
            }
        });
    }

    /**
     * Empties both parallel lists and the preview row together so they stay aligned.
     */
    private void cleanUp() {
        photoList.clear();
        images.clear();
        selectedPhotos.removeAllViews();
    }

    /**
     * Clears the selection and resets the batch counters when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cleanUp();
        total = 0;
        successful = 0;
        error = 0;
    }

    /**
     * Returns a new bitmap rotated by angle degrees, with filtering turned on to smooth the
     * result.
     */
    private Bitmap rotateBitmap(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Runs only when some app can handle image capture. It creates a timestamped file, exposes it
     * through FileProvider, and stores its path before launching the camera so onActivityResult
     * can read the file. If the file cannot be created, nothing starts.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile("Photier_" + new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date()));
            } catch (IOException ex) {

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                currentPhotoUri = FileProvider.getUriForFile(this, "tr.com.quadevel.photier", photoFile);
                currentPhotoPath = photoFile.getPath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, currentPhotoUri);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }


    /**
     * createTempFile puts generated characters between the prefix and ".jpg", so two calls in the
     * same second still get different files. When the app's pictures directory is null, the
     * default temp directory is used instead.
     */
    private File createImageFile(String timeStamp) throws IOException {
        // Create an image file name
        String imageFileName = timeStamp;
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir != null) {
            if (!storageDir.exists()) {
                storageDir.mkdir();
                Log.d(TAG, "dir created for first time");
            }
        }

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }
}
