/*
 * Walks a user through setting a profile photo in three scenes: choose, accepted and rejected.
 * What the action button does depends on photoStatus, which setScene updates together with the
 * visible layout and texts. Choosing a photo asks for camera permission, then launches
 * CameraActivity with a fresh cache file path and sends the captured file to the cropper. The
 * cropped image is resized on a background thread and uploaded as multipart form data. The
 * server's answer moves the screen to the accepted or rejected scene, and the accepted scene's
 * button opens the dashboard.
 */
package tr.com.quadevel.photier;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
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

import tr.com.quadevel.photier.Core.Api.Helper.CallUtils;
import tr.com.quadevel.photier.Core.Api.Response.PhotoResponse;
import tr.com.quadevel.photier.Core.AppManager;

public class ProfilePhotoActivity extends BaseActivity {
    /**
     * Request codes for permission prompts, matched in onRequestPermissionsResult; selectPhoto
     * asks with CAMERA_PERMISSION_ID.
     */
    private static final int CAMERA_PERMISSION_ID = 1;
    private static final int GALLERY_PERMISSION_ID = 2;
    private static final int CAMERA_GALLERY_PERMISSION_ID = 3;

    /**
     * Current scene: 1 is choose, 2 is accepted, 3 is rejected. It starts at 1 so onCreate opens
     * the chooser, and onClick reads it to decide what the button does.
     */
    private Integer photoStatus = 1;


    @BindView(R.id.title) TextView title;

    @BindView(R.id.scene1) LinearLayout scene1;
    @BindView(R.id.scene2) LinearLayout scene2;
    @BindView(R.id.scene3) LinearLayout scene3;

    @BindView(R.id.profile_success) ImageView profileSuccess;
    @BindView(R.id.profile_fail) ImageView profileFail;

