/*
 * Binds CameraActivity's five annotated view fields to views found by id, and clears them again on
 * unbind. Each lookup throws if the id is absent or the view has another type, so the layout must
 * contain all five.
 */
package tr.com.quadevel.photier;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.fotoapparat.view.CameraRenderer;

import tr.com.quadevel.photier.Component.CenteredToolbar;

public class CameraActivity_ViewBinding implements Unbinder {
  private CameraActivity target;

  public CameraActivity_ViewBinding(CameraActivity target) {
    // Uses the window's decor view as the search root, so ids are looked up across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public CameraActivity_ViewBinding(CameraActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CenteredToolbar.class);
    target.cameraKitView = Utils.findRequiredViewAsType(source, R.id.camera, "field 'cameraKitView'", CameraRenderer.class);
    target.btn = Utils.findRequiredViewAsType(source, R.id.take_photo, "field 'btn'", LinearLayout.class);
    target.flashButton = Utils.findRequiredViewAsType(source, R.id.flash_trigger_button, "field 'flashButton'", FloatingActionButton.class);
    target.flashArea = Utils.findRequiredViewAsType(source, R.id.flash_area, "field 'flashArea'", ImageView.class);
  }

  @Override
  public void unbind() {
    CameraActivity target = this.target;
    // A second unbind is an error; target is nulled straight after this check so that a repeat
    // call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.cameraKitView = null;
    target.btn = null;
    target.flashButton = null;
    target.flashArea = null;
  }
}
