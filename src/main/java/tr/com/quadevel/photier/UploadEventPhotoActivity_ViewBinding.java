/*
 * Wires the upload activity's views into its fields and routes clicks on the photo-select and
 * upload buttons to the activity's single onClick method. The constructor must run after the
 * activity's layout is in place, because each required lookup throws when its id is missing.
 * unbind reverses the work: it clears the activity's fields and removes both click listeners, and
 * it may be called only once per binding.
 */
package tr.com.quadevel.photier;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;

import tr.com.quadevel.photier.Component.CenteredToolbar;

public class UploadEventPhotoActivity_ViewBinding implements Unbinder {
  private UploadEventPhotoActivity target;

  /**
   * Holds the upload button view so that unbind can remove its click listener after the activity's
   * field is cleared.
   */
  private View view7f090074;

  /**
   * Holds the photo-select button view for the same reason as the upload button field.
   */
  private View view7f090246;

  public UploadEventPhotoActivity_ViewBinding(UploadEventPhotoActivity target) {
    // Uses the window's decor view as the search root, so views anywhere in the activity's layout
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  public UploadEventPhotoActivity_ViewBinding(final UploadEventPhotoActivity target,
      View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CenteredToolbar.class);
    target.selectedPhotos = Utils.findRequiredViewAsType(source, R.id.selected_photos, "field 'selectedPhotos'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.photo_select_button, "field 'photoSelectButton' and method 'onClick'");
    target.photoSelectButton = Utils.castView(view, R.id.photo_select_button, "field 'photoSelectButton'", Button.class);
    view7f090246 = view;
    // Both buttons share target.onClick, which must tell them apart by the clicked view's id; the
    // debouncing wrapper drops a click that arrives right after another one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.upload_photos_button, "field 'uploadButton' and method 'onClick'");
    target.uploadButton = Utils.castView(view, R.id.upload_photos_button, "field 'uploadButton'", Button.class);
    view7f090074 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.messageCounter = Utils.findRequiredViewAsType(source, R.id.message_counter, "field 'messageCounter'", TextView.class);
    target.messageInput = Utils.findRequiredViewAsType(source, R.id.message_input, "field 'messageInput'", TextInputEditText.class);
    target.termsText = Utils.findRequiredViewAsType(source, R.id.terms_text, "field 'termsText'", TextView.class);
  }

  @Override
  public void unbind() {
    UploadEventPhotoActivity target = this.target;
    // A second unbind call fails here instead of dereferencing the cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.selectedPhotos = null;
    target.photoSelectButton = null;
    target.uploadButton = null;
    target.messageCounter = null;
    target.messageInput = null;
    target.termsText = null;

    // Removing the listeners breaks the link from the views back to the activity held by the
    // anonymous listener classes.
    view7f090246.setOnClickListener(null);
    view7f090246 = null;
    view7f090074.setOnClickListener(null);
    view7f090074 = null;
  }
}