    @BindView(R.id.action) Button action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera may outlive this activity; the path of the file it writes comes back here.
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
        }
        // The layout must be set before ButterKnife.bind, and bind must run before setScene,
        // because setScene writes to the bound views.
        setContentView(R.layout.activity_profile_photo);

        ButterKnife.bind(this);
        setScene(photoStatus);
    }


    @OnClick({R.id.action})
    public void onClick() {
        // Scenes 1 and 3 both start a new selection, so a rejected photo is retried the same way,
        // while scene 2 leaves for the dashboard. Any other value does nothing.
        switch (photoStatus){
            case 1:
                selectPhoto();
                break;

            case 2:
                openDashboard();
                break;

            case 3:
                selectPhoto();
                break;
        }
    }

    /**
     * Shows one of the three scene layouts and hides the other two, sets the title and button text
     * for it, and records the number in photoStatus. Values other than 1 to 3 change nothing.
     */
    private void setScene(Integer i){
        switch (i){
            case 1:
                scene1.setVisibility(View.VISIBLE);
                scene2.setVisibility(View.GONE);
                scene3.setVisibility(View.GONE);

                title.setText(getString(R.string.REGISTER_UPLOAD_PHOTO));
                action.setText(getString(R.string.REGISTER_CHOOSE_BUTTON));
                photoStatus = 1;
                break;


            case 2:
                scene1.setVisibility(View.GONE);
                scene2.setVisibility(View.VISIBLE);
                scene3.setVisibility(View.GONE);

                title.setText(getString(R.string.REGISTER_FACE_SSTR1));
                action.setText(getString(R.string.REGISTER_PROFILE_NEXT));
                photoStatus = 2;
                break;


            case 3:
                scene1.setVisibility(View.GONE);
                scene2.setVisibility(View.GONE);
                scene3.setVisibility(View.VISIBLE);

                title.setText(getString(R.string.REGISTER_FACE_ESTR2));
                action.setText(getString(R.string.REGISTER_FACE_TRYAGAIN));
                photoStatus = 3;
                break;
        }
    }

    private void selectPhoto(){
        // Only the camera permission is requested here. The answer arrives in
        // onRequestPermissionsResult, which starts the camera if permission is granted.
        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, CAMERA_PERMISSION_ID);
    }


    /**
     * Set by createImageFile and read back when the camera returns under request code 135. It is
     * kept in this field and in the saved instance state.
     */
    String currentPhotoPath = null;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate restore the pending camera path if the activity is recreated while
        // CameraActivity is open.
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    /**
     * createTempFile puts a unique random part between the prefix and the suffix, so each call
     * gives a new empty file in the cache directory. As a side effect, the path is stored for
     * dispatchTakePictureIntent and for the camera result.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        File image = File.createTempFile(
                "profile_photo",  /* prefix */
                ".jpg",         /* suffix */
                getCacheDir()      /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    private void dispatchTakePictureIntent() {
        // Explicit intent to the app's own CameraActivity. resolveActivity returns null if it
        // cannot be resolved, and then nothing is started.
        Intent takePictureIntent = new Intent(this, CameraActivity.class);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                // If the file cannot be created, the exception is swallowed and photoFile stays
                // null. The camera is then not launched, and the user sees no reaction.
                photoFile = createImageFile();
            } catch (IOException ex) {

            }

            if (photoFile != null) {
                // The path is passed as a plain String under EXTRA_OUTPUT, not as a Uri.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, currentPhotoPath);
                startActivityForResult(takePictureIntent, 135);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case GALLERY_PERMISSION_ID:
                // An empty grantResults array means the request was interrupted. Both that and a
                // denial return without changing the scene.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 0);
                } else {
                    return;
                }
                break;

            case CAMERA_PERMISSION_ID:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dispatchTakePictureIntent();
                } else {
                    return;
                }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if(resultCode == RESULT_OK) {
                    // Gallery pick: the returned content Uri is turned into a file path through
                    // the DATA column of the first row.
                    Uri selectedImageUri = data.getData();
                    String[] filePathColumn = {MediaStore.MediaColumns.DATA};
                    Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    String imagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                    File profileFile = new File(imagePath);
                    cursor.close();
                    resizeAndUpload(profileFile);
                }
                break;
            case 1:
                if(resultCode == RESULT_OK) {
                    // Take the most recent image in the external media store
                    final String[] projection = { MediaStore.Images.ImageColumns.DATA };
                    final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                    if(cursor == null){
                        return;
                    }

                    // moveToLast takes the last row of a query that has no sort order.
                    cursor.moveToLast();
                    final String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));

                    File profileFile = new File(filePath);
                    cursor.close();
                    resizeAndUpload(profileFile);
                }
                break;

            // The camera result only starts cropping. The upload happens when the crop returns
            // under CROP_IMAGE_ACTIVITY_REQUEST_CODE. If the captured file is missing, nothing happens.
            case 135:
                if (resultCode == RESULT_OK) {
                    File profileFile = new File(currentPhotoPath);
                    if(profileFile.exists()) {
                        CropImage.activity(Uri.fromFile(profileFile))
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .setCropMenuCropButtonTitle(getResources().getString(R.string.CROP))
                                .start(this);
                    }
                }
                break;


            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // The crop result is parsed before resultCode is checked. On a cancel neither
                // branch runs, and the scene stays as it was.
                CropImage.ActivityResult cropResult = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = cropResult.getUri();
                    // The cropped image's Uri is read as a file path through getPath.
                    resizeAndUpload(new File(resultUri.getPath()));
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = cropResult.getError();
                    System.err.println(error);
                    showAlert(getString(R.string.APP_ERROR));

                }
                break;
        }
    }


    void resizeAndUpload(final File profileFile){
        // Glide's blocking get must not run on the main thread, so resizing and building the
        // request run on AsyncTask's shared executor.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                File tempFile = null;
                try {
                    // Holds the resized bytes that are uploaded; profileFile itself is not changed
                    // here.
                    tempFile = File.createTempFile("tempprofile", "jpg", getCacheDir());

                    FileOutputStream fOut = new FileOutputStream(tempFile);
                    // Decodes the file as a Bitmap sized against 1500 by 1500 and turns it back
                    // into encoded bytes. get blocks until that is done. A failed decode surfaces
                    // as ExecutionException, which leaves tempFile created but empty.
                    FutureTarget<byte[]> futureTarget = Glide
                            .with(ProfilePhotoActivity.this)
                            .as(byte[].class)
                            .load(profileFile)
                            .override(1500, 1500)
                            .decode(Bitmap.class)
                            .submit();

                    byte[] resizedBytes = futureTarget.get();
                    fOut.write(resizedBytes);
                    fOut.close();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A photo that could not be read or written is not sent.
                if (tempFile == null || tempFile.length() == 0) {
                    showAlert(getString(R.string.APP_ERROR));
                    return;
                }

                // Each value is sent as its own form-data text part: the user id as a decimal
                // string, then secureId and token from AppManager.
                RequestBody fBID = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(AppManager.user.fBID));
                RequestBody secureId = RequestBody.create(MediaType.parse("multipart/form-data"), AppManager.secureId);
                RequestBody token = RequestBody.create(MediaType.parse("multipart/form-data"), AppManager.token);
                RequestBody file = RequestBody.create(MediaType.parse("multipart/form-data"), tempFile);
                // The file part carries the resized temp file's bytes but the original file's
                // name, so the server sees profileFile's name.
                MultipartBody.Part body = MultipartBody.Part.createFormData("file", profileFile.getName(), file);

                // showLoading runs before the call is queued, and both callbacks call hideLoading.
                Call<PhotoResponse> call = AppManager.apiService.uploadProfile(fBID, secureId, token, body);
                showLoading();
                CallUtils.enqueueWithRetry(call, new Callback<PhotoResponse>() {
                    @Override
                    public void onResponse(Call<PhotoResponse> call, Response<PhotoResponse> response) {
                        hideLoading();
                        if(response.isSuccessful()) {
                            // Acceptance needs both HTTP 200 and a Code of 200 in the body. For
                            // example, HTTP 200 with Code 400 goes to the rejected scene. A
                            // non-successful HTTP status only hides the loader and leaves the
                            // scene unchanged.
                            if(response.code() == 200 && response.body().Code == 200){
                                // The returned photo value is written to both user fields and
                                // saved with storeUser before the scene changes.
                                AppManager.user.userPhoto = response.body().photo;
                                AppManager.user.userPhotoUrl = response.body().photo;
                                AppManager.storeUser(AppManager.user);

                                setScene(2);

                                // The preview shows the local original file, not the resized copy
                                // or the server's image, cropped to fill 500 by 500.
                                Glide.with(ProfilePhotoActivity.this)
                                        .load(Uri.fromFile(profileFile))
                                        .override(500, 500)
                                        .centerCrop()
                                        .into(profileSuccess);

                            }else {
                                setScene(3);

                                Glide.with(ProfilePhotoActivity.this)
                                        .load(Uri.fromFile(profileFile))
                                        .override(500, 500)
                                        .centerCrop()
                                        .into(profileFail);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PhotoResponse> call, Throwable t) {
                        // A network failure is reported to Crashlytics and leaves the scene as it
                        // was, so the user can press the button again.
                        FirebaseCrashlytics.getInstance().recordException(t);
                        hideLoading();
                        showAlert(getString(R.string.CONNECTION_ERROR));
                    }
                });
            }
        });


    }


    void openDashboard(){
        Intent dashboard = new Intent(ProfilePhotoActivity.this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK makes MainActivity the only activity in a fresh task, so Back
        // does not return to this screen.
        dashboard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        dashboard.putExtra("isFirst", true);
        startActivity(dashboard);

    }
}
