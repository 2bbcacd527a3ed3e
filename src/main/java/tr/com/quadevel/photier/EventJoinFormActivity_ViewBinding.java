/*
 * Sets EventJoinFormActivity's view fields to the matching views in its layout, and releases them
 * again. Each lookup by id throws an exception naming the field if the view is missing or is of
 * another class. unbind nulls the fields and the held target, and a second call throws
 * IllegalStateException.
 */
package tr.com.quadevel.photier;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tr.com.quadevel.photier.Component.CenteredToolbar;

public class EventJoinFormActivity_ViewBinding implements Unbinder {
  private EventJoinFormActivity target;

  public EventJoinFormActivity_ViewBinding(EventJoinFormActivity target) {
    // Searching the window's decor view means the layout must already be set, as
    // EventJoinFormActivity.onCreate does by calling setContentView before binding.
    this(target, target.getWindow().getDecorView());
  }

  public EventJoinFormActivity_ViewBinding(EventJoinFormActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CenteredToolbar.class);
    target.formView = Utils.findRequiredViewAsType(source, R.id.form_view, "field 'formView'", RecyclerView.class);
    target.formTitle = Utils.findRequiredViewAsType(source, R.id.form_title, "field 'formTitle'", TextView.class);
    target.formDescription = Utils.findRequiredViewAsType(source, R.id.form_description, "field 'formDescription'", TextView.class);
    target.cardDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'cardDate'", TextView.class);
    target.cardTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'cardTitle'", TextView.class);
    target.cardCover = Utils.findRequiredViewAsType(source, R.id.bg_image, "field 'cardCover'", ImageView.class);
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.action_button, "field 'actionButton'", Button.class);
  }

  @Override
  public void unbind() {
    EventJoinFormActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.formView = null;
    target.formTitle = null;
    target.formDescription = null;
    target.cardDate = null;
    target.cardTitle = null;
    target.cardCover = null;
    target.actionButton = null;
  }
}
