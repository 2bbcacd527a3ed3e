/*
 * Butter Knife binding for PromoCodeActivity. It fills the six annotated view fields from the root
 * view and sends clicks on the action button and the help link to onClick along with the clicked
 * view, so onClick can switch on its id. unbind clears the fields and both listeners.
 */
package tr.com.quadevel.photier;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tr.com.quadevel.photier.Component.CenteredToolbar;
import tr.com.quadevel.photier.Component.PinEntryEditText;

public class PromoCodeActivity_ViewBinding implements Unbinder {
  private PromoCodeActivity target;

  private View view7f0a0071;

  private View view7f0a0158;

  public PromoCodeActivity_ViewBinding(PromoCodeActivity target) {
    // The decor view serves as the root, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  public PromoCodeActivity_ViewBinding(final PromoCodeActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CenteredToolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.sample = Utils.findRequiredViewAsType(source, R.id.sample_code, "field 'sample'", TextView.class);
    target.pinText = Utils.findRequiredViewAsType(source, R.id.pin_text, "field 'pinText'", PinEntryEditText.class);
    view = Utils.findRequiredView(source, R.id.action, "field 'action' and method 'onClick'");
    target.action = Utils.castView(view, R.id.action, "field 'action'", Button.class);
    view7f0a0071 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing p0 lets one onClick method handle both views by their ids.
        target.onClick(p0);
      }
    });
    target.rootView = Utils.findRequiredViewAsType(source, R.id.content_event_pin, "field 'rootView'", ConstraintLayout.class);
    // help_promo has no field, only a method binding, so its view is held only in view7f0a0158,
    // for use in unbind.
    view = Utils.findRequiredView(source, R.id.help_promo, "method 'onClick'");
    view7f0a0158 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PromoCodeActivity target = this.target;
    // Calling unbind a second time throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.sample = null;
    target.pinText = null;
    target.action = null;
    target.rootView = null;

    view7f0a0071.setOnClickListener(null);
    view7f0a0071 = null;
    view7f0a0158.setOnClickListener(null);
    view7f0a0158 = null;
  }
}
