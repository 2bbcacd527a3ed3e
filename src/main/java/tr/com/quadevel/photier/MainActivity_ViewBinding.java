/*
 * Looks up MainActivity's views in a root view, stores them in the activity's fields, and sends
 * taps on six of those views to MainActivity.onClick; unbind undoes both. The one-argument
 * constructor uses the window's decor view as the root, so it has to run after the activity's
 * content view is set. Every lookup is required, so a missing id or a view of the wrong type stops
 * construction with an exception. The View fields keep the six clickable views so that unbind can
 * clear their listeners, including upload_new_event_photo, which has no field in MainActivity.
 * unbind may run only once.
 */
package tr.com.quadevel.photier;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

import tr.com.quadevel.photier.Component.CenteredToolbar;

/**
 * Binds MainActivity's view fields and routes clicks on the drawer's items (plus, contact, about,
 * logout, add new, upload) to onClick. unbind releases both.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind; a null target is how a second unbind is detected.
   */
  private MainActivity target;
  /**
   * The six views below are kept only so their click listeners can be removed in unbind.
   */
  private View viewNavPlus;
  private View viewNavContact;
  private View viewNavAbout;
  private View viewLogout;
  private View viewAddnew;
  private View viewUploadNewEventPhoto;

  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view holds the whole window, so every id below is searched across the activity's
    // full layout.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.content_main, "field 'mainLayout'", ConstraintLayout.class);
    // The description string is only used in the exception message when the id is missing, so it
    // should name the field and method it serves.
    view = Utils.findRequiredView(source, R.id.photier_plus, "field 'navPlus' and method 'onClick'");
    target.navPlus = Utils.castView(view, R.id.photier_plus, "field 'navPlus'", TextView.class);
    viewNavPlus = view;
    // The debouncing listener drops a second tap that arrives before the first one has been
    // handled, so onClick does not run twice for a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.contact, "field 'navContact' and method 'onClick'");
    target.navContact = Utils.castView(view, R.id.contact, "field 'navContact'", TextView.class);
    viewNavContact = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_us, "field 'navAbout' and method 'onClick'");
    target.navAbout = Utils.castView(view, R.id.about_us, "field 'navAbout'", TextView.class);
    viewNavAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.logout, "field 'logout' and method 'onClick'");
    target.logout = Utils.castView(view, R.id.logout, "field 'logout'", LinearLayout.class);
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.addnew, "field 'addnew' and method 'onClick'");
    target.addnew = Utils.castView(view, R.id.addnew, "field 'addnew'", LinearLayout.class);
    viewAddnew = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The toolbar is bound as a field only and gets no click listener.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CenteredToolbar.class);
    // This view is only clickable: it is not stored on MainActivity, just in
    // viewUploadNewEventPhoto for unbind.
    view = Utils.findRequiredView(source, R.id.upload_new_event_photo, "method 'onClick'");
    viewUploadNewEventPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind on the same binding fails here instead of calling methods on the views that
    // were already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.navView = null;
    target.mainLayout = null;
    target.navPlus = null;
    target.navContact = null;
    target.navAbout = null;
    target.logout = null;
    target.addnew = null;
    target.toolbar = null;

    // The anonymous listeners capture target, so clearing them drops the views' last references to
    // the activity.
    viewNavPlus.setOnClickListener(null);
    viewNavPlus = null;
    viewNavContact.setOnClickListener(null);
    viewNavContact = null;
    viewNavAbout.setOnClickListener(null);
    viewNavAbout = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewAddnew.setOnClickListener(null);
    viewAddnew = null;
    viewUploadNewEventPhoto.setOnClickListener(null);
    viewUploadNewEventPhoto = null;
  }
}
