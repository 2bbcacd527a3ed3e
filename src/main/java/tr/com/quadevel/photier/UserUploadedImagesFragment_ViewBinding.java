/*
 * Fills the grid and refresh-layout fields of UserUploadedImagesFragment from its inflated layout,
 * and sets them back to null on unbind. Its refresh layout uses a different id from the other two
 * photo grids. A missing id makes the lookup throw, and a second unbind call throws
 * IllegalStateException.
 */
package tr.com.quadevel.photier;

import android.view.View;
import android.widget.GridView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UserUploadedImagesFragment_ViewBinding implements Unbinder {
  private UserUploadedImagesFragment target;

  public UserUploadedImagesFragment_ViewBinding(UserUploadedImagesFragment target, View source) {
    this.target = target;

    target.userUploadedPhotos = Utils.findRequiredViewAsType(source, R.id.grid_photo, "field 'userUploadedPhotos'", GridView.class);
    target.uploadedRefreshLayout = Utils.findRequiredViewAsType(source, R.id.grid_refresh_layout, "field 'uploadedRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    UserUploadedImagesFragment target = this.target;
    // A second unbind call fails here because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userUploadedPhotos = null;
    target.uploadedRefreshLayout = null;
  }
}
