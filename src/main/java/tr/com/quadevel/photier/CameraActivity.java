/*
 * Runs a front-camera capture screen that saves one photo to the file path the caller passes in
 * MediaStore.EXTRA_OUTPUT. onCreate binds the views, builds the Fotoapparat instance and wires the
 * capture and flash-toggle clicks. onStart and onStop then start and stop that instance, so it
 * must already be built by onCreate. A capture writes the image to the given path, sets RESULT_OK
 * only when the saved file is non-empty, and then finishes the activity.
 */
package tr.com.quadevel.photier;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.fotoapparat.Fotoapparat;
import io.fotoapparat.log.LoggersKt;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.result.WhenDoneListener;
import io.fotoapparat.selector.FlashSelectorsKt;
import io.fotoapparat.selector.FocusModeSelectorsKt;
import io.fotoapparat.selector.LensPositionSelectorsKt;
import io.fotoapparat.selector.ResolutionSelectorsKt;
import io.fotoapparat.selector.SelectorsKt;
import io.fotoapparat.view.CameraRenderer;

import java.io.File;

import kotlin.Unit;

import tr.com.quadevel.photier.Component.CenteredToolbar;

public class CameraActivity extends BaseActivity implements Window.Callback {

  @BindView(R.id.toolbar) CenteredToolbar toolbar;
  @BindView(R.id.camera) CameraRenderer cameraKitView;
  @BindView(R.id.take_photo) LinearLayout btn;
  @BindView(R.id.flash_trigger_button) FloatingActionButton flashButton;
  @BindView(R.id.flash_area) ImageView flashArea;

  private Fotoapparat fotoapparat;

  private String photoPath = null;
  /**
   * Flipped by the flash button. It changes no camera setting and only decides whether flashArea
   * is shown when a photo is taken.
   */
  private boolean flashOn = false;

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);

    setContentView(R.layout.activity_camera);
    // Must run after setContentView so the views exist; btn, flashButton and cameraKitView are
    // used further down in this method.
    ButterKnife.bind(this);

    setSupportActionBar(findViewById(R.id.toolbar));

    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(R.string.REGISTER_TAKE_PHOTO);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_24dp);
    }

    fotoapparat = Fotoapparat
        .with(this)
        .into(cameraKitView)
        .previewScaleType(ScaleType.CenterCrop)
        .photoResolution(ResolutionSelectorsKt.highestResolution())
        .lensPosition(LensPositionSelectorsKt.front())
        .focusMode(SelectorsKt.firstAvailable(
            FocusModeSelectorsKt.continuousFocusPicture(),
            FocusModeSelectorsKt.autoFocus(),
            FocusModeSelectorsKt.fixed(),
            FocusModeSelectorsKt.infinity(),
            FocusModeSelectorsKt.edof(),
            FocusModeSelectorsKt.macro()
        ))
        .flash(SelectorsKt.firstAvailable(
            FlashSelectorsKt.off()
        ))
        .logger(LoggersKt.loggers(LoggersKt.logcat(), LoggersKt.fileLogger(this)))
        .build();

    // The caller must supply the output path as a String extra under EXTRA_OUTPUT; the capture
    // click turns it into the target File.
    photoPath = (String) getIntent().getExtras().get(MediaStore.EXTRA_OUTPUT);

    WindowManager.LayoutParams layout = getWindow().getAttributes();
    // Overrides this window's screen brightness to full.
    layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
    getWindow().setAttributes(layout);

    btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        final File savedPhoto = new File(photoPath);

        if (flashOn) {
          // Shown before the capture starts and not hidden again, since the activity finishes once
          // the save completes.
          flashArea.setVisibility(View.VISIBLE);
        }

        fotoapparat
            .takePicture()
            .saveToFile(savedPhoto)
            .whenDone(new WhenDoneListener<Unit>() {
              @Override
              public void whenDone(Unit unit) {
                // File.length() is 0 for an empty or absent file, so no result is set and the
                // caller gets RESULT_CANCELED. The returned Intent carries no data; the caller
                // reads the photo from the path it supplied.
                if (savedPhoto.length() > 0) {
                  Intent intent = new Intent();
                  CameraActivity.this.setResult(RESULT_OK, intent);
                }
                CameraActivity.this.finish();
              }
            });
      }
    });

    flashButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        flashOn = !flashOn;
        flashButton.setImageResource(flashOn ? R.drawable.ic_flash_on_black_24dp :
          R.drawable.ic_flash_off_black_24dp);
      }
    });
  }

  @Override
  public boolean onSupportNavigateUp() {
    finish();

    // The screen is already closed by finish(), and false is returned to report that no up
    // navigation was performed.
    return false;
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Starting here and stopping in onStop keeps the camera running only while the activity is
    // visible.
    fotoapparat.start();
  }

  @Override
  protected void onStop() {
    super.onStop();
    fotoapparat.stop();
  }
}
