/*
 * Connects CreateEventActivity's view fields to views in its layout and sends clicks on two
 * buttons to the activity's onClick. The constructor looks up each view by id and requires it to
 * exist with the declared type. It keeps the two clicked views in fields so that unbind can detach
 * their listeners. unbind nulls every bound field and removes both listeners. It may run only once
 * per binding, and afterwards the activity's view fields are null.
 */
package tr.com.quadevel.photier;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;

import tr.com.quadevel.photier.Component.CenteredToolbar;

public class CreateEventActivity_ViewBinding implements Unbinder {
  private CreateEventActivity target;

  /**
   * Holds the photo_select_button view, which has no field on the activity, so unbind can still
   * remove its click listener.
   */
  private View view7f0a01fb;

  /**
   * Holds the create_event_button view, which is also stored as createUpdateButton, for the same
   * listener cleanup.
   */
  private View view7f0a00f0;

  public CreateEventActivity_ViewBinding(CreateEventActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous click listeners below capture it and call its onClick.
   */
  public CreateEventActivity_ViewBinding(final CreateEventActivity target, View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.create_event_root, "field 'rootView'", ConstraintLayout.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.action_button_layout, "field 'actionLayout'", ConstraintLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CenteredToolbar.class);
    target.eventDetailScrollView = Utils.findRequiredViewAsType(source, R.id.event_detail_info, "field 'eventDetailScrollView'", ScrollView.class);
    target.eventDetailLinearLayout = Utils.findRequiredViewAsType(source, R.id.event_detail_linear, "field 'eventDetailLinearLayout'", LinearLayout.class);
    target.selectedCoverPhoto = Utils.findRequiredViewAsType(source, R.id.selected_cover_photo, "field 'selectedCoverPhoto'", ImageView.class);
    target.coverPhotoLayout = Utils.findRequiredViewAsType(source, R.id.cover_photo_layout, "field 'coverPhotoLayout'", ConstraintLayout.class);
    target.packageLayout = Utils.findRequiredViewAsType(source, R.id.package_layout, "field 'packageLayout'", ConstraintLayout.class);
    target.packageWrapper = Utils.findRequiredViewAsType(source, R.id.package_wrapper, "field 'packageWrapper'", RecyclerView.class);
    target.messageCounter = Utils.findRequiredViewAsType(source, R.id.message_counter, "field 'messageCounter'", TextView.class);
    target.packageInfo = Utils.findRequiredViewAsType(source, R.id.package_info, "field 'packageInfo'", TextView.class);
    target.dateInput = Utils.findRequiredViewAsType(source, R.id.date_input, "field 'dateInput'", EditText.class);
    target.titleInput = Utils.findRequiredViewAsType(source, R.id.title_input, "field 'titleInput'", TextInputEditText.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more_text, "field 'more'", TextView.class);
    // The view is found first and cast afterwards because it serves both a field and a click
    // handler. The message names both uses, so a missing id reports each of them.
    view = Utils.findRequiredView(source, R.id.create_event_button, "field 'createUpdateButton' and method 'onClick'");
    target.createUpdateButton = Utils.castView(view, R.id.create_event_button, "field 'createUpdateButton'", Button.class);
    view7f0a00f0 = view;
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself, which
    // keeps a fast double tap from running onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both buttons call the same onClick, so the activity must tell them apart by the view it
        // receives.
        target.onClick(p0);
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_create, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabDots, "field 'tabLayout'", TabLayout.class);
    target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirm_info, "field 'confirmButton'", Button.class);
    target.dontShowAgain = Utils.findRequiredViewAsType(source, R.id.info_show, "field 'dontShowAgain'", CheckBox.class);
    target.checkboxWrapper = Utils.findRequiredViewAsType(source, R.id.checkbox_wrapper, "field 'checkboxWrapper'", ConstraintLayout.class);
    target.space = Utils.findRequiredViewAsType(source, R.id.linear_layout_space, "field 'space'", Space.class);
    // This button is bound for its click only; no activity field refers to it.
    view = Utils.findRequiredView(source, R.id.photo_select_button, "method 'onClick'");
    view7f0a01fb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CreateEventActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.actionLayout = null;
    target.toolbar = null;
    target.eventDetailScrollView = null;
    target.eventDetailLinearLayout = null;
    target.selectedCoverPhoto = null;
    target.coverPhotoLayout = null;
    target.packageLayout = null;
    target.packageWrapper = null;
    target.messageCounter = null;
    target.packageInfo = null;
    target.dateInput = null;
    target.titleInput = null;
    target.more = null;
    target.createUpdateButton = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.confirmButton = null;
    target.dontShowAgain = null;
    target.checkboxWrapper = null;
    target.space = null;

    // Removing the listeners stops later clicks from reaching the unbound activity through the
    // captured target.
    view7f0a00f0.setOnClickListener(null);
    view7f0a00f0 = null;
    view7f0a01fb.setOnClickListener(null);
    view7f0a01fb = null;
  }
}
