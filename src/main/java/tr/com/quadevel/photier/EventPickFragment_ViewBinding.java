/*
 * Looks up EventPickFragment's three views inside its inflated view and sets them on the fragment.
 * unbind nulls them and throws IllegalStateException on a second call. There is only a constructor
 * that takes a source view, so the caller must supply the inflated view, as onCreateView does when
 * it binds.
 */
package tr.com.quadevel.photier;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EventPickFragment_ViewBinding implements Unbinder {
  private EventPickFragment target;

  public EventPickFragment_ViewBinding(EventPickFragment target, View source) {
    this.target = target;

    target.layout = Utils.findRequiredViewAsType(source, R.id.option_layout, "field 'layout'", LinearLayout.class);
    target.scrollLayout = Utils.findRequiredViewAsType(source, R.id.options_scroll, "field 'scrollLayout'", ScrollView.class);
    target.no_user = Utils.findRequiredViewAsType(source, R.id.no_user_upload_event, "field 'no_user'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    EventPickFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.scrollLayout = null;
    target.no_user = null;
  }
}
