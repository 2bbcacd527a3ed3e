/*
 * Binds the event-list layout's views to EventFragment fields and sends clicks on the new-event
 * view to the fragment's onClick. The clickable view is kept in a field so unbind can remove its
 * listener. unbind nulls the target first, so a second call throws IllegalStateException.
 */
package tr.com.quadevel.photier;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EventFragment_ViewBinding implements Unbinder {
  private EventFragment target;

  private View newEventView;

  public EventFragment_ViewBinding(final EventFragment target, View source) {
    this.target = target;

    View view;
    // Found as a plain View because it serves as both the newEvent field and the click source.
    view = Utils.findRequiredView(source, R.id.new_event, "field 'newEvent' and method 'onClick'");
    target.newEvent = Utils.castView(view, R.id.new_event, "field 'newEvent'", LinearLayout.class);
    newEventView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.notFound = Utils.findRequiredViewAsType(source, R.id.not_found, "field 'notFound'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    EventFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newEvent = null;
    target.list = null;
    target.notFound = null;
    target.refreshLayout = null;

    // Removing the listener drops the view's hold on the fragment.
    newEventView.setOnClickListener(null);
    newEventView = null;
  }
}
