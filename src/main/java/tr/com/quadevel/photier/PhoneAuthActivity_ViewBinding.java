/*
 * Fills PhoneAuthActivity's bound fields from its view tree and sends clicks on action and
 * icon_end to its onClick; unbind reverses all of it. Each lookup is a required one, so a missing
 * id fails while binding, not later on use.
 */
package tr.com.quadevel.photier;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hbb20.CountryCodePicker;

import tr.com.quadevel.photier.Component.PinEntryEditText;

public class PhoneAuthActivity_ViewBinding implements Unbinder {
  private PhoneAuthActivity target;

  /**
   * Kept so unbind can detach the click listeners it attached.
   */
  private View viewAction;

  private View viewIconEnd;

  /**
   * Uses the window's decor view as the root, so the layout must already be set; onCreate binds
   * after setContentView.
   */
  public PhoneAuthActivity_ViewBinding(PhoneAuthActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhoneAuthActivity_ViewBinding(final PhoneAuthActivity target, View source) {
    this.target = target;

    View view;
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.pinLayout = Utils.findRequiredViewAsType(source, R.id.pin_layout, "field 'pinLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.action, "field 'action' and method 'onClick'");
    target.action = Utils.castView(view, R.id.action, "field 'action'", Button.class);
    viewAction = view;
    // The debouncing listener drops a click that arrives right after another, so quick double taps
    // reach onClick once. The PIN watcher calls onClick directly and bypasses this.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.pinEntry = Utils.findRequiredViewAsType(source, R.id.pin_text2, "field 'pinEntry'", PinEntryEditText.class);
    target.pinTimer = Utils.findRequiredViewAsType(source, R.id.pin_timer, "field 'pinTimer'", TextView.class);
    view = Utils.findRequiredView(source, R.id.icon_end, "field 'iconEnd' and method 'onClick'");
    target.iconEnd = Utils.castView(view, R.id.icon_end, "field 'iconEnd'", ImageView.class);
    viewIconEnd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.ccp = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'ccp'", CountryCodePicker.class);
  }

  @Override
  public void unbind() {
    PhoneAuthActivity target = this.target;
    // target is cleared first, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
    target.description = null;
    target.phone = null;
    target.pinLayout = null;
    target.action = null;
    target.pinEntry = null;
    target.pinTimer = null;
    target.iconEnd = null;
    target.ccp = null;

    // Removing the listeners drops their references to the activity along with the stored views.
    viewAction.setOnClickListener(null);
    viewAction = null;
    viewIconEnd.setOnClickListener(null);
    viewIconEnd = null;
  }
}
