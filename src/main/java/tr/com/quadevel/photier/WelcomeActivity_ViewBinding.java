/*
 * Binds WelcomeActivity's fields to views found under a source view and routes clicks from five
 * views to the activity's single onClick. The clickable views are the social login info layout and
 * the email, phone, other and continue buttons. Several field names differ from their layout ids,
 * so a layout id change must be matched here and in the activity's onClick switch. unbind nulls
 * every field and the target, detaches all five listeners, and throws if run twice.
 */
package tr.com.quadevel.photier;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WelcomeActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, and a null here marks the bindings as already released.
     */
    private WelcomeActivity target;

    /**
     * Each of these five fields holds one clickable view, and exists only so unbind can remove
     * that view's click listener.
     */
    private View view7f0a0252;
    private View view7f0a00b5;
    private View view7f0a00b8;
    private View view7f0a00b7;
    private View view7f0a00e7;

    /**
     * Searches from the window's decor view, so the activity's content view must already be set.
     */
    public WelcomeActivity_ViewBinding(WelcomeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
        this.target = target;

        View view;
        target.topLogo = Utils.findRequiredViewAsType(source, R.id.top_logo, "field 'topLogo'", ImageView.class);
        // A LinearLayout is made clickable here, so the activity's onClick receives the
        // social_login_info id as well as the button ids.
        view = Utils.findRequiredView(source, R.id.social_login_info, "field 'socialLoginInfo' and method 'onClick'");
        target.socialLoginInfo = Utils.castView(view, R.id.social_login_info, "field 'socialLoginInfo'", LinearLayout.class);
        view7f0a0252 = view;
        // Each debouncing listener filters rapid repeat clicks and passes the clicked view to
        // target.onClick, which tells the views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.socialLoginInfoText = Utils.findRequiredViewAsType(source, R.id.social_login_info_text, "field 'socialLoginInfoText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_email, "field 'btnEmail' and method 'onClick'");
        target.btnEmail = Utils.castView(view, R.id.btn_email, "field 'btnEmail'", Button.class);
        view7f0a00b5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The btnSms field is bound to the R.id.btn_phone view.
        view = Utils.findRequiredView(source, R.id.btn_phone, "field 'btnSms' and method 'onClick'");
        target.btnSms = Utils.castView(view, R.id.btn_phone, "field 'btnSms'", Button.class);
        view7f0a00b8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_other, "field 'btnOther' and method 'onClick'");
        target.btnOther = Utils.castView(view, R.id.btn_other, "field 'btnOther'", Button.class);
        view7f0a00b7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The continue_as button maps to btnContinue, while its container continue_as_layout is
        // bound separately as btnContinueLayout further down.
        view = Utils.findRequiredView(source, R.id.continue_as, "field 'btnContinue' and method 'onClick'");
        target.btnContinue = Utils.castView(view, R.id.continue_as, "field 'btnContinue'", Button.class);
        view7f0a00e7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.btnContinueLayout = Utils.findRequiredViewAsType(source, R.id.continue_as_layout, "field 'btnContinueLayout'", LinearLayout.class);
        // The sign_up_options layout is bound to the field btnGroup2.
        target.btnGroup2 = Utils.findRequiredViewAsType(source, R.id.sign_up_options, "field 'btnGroup2'", LinearLayout.class);
        target.imgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'imgBg'", ImageView.class);
        target.mainText = Utils.findRequiredViewAsType(source, R.id.main_text, "field 'mainText'", TextView.class);
        target.altText = Utils.findRequiredViewAsType(source, R.id.alt_text, "field 'altText'", TextView.class);
        // The root view with id activity_welcome is bound as the ConstraintLayout field layout.
        target.layout = Utils.findRequiredViewAsType(source, R.id.activity_welcome, "field 'layout'", ConstraintLayout.class);
        // The termsCheck field is bound to the checkbox_privacy view.
        target.termsCheck = Utils.findRequiredViewAsType(source, R.id.checkbox_privacy, "field 'termsCheck'", CheckBox.class);
        target.gdprCheck = Utils.findRequiredViewAsType(source, R.id.checkbox_gdpr, "field 'gdprCheck'", CheckBox.class);
        target.gdprCheckText = Utils.findRequiredViewAsType(source, R.id.gdpr_text, "field 'gdprCheckText'", TextView.class);
        target.privacyCheckText = Utils.findRequiredViewAsType(source, R.id.privacy_check_text, "field 'privacyCheckText'", TextView.class);
        target.privacyText = Utils.findRequiredViewAsType(source, R.id.privacy_text, "field 'privacyText'", TextView.class);
        target.gdprLayout = Utils.findRequiredViewAsType(source, R.id.gdpr_layout, "field 'gdprLayout'", ConstraintLayout.class);
        target.privacyLayout = Utils.findRequiredViewAsType(source, R.id.privacy_layout, "field 'privacyLayout'", ConstraintLayout.class);
        // welcome_text is cast to ImageView, so the layout must declare it as an image view or the
        // bind fails.
        target.welcomeText = Utils.findRequiredViewAsType(source, R.id.welcome_text, "field 'welcomeText'", ImageView.class);
    }

    @Override
    public void unbind() {
        WelcomeActivity target = this.target;
        // Throws IllegalStateException when unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topLogo = null;
        target.socialLoginInfo = null;
        target.socialLoginInfoText = null;
        target.btnEmail = null;
        target.btnSms = null;
        target.btnOther = null;
        target.btnContinue = null;
        target.btnContinueLayout = null;
        target.btnGroup2 = null;
        target.imgBg = null;
        target.mainText = null;
        target.altText = null;
        target.layout = null;
        target.termsCheck = null;
        target.gdprCheck = null;
        target.gdprCheckText = null;
        target.privacyCheckText = null;
        target.privacyText = null;
        target.gdprLayout = null;
        target.privacyLayout = null;
        target.welcomeText = null;

        // Detaching all five listeners drops their references to the activity, and the fields are
        // then nulled.
        view7f0a0252.setOnClickListener(null);
        view7f0a0252 = null;
        view7f0a00b5.setOnClickListener(null);
        view7f0a00b5 = null;
        view7f0a00b8.setOnClickListener(null);
        view7f0a00b8 = null;
        view7f0a00b7.setOnClickListener(null);
        view7f0a00b7 = null;
        view7f0a00e7.setOnClickListener(null);
        view7f0a00e7 = null;
    }
}
