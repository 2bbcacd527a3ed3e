/*
 * Lets the user take a camera photo of an accessory for AppManager.tempSelectedEvent, crop it,
 * shrink it and upload it. The upload button requests the camera permission, and a grant launches
 * CameraActivity with a fresh cache file. onActivityResult then sends the photo to the cropper and
 * passes the cropped file to resizeAndUpload. resizeAndUpload re-encodes the image off the main
 * thread and posts it as a multipart request. currentPhotoPath links createImageFile to the camera
 * result and survives recreation through the saved instance state. An info panel hides the upload
 * controls until it is confirmed, unless an earlier confirmation opted out of it.
 */
package tr.com.quadevel.photier;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tr.com.quadevel.photier.Component.CenteredToolbar;
import tr.com.quadevel.photier.Core.Api.Helper.CallUtils;
import tr.com.quadevel.photier.Core.Api.Response.BaseResponse;
import tr.com.quadevel.photier.Core.AppManager;

public class UploadAccessoryActivity extends BaseActivity {

    @BindView(R.id.checkbox_wrapper)
    ConstraintLayout checkboxWrapper;
    @BindView(R.id.info_layout)
    ConstraintLayout infoLayout;
    @BindView(R.id.confirm_info)
    Button confirmButton;
    @BindView(R.id.toolbar)
    CenteredToolbar toolbar;
    @BindView(R.id.upload_button)
    LinearLayout uploadButton;
    @BindView(R.id.create_event_root)
    ConstraintLayout rootView;
    @BindView(R.id.action_layout)
    ConstraintLayout actionLayout;
    @BindView(R.id.info_show)
    CheckBox dontShowAgain;

