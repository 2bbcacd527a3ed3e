/*
 * Fills the three fields of UserImagesFragment from its inflated layout and clears them again on
 * unbind. A missing id makes the lookup throw, and a second unbind call throws
 * IllegalStateException.
 */
package tr.com.quadevel.photier;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UserImagesFragment_ViewBinding implements Unbinder {
  private UserImagesFragment target;

  public UserImagesFragment_ViewBinding(UserImagesFragment target, View source) {
    this.target = target;

    target.userPhoto = Utils.findRequiredViewAsType(source, R.id.grid_photo, "field 'userPhoto'", GridView.class);
    target.notFound = Utils.findRequiredViewAsType(source, R.id.not_found_list, "field 'notFound'", LinearLayout.class);
    target.userRefreshLayout = Utils.findRequiredViewAsType(source, R.id.list_refresh_layout, "field 'userRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    UserImagesFragment target = this.target;
    // The null target marks bindings that are already cleared, so a repeated unbind fails instead
    // of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userPhoto = null;
    target.notFound = null;
    target.userRefreshLayout = null;
  }
}
