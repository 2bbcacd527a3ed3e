/*
 * Connects the fragment's three view fields to the views with matching ids in the inflated layout,
 * and sets them back to null on unbind.
 */
package tr.com.quadevel.photier;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class OrderedPhotosFragment_ViewBinding implements Unbinder {
  private OrderedPhotosFragment target;

  public OrderedPhotosFragment_ViewBinding(OrderedPhotosFragment target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.notFound = Utils.findRequiredViewAsType(source, R.id.not_found, "field 'notFound'", LinearLayout.class);
    target.listLayout = Utils.findRequiredViewAsType(source, R.id.list_layout, "field 'listLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    OrderedPhotosFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.notFound = null;
    target.listLayout = null;
  }
}
