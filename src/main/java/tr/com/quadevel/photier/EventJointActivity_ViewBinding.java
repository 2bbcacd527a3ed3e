/*
 * Binds EventJointActivity's toolbar and its two join buttons, and sends clicks from both buttons
 * to the activity's one onClick method. The button views are also kept in fields of this class, so
 * unbind can remove their listeners as well as null the activity's fields. Calling unbind twice
 * throws IllegalStateException.
 */
package tr.com.quadevel.photier;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tr.com.quadevel.photier.Component.CenteredToolbar;

public class EventJointActivity_ViewBinding implements Unbinder {
  private EventJointActivity target;

  private View joinWithQrView;

  private View joinWithCodeView;

  public EventJointActivity_ViewBinding(EventJointActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EventJointActivity_ViewBinding(final EventJointActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CenteredToolbar.class);
    View view;
    // The lookup and the cast are separate steps so that one view serves both the field and the
    // listener; an error message for a missing view names both uses.
    view = Utils.findRequiredView(source, R.id.join_with_qr, "field 'joinWithQr' and method 'onClick'");
    target.joinWithQr = Utils.castView(view, R.id.join_with_qr, "field 'joinWithQr'", Button.class);
    joinWithQrView = view;
    // DebouncingOnClickListener ignores taps that come in quick succession, so rapid repeat taps
    // reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.join_with_code, "field 'joinWithCode' and method 'onClick'");
    target.joinWithCode = Utils.castView(view, R.id.join_with_code, "field 'joinWithCode'", Button.class);
    joinWithCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    EventJointActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.joinWithQr = null;
    target.joinWithCode = null;

    // Removing the listeners stops the buttons from calling into the activity after unbinding.
    joinWithQrView.setOnClickListener(null);
    joinWithQrView = null;
    joinWithCodeView.setOnClickListener(null);
    joinWithCodeView = null;
  }
}