    /**
     * Marks the camera result in onActivityResult. The crop result uses the cropper library's own
     * request code.
     */
    static final int REQUEST_TAKE_PHOTO = 135;
    /**
     * Absolute path of the empty file created for the camera. It stays null until
     * dispatchTakePictureIntent succeeds.
     */
    String currentPhotoPath = null;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentPhotoPath", currentPhotoPath);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera may outlive this activity; the path of the file it writes comes back here.
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
        }

        setContentView(R.layout.activity_upload_accessory);
        ButterKnife.bind(this);

        // Registers with the shared event bus so subscriber methods of this activity can receive
        // posted events.
        AppManager.bus.register(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_24dp);
        getSupportActionBar().setTitle(R.string.UPLOAD_ACCESSORY_TITLE_BAR);

        setupAccessoryInfo();

        uploadButton.setOnClickListener(v -> selectPhoto());
    }

    /**
     * The preference defaults to true, so the info panel shows until the user confirms it with
     * "don't show again" ticked. Confirming without the tick hides it only for this visit.
     */
    void setupAccessoryInfo() {
        SharedPreferences sharedPreferences = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        boolean infoShow = sharedPreferences.getBoolean("upload_accessory_info_show", true);

        if (infoShow) {
            confirmButton.setOnClickListener(v -> {
                infoLayout.setVisibility(View.GONE);
                actionLayout.setVisibility(View.VISIBLE);
                if (dontShowAgain.isChecked()) {
                    sharedPreferences.edit().putBoolean("upload_accessory_info_show", false).apply();
                }
            });
        } else {
            infoLayout.setVisibility(View.GONE);
            actionLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        // finish sets no result here, so the caller receives a cancelled result.
        return false;
    }

    private void selectPhoto() {
        // Request code 100 is matched in onRequestPermissionsResult. A denial leaves the screen
        // unchanged.
        requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dispatchTakePictureIntent();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // The path may have been restored from the saved state if the activity was
                    // recreated while the camera was open.
                    final File file = new File(currentPhotoPath);
                    // If the camera wrote nothing, no cropper opens and no message appears.
                    if (file.exists()) {
                        // The cropper returns to this activity under
                        // CROP_IMAGE_ACTIVITY_REQUEST_CODE, which is handled by the next case.
                        CropImage.activity(Uri.fromFile(file))
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .setCropMenuCropButtonTitle(getResources().getString(R.string.CROP))
                                .start(this);
                    }
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    // The cropper's output URI is a file URI, so its path names the cropped image
                    // on disk.
                    File profileFile = new File(resultUri.getPath());
                    resizeAndUpload(profileFile);
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    System.err.println(error);
                    showAlert(getString(R.string.APP_ERROR));
                }

                break;
        }
    }

    /**
     * Runs on AsyncTask's background executor because Glide's submit().get() blocks until the
     * image is decoded. The photo is scaled down to fit within 1500×1500, written as JPEG quality
     * 80 to a new cache file, and uploaded.
     */
    void resizeAndUpload(final File profileFile) {
        final UploadAccessoryActivity _this = this;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                File f = null;
                try {
                    f = File.createTempFile("tempaccessory", "jpg", _this.getCacheDir());
                    FileOutputStream out = new FileOutputStream(f);
                    Bitmap profileBitmap = Glide.with(_this)
                            .asBitmap()
                            .load(profileFile)
                            .override(1500, 1500)
                            .submit()
                            .get();
                    profileBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    out.close();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A photo that could not be read or written is not sent.
                if (f == null || f.length() == 0) {
                    _this.showAlert(getString(R.string.APP_ERROR));
                    return;
                }

                // Each text field goes as its own part: the user's fBID, the selected event's
                // eventID, the secureId and the token.
                RequestBody fbid = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(AppManager.user.fBID));
                RequestBody eventID = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(AppManager.tempSelectedEvent.eventID));
                RequestBody secureID = RequestBody.create(MediaType.parse("multipart/form-data"), AppManager.secureId);
                RequestBody token = RequestBody.create(MediaType.parse("multipart/form-data"), AppManager.token);
                // The image goes in the part named "file" with type image/jpeg.
                MultipartBody.Part file = MultipartBody.Part.createFormData("file", "file", RequestBody.create(MediaType.parse("image/jpeg"), f));
                Call<BaseResponse> registerCall = AppManager.apiService.uploadAccessory(fbid, eventID, secureID, token, file);
                _this.showLoading();
                CallUtils.enqueueWithRetry(registerCall, new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        _this.hideLoading();
                        if (!response.isSuccessful()) {
                            _this.showAlert(getString(R.string.APP_ERROR));
                            return;
                        }
                        if (response.code() == 200) {
                            if (response.body().Code == 200) {
                                _this.showAlert(getString(R.string.REGISTER_FACE_SSTR1));
                                Intent intent = new Intent();
                                intent.putExtra("result", true);
                                // The caller receives result code 25 with "result" set to true.
                                // The shared event is also flagged, so screens that read
                                // AppManager.tempSelectedEvent see the upload.
                                setResult(25, intent);
                                AppManager.tempSelectedEvent.accessoryUploaded = true;
                                finish();
                            } else {
                                _this.showAlert(response.body().Message);
                            }

                        } else {
                            // Reached only for a 2xx status other than 200, since other statuses
                            // already returned above.
                            _this.showAlert(getString(R.string.REGISTER_FACE_ESTR1));
                        }

                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        FirebaseCrashlytics.getInstance().recordException(t);
                        _this.hideLoading();
                        _this.showAlert(getString(R.string.CONNECTION_ERROR));
                    }
                });
            }
        });
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = "profile_photo_accessory_" + AppManager.tempSelectedEvent.eventID;

        // For event 7 the name looks like "profile_photo_accessory_7" followed by a random part
        // and ".jpg". The file is created empty in the app cache directory.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                getCacheDir()   /* directory */
        );

        // Remember the path to read the photo back after the camera returns
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    private void dispatchTakePictureIntent() {
        // An explicit intent to the app's own CameraActivity, not the system camera.
        Intent takePictureIntent = new Intent(this, CameraActivity.class);

        // Ensure that there's a camera activity to handle the intent

        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go

            File photoFile = null;

            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {

                // The target file goes as a plain path string under the EXTRA_OUTPUT key, not as a
                // Uri.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, currentPhotoPath);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }
}
