/*
 * Fills the grid and refresh-layout fields of UserOrderedImagesFragment from its inflated layout,
 * and sets them back to null on unbind. A missing id makes the lookup throw, and a second unbind
 * call throws IllegalStateException.
 */
package tr.com.quadevel.photier;

import android.view.View;
import android.widget.GridView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UserOrderedImagesFragment_ViewBinding implements Unbinder {
  private UserOrderedImagesFragment target;

  public UserOrderedImagesFragment_ViewBinding(UserOrderedImagesFragment target, View source) {
    this.target = target;

    target.allPhoto = Utils.findRequiredViewAsType(source, R.id.grid_photo, "field 'allPhoto'", GridView.class);
    target.orderedRefreshLayout = Utils.findRequiredViewAsType(source, R.id.list_refresh_layout, "field 'orderedRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    UserOrderedImagesFragment target = this.target;
    // A second unbind call fails here because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allPhoto = null;
    target.orderedRefreshLayout = null;
  }
}
