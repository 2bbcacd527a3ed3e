/*
 * Binds the views of an inflated event-detail layout to fields of an EventDetailFragment and
 * routes clicks on the basket-detail view to the fragment's onClick. The constructor finds each
 * view by id under the given root and casts it to the field's type. The one clickable view is also
 * kept here, so unbind can remove its listener after nulling every bound field. unbind works once;
 * a second call throws.
 */
package tr.com.quadevel.photier;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public class EventDetailFragment_ViewBinding implements Unbinder {
  private EventDetailFragment target;

  /**
   * Held only so unbind can remove the click listener that the constructor sets.
   */
  private View basketDetailView;

  public EventDetailFragment_ViewBinding(final EventDetailFragment target, View source) {
    this.target = target;

    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.basketCount = Utils.findRequiredViewAsType(source, R.id.basket_count, "field 'basketCount'", TextView.class);
    target.basketInfo = Utils.findRequiredViewAsType(source, R.id.basket_info, "field 'basketInfo'", TextView.class);
    // Found as a plain View first because the same view is both the basketDetail field and the
    // click source; the cast to LinearLayout comes next.
    view = Utils.findRequiredView(source, R.id.basket_detail, "field 'basketDetail' and method 'onClick'");
    target.basketDetail = Utils.castView(view, R.id.basket_detail, "field 'basketDetail'", LinearLayout.class);
    basketDetailView = view;
    // The debouncing listener forwards a click to the fragment's onClick while dropping repeats
    // that arrive too close together.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.notFound = Utils.findRequiredViewAsType(source, R.id.not_found, "field 'notFound'", LinearLayout.class);
    target.notFoundText = Utils.findRequiredViewAsType(source, R.id.head_text, "field 'notFoundText'", TextView.class);
    target.addEventPhoto = Utils.findRequiredViewAsType(source, R.id.add_event_photo, "field 'addEventPhoto'", FloatingActionButton.class);
    target.tooltip = Utils.findRequiredViewAsType(source, R.id.tooltip_add_event_photo, "field 'tooltip'", ConstraintLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.photos_view_pager, "field 'viewPager'", ViewPager.class);
    target.eventBanner = Utils.findRequiredViewAsType(source, R.id.event_banner, "field 'eventBanner'", ImageView.class);
  }

  @Override
  public void unbind() {
    EventDetailFragment target = this.target;
    // The target is cleared before any field, so a repeated unbind fails here instead of nulling
    // fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.basketCount = null;
    target.basketInfo = null;
    target.basketDetail = null;
    target.notFound = null;
    target.notFoundText = null;
    target.addEventPhoto = null;
    target.tooltip = null;
    target.viewPager = null;
    target.eventBanner = null;

    // Removing the listener drops the view's reference to the anonymous listener, which holds the
    // fragment.
    basketDetailView.setOnClickListener(null);
    basketDetailView = null;
  }
}
