/*
 * Butter Knife binding for ProfilePhotoActivity. The constructor looks up each annotated view
 * under the given root, writes it into the activity's fields, and routes clicks on the action
 * button to onClick. unbind reverses all of this.
 */
package tr.com.quadevel.photier;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProfilePhotoActivity_ViewBinding implements Unbinder {
  private ProfilePhotoActivity target;

  private View view7f0a0071;

  public ProfilePhotoActivity_ViewBinding(ProfilePhotoActivity target) {
    // With only the activity given, the window's decor view is used as the root, so the layout
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ProfilePhotoActivity_ViewBinding(final ProfilePhotoActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // findRequiredView throws if the id is absent, and the quoted text names the field and the
    // method in that error.
    view = Utils.findRequiredView(source, R.id.action, "field 'action' and method 'onClick'");
    target.action = Utils.castView(view, R.id.action, "field 'action'", Button.class);
    // Kept so that unbind can still detach the listener from this view after the activity's field
    // has been cleared.
    view7f0a0071 = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.scene1 = Utils.findRequiredViewAsType(source, R.id.scene1, "field 'scene1'", LinearLayout.class);
    target.scene2 = Utils.findRequiredViewAsType(source, R.id.scene2, "field 'scene2'", LinearLayout.class);
    target.scene3 = Utils.findRequiredViewAsType(source, R.id.scene3, "field 'scene3'", LinearLayout.class);
    target.profileSuccess = Utils.findRequiredViewAsType(source, R.id.profile_success, "field 'profileSuccess'", ImageView.class);
    target.profileFail = Utils.findRequiredViewAsType(source, R.id.profile_fail, "field 'profileFail'", ImageView.class);
  }

  @Override
  public void unbind() {
    ProfilePhotoActivity target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.action = null;
    target.scene1 = null;
    target.scene2 = null;
    target.scene3 = null;
    target.profileSuccess = null;
    target.profileFail = null;

    view7f0a0071.setOnClickListener(null);
    view7f0a0071 = null;
  }
}
