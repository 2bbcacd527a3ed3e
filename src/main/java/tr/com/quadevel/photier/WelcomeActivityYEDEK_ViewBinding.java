/*
 * Binds WelcomeActivityYEDEK's annotated fields to views found under a source view, and gives the
 * Facebook and email buttons debouncing click listeners that call the activity's onClick.
 * References to those two buttons are kept so unbind can detach their listeners. unbind nulls
 * every bound field and the target, and a second call throws.
 */
package tr.com.quadevel.photier;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WelcomeActivityYEDEK_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and that null is how a repeated unbind is detected.
     */
    private WelcomeActivityYEDEK target;

    /**
     * Kept only so unbind can remove the click listener from the Facebook button.
     */
    private View view7f0a00b6;
    /**
     * Kept only so unbind can remove the click listener from the email button.
     */
    private View view7f0a00b5;

    /**
     * Uses the window's decor view as the search root, so setContentView must already have run.
     */
    public WelcomeActivityYEDEK_ViewBinding(WelcomeActivityYEDEK target) {
        this(target, target.getWindow().getDecorView());
    }

    public WelcomeActivityYEDEK_ViewBinding(final WelcomeActivityYEDEK target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails when the id is missing from the layout or the view is not
        // of the given type. The quoted text names the field for that error.
        target.topLogo = Utils.findRequiredViewAsType(source, R.id.top_logo, "field 'topLogo'", ImageView.class);
        // Looked up with findRequiredView and cast separately, because the same view is both
        // stored in the field and given a listener.
        view = Utils.findRequiredView(source, R.id.btn_facebook, "field 'btnFacebook' and method 'onClick'");
        target.btnFacebook = Utils.castView(view, R.id.btn_facebook, "field 'btnFacebook'", Button.class);
        view7f0a00b6 = view;
        // The debouncing listener filters rapid repeat clicks before forwarding the clicked view
        // to target.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_email, "field 'btnEmail' and method 'onClick'");
        target.btnEmail = Utils.castView(view, R.id.btn_email, "field 'btnEmail'", Button.class);
        view7f0a00b5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.termsCheck = Utils.findRequiredViewAsType(source, R.id.terms_check, "field 'termsCheck'", CheckBox.class);
        target.termsCheckText = Utils.findRequiredViewAsType(source, R.id.terms_check_text, "field 'termsCheckText'", TextView.class);
        target.permissionCheck = Utils.findRequiredViewAsType(source, R.id.permission_check, "field 'permissionCheck'", CheckBox.class);
        target.permissionCheckText = Utils.findRequiredViewAsType(source, R.id.permission_check_text, "field 'permissionCheckText'", TextView.class);
        target.imgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'imgBg'", ImageView.class);
        target.page1 = Utils.findRequiredViewAsType(source, R.id.page1, "field 'page1'", LinearLayout.class);
        target.page2 = Utils.findRequiredViewAsType(source, R.id.page2, "field 'page2'", LinearLayout.class);
        target.page3 = Utils.findRequiredViewAsType(source, R.id.page3, "field 'page3'", LinearLayout.class);
        target.flipper = Utils.findRequiredViewAsType(source, R.id.flipper, "field 'flipper'", ViewFlipper.class);
    }

    @Override
    public void unbind() {
        WelcomeActivityYEDEK target = this.target;
        // Calling unbind twice throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topLogo = null;
        target.btnFacebook = null;
        target.btnEmail = null;
        target.termsCheck = null;
        target.termsCheckText = null;
        target.permissionCheck = null;
        target.permissionCheckText = null;
        target.imgBg = null;
        target.page1 = null;
        target.page2 = null;
        target.page3 = null;
        target.flipper = null;

        // Removing the listeners drops the anonymous listeners' references to the target activity.
        view7f0a00b6.setOnClickListener(null);
        view7f0a00b6 = null;
        view7f0a00b5.setOnClickListener(null);
        view7f0a00b5 = null;
    }
}
