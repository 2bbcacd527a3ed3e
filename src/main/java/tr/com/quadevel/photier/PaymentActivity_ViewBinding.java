/*
 * Connects PaymentActivity's view fields to the views in its layout and wires the action button to
 * the activity's onClick; unbind reverses both. Lookups use the findRequiredView variants, so a
 * missing id or a wrong view type fails at bind time rather than later.
 */
package tr.com.quadevel.photier;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tr.com.quadevel.photier.Component.CenteredToolbar;

public class PaymentActivity_ViewBinding implements Unbinder {
  private PaymentActivity target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View view7f0a0071;

  public PaymentActivity_ViewBinding(PaymentActivity target) {
    // Binding from an activity searches its whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public PaymentActivity_ViewBinding(final PaymentActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CenteredToolbar.class);
    target.totalCount = Utils.findRequiredViewAsType(source, R.id.total_count, "field 'totalCount'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.termsCheck = Utils.findRequiredViewAsType(source, R.id.terms_check, "field 'termsCheck'", CheckBox.class);
    target.termsCheckText = Utils.findRequiredViewAsType(source, R.id.terms_check_text, "field 'termsCheckText'", TextView.class);
    // The action view is fetched untyped so the same object can be cast to Button for the field
    // and also given the click listener.
    view = Utils.findRequiredView(source, R.id.action, "field 'action' and method 'onClick'");
    target.action = Utils.castView(view, R.id.action, "field 'action'", Button.class);
    view7f0a0071 = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a single tap
    // triggers one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.promoBottomText = Utils.findRequiredViewAsType(source, R.id.promo_bottom_text, "field 'promoBottomText'", TextView.class);
  }

  @Override
  public void unbind() {
    PaymentActivity target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.totalCount = null;
    target.price = null;
    target.termsCheck = null;
    target.termsCheckText = null;
    target.action = null;
    target.promoBottomText = null;

    // Removing the listener stops the button from calling into the released activity.
    view7f0a0071.setOnClickListener(null);
    view7f0a0071 = null;
  }
}
