/*
 * Connects the eight annotated view fields of UploadAccessoryActivity to the views with their
 * layout ids, and clears them in unbind. The one-argument constructor searches the window's decor
 * view, so it only finds the views after the content view is set. Each lookup is a required one
 * that fails if an id is missing or the view has another type.
 */
package tr.com.quadevel.photier;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tr.com.quadevel.photier.Component.CenteredToolbar;

public class UploadAccessoryActivity_ViewBinding implements Unbinder {
  private UploadAccessoryActivity target;

  public UploadAccessoryActivity_ViewBinding(UploadAccessoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UploadAccessoryActivity_ViewBinding(UploadAccessoryActivity target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.create_event_root, "field 'rootView'", ConstraintLayout.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.action_layout, "field 'actionLayout'", ConstraintLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CenteredToolbar.class);
    target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirm_info, "field 'confirmButton'", Button.class);
    target.dontShowAgain = Utils.findRequiredViewAsType(source, R.id.info_show, "field 'dontShowAgain'", CheckBox.class);
    target.checkboxWrapper = Utils.findRequiredViewAsType(source, R.id.checkbox_wrapper, "field 'checkboxWrapper'", ConstraintLayout.class);
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.info_layout, "field 'infoLayout'", ConstraintLayout.class);
    target.uploadButton = Utils.findRequiredViewAsType(source, R.id.upload_button, "field 'uploadButton'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UploadAccessoryActivity target = this.target;
    // A binding can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first leaves the binding holding no reference to the activity, then each
    // view field is nulled.
    this.target = null;

    target.rootView = null;
    target.actionLayout = null;
    target.toolbar = null;
    target.confirmButton = null;
    target.dontShowAgain = null;
    target.checkboxWrapper = null;
    target.infoLayout = null;
    target.uploadButton = null;
  }
}
