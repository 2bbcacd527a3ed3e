/*
 * Connects the activity's view fields to views found by id under a root view, and sends clicks on
 * the finish, save and share views to the activity's single onClick. The constructor fills every
 * field. unbind reverses this by removing the three click listeners and nulling every field, and
 * it can run only once per instance.
 */
package tr.com.quadevel.photier;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ImageViewerActivity_ViewBinding implements Unbinder {
  private ImageViewerActivity target;

  /**
   * Kept only so unbind can remove the click listener from the finish view.
   */
  private View view2131362102;

  /**
   * Kept only so unbind can remove the click listener from the save view.
   */
  private View view2131362341;

  /**
   * Kept only so unbind can remove the click listener from the share view.
   */
  private View view2131362373;

  /**
   * Uses the window's decor view as the root, so the lookup searches the whole content layout.
   */
  public ImageViewerActivity_ViewBinding(ImageViewerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImageViewerActivity_ViewBinding(final ImageViewerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description when the id is missing, so the layout must
    // contain every bound id.
    view = Utils.findRequiredView(source, R.id.finish, "field 'finish' and method 'onClick'");
    target.finish = Utils.castView(view, R.id.finish, "field 'finish'", ImageView.class);
    view2131362102 = view;
    // DebouncingOnClickListener drops extra clicks that arrive in quick succession before passing
    // one to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'onClick'");
    target.save = Utils.castView(view, R.id.save, "field 'save'", ImageView.class);
    view2131362341 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "field 'share' and method 'onClick'");
    target.share = Utils.castView(view, R.id.share, "field 'share'", ImageView.class);
    view2131362373 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining views are bound with no click handling.
    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", LinearLayout.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.actionText = Utils.findRequiredViewAsType(source, R.id.action_text, "field 'actionText'", TextView.class);
    target.uploaderInfo = Utils.findRequiredViewAsType(source, R.id.uploader_info, "field 'uploaderInfo'", ConstraintLayout.class);
    target.uploaderText = Utils.findRequiredViewAsType(source, R.id.uploader_text, "field 'uploaderText'", TextView.class);
    target.uploaderName = Utils.findRequiredViewAsType(source, R.id.uploader_name, "field 'uploaderName'", TextView.class);
    target.userUploadedDelete = Utils.findRequiredViewAsType(source, R.id.user_uploaded_photo_delete, "field 'userUploadedDelete'", Button.class);
    target.userUploadedReport = Utils.findRequiredViewAsType(source, R.id.user_uploaded_photo_report, "field 'userUploadedReport'", Button.class);
    target.imagePager = Utils.findRequiredViewAsType(source, R.id.image_pager, "field 'imagePager'", ViewPager.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
  }

  @Override
  public void unbind() {
    ImageViewerActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.finish = null;
    target.save = null;
    target.share = null;
    target.action = null;
    target.icon = null;
    target.actionText = null;
    target.uploaderInfo = null;
    target.uploaderText = null;
    target.uploaderName = null;
    target.userUploadedDelete = null;
    target.userUploadedReport = null;
    target.imagePager = null;
    target.count = null;

    // Removing the listeners stops the views from holding a reference back to the activity through
    // their anonymous classes.
    view2131362102.setOnClickListener(null);
    view2131362102 = null;
    view2131362341.setOnClickListener(null);
    view2131362341 = null;
    view2131362373.setOnClickListener(null);
    view2131362373 = null;
  }
}
