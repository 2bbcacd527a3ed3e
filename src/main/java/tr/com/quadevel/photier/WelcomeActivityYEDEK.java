/*
 * Runs the welcome screen: two checkboxes whose sentences carry tappable links to web pages,
 * buttons that lead on to sign-in, and a flipper of pages changed by horizontal swipes. After each
 * swipe the background image fades out, is swapped for the image matching the new page, and fades
 * back in. The email button opens AuthActivity only once the terms checkbox is ticked, and passes
 * the permission checkbox as a promotion flag. loginWithFacebook sends AppManager's stored id and
 * token with the user's details, saves the returned user, then opens either the profile photo
 * screen or the dashboard. The swipe handler keeps the press position in initialX between the down
 * and up events.
 */
package tr.com.quadevel.photier;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tr.com.quadevel.photier.Core.Api.Helper.CallUtils;
import tr.com.quadevel.photier.Core.Api.Request.LoginFacebookRequest;
import tr.com.quadevel.photier.Core.Api.Response.UserResponse;
import tr.com.quadevel.photier.Core.AppManager;
import tr.com.quadevel.photier.Core.Utils.ExTextUtil;

public class WelcomeActivityYEDEK extends BaseActivity {
    @BindView(R.id.top_logo)
    ImageView topLogo;
    @BindView(R.id.btn_facebook)
    Button btnFacebook;
    @BindView(R.id.btn_email)
    Button btnEmail;
    @BindView(R.id.terms_check)
    CheckBox termsCheck;
    @BindView(R.id.terms_check_text)
    TextView termsCheckText;
    @BindView(R.id.permission_check)
    CheckBox permissionCheck;
    @BindView(R.id.permission_check_text)
    TextView permissionCheckText;
    @BindView(R.id.img_bg)
    ImageView imgBg;
    @BindView(R.id.page1)
    LinearLayout page1;
    @BindView(R.id.page2)
    LinearLayout page2;
    @BindView(R.id.page3)
    LinearLayout page3;
    @BindView(R.id.flipper)
    ViewFlipper flipper;
    /**
     * X position saved on ACTION_DOWN and compared on the following ACTION_UP to choose the swipe
     * direction.
     */
    private float initialX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind looks up the annotated views, and
        // createClickableTexts needs termsCheckText and permissionCheckText already bound.
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);

        createClickableTexts();
    }

    /**
     * The promotion argument is passed straight into the request, next to AppManager.secureId and
     * AppManager.token.
     */
    private void loginWithFacebook(Long id, String name, String lastname, String email, Integer promotion) {
        LoginFacebookRequest request = new LoginFacebookRequest(id, name, lastname, email, AppManager.secureId, AppManager.token, promotion);
        Call<UserResponse> apiCall = AppManager.apiService.loginWithFacebook(request);

        // Both callbacks call hideLoading, so the indicator is cleared on a response and on a
        // failure.
        showLoading();
        CallUtils.enqueueWithRetry(apiCall, new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                hideLoading();

                // A non-2xx HTTP status returns after hiding the loading indicator and shows no
                // alert.
                if (!response.isSuccessful()) {
                    return;
                }

                // Success needs both the HTTP status and the body's own Code to be 200. For
                // example, HTTP 200 with a body Code of 400 shows APP_ERROR.
                if (response.code() == 200 && response.body().Code == 200) {
                    // The user is kept in memory in AppManager and also persisted through
                    // storeUser.
                    AppManager.user = response.body().user;
                    AppManager.storeUser(response.body().user);

                    // A user with no userPhoto is sent to set a profile photo first, and the
                    // others go to the dashboard.
                    if (AppManager.user.userPhoto == null)
                        openPhoto();
                    else
                        openDashboard();
                } else {
                    showAlert(getString(R.string.APP_ERROR));
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                // The throwable is recorded to Crashlytics before the connection error alert is
                // shown.
                FirebaseCrashlytics.getInstance().recordException(t);
                hideLoading();

                showAlert(getString(R.string.CONNECTION_ERROR));
            }
        });
    }

    void openDashboard() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the existing task, so the dashboard becomes its
        // root and Back does not return to the welcome screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    void openPhoto() {
        Intent intent = new Intent(this, ProfilePhotoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @OnClick({R.id.btn_facebook, R.id.btn_email})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_facebook:
                // The Facebook button requires the terms checkbox and shows an alert when it is
                // unticked.
                if (!termsCheck.isChecked()) {
                    showAlert("Lütfen üyelik sözleşmesini\nkabul edin!");
                    return;
                }
                break;
            case R.id.btn_email:
                openAuth();
                break;
        }
    }

    void openAuth() {
        // The terms checkbox gates navigation, so AuthActivity opens only after it is ticked.
        if (!termsCheck.isChecked()) {
            showAlert("Lütfen üyelik sözleşmesini\nkabul edin!");
            return;
        }

        Intent intent = new Intent(this, AuthActivity.class);

        // The permission checkbox becomes an int extra: 1 when ticked, 0 otherwise.
        if (permissionCheck.isChecked())
            intent.putExtra("promotion", 1);
        else
            intent.putExtra("promotion", 0);

        startActivity(intent);
    }

    void createClickableTexts() {
        String termsText = "Üyelik Sözleşmesini okudum ve kabul ediyorum";
        // The link span opens WebViewActivity with a title and the termsURL string resource.
        ExTextUtil.createLink(termsCheckText, termsText, "Üyelik Sözleşmesi", new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WelcomeActivityYEDEK.this, WebViewActivity.class);
                intent.putExtra("title", "Üyelik Sözleşmesi");
                intent.putExtra("url", getString(R.string.termsURL));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super runs first so the default link styling applies, and the color and
                // underline set next override it.
                super.updateDrawState(ds);

                ds.setColor(ContextCompat.getColor(WelcomeActivityYEDEK.this, R.color.detailText));
                ds.setUnderlineText(true);
            }
        });

        String permissionText = "Gizlilik Politikası çerçevesinde tarafımla, pazarlama ve iletişim amaçlı iletişime geçilmesine izin veriyorum";
        // Same span setup as the terms text, pointing at the privacyURL resource.
        ExTextUtil.createLink(permissionCheckText, permissionText, "Gizlilik Politikası", new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WelcomeActivityYEDEK.this, WebViewActivity.class);
                intent.putExtra("title", "Gizlilik Politikası");
                intent.putExtra("url", getString(R.string.privacyURL));
                startActivity(intent);            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                ds.setColor(ContextCompat.getColor(WelcomeActivityYEDEK.this, R.color.detailText));
                ds.setUnderlineText(true);
            }
        });
    }

    // Horizontal swipe flips the welcome pages
    @Override
    public boolean onTouchEvent(MotionEvent touchEvent) {
        switch (touchEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialX = touchEvent.getX();
                break;
            case MotionEvent.ACTION_UP:
                float finalX = touchEvent.getX();
                // The finger moving left (for example, down at 300 and up at 100) shows the next
                // page with right-in and left-out animations. Any other case, including an up at
                // the same x as the down, shows the previous page.
                if (initialX > finalX) {
                    flipper.setInAnimation(this, R.anim.in_right);
                    flipper.setOutAnimation(this, R.anim.out_left);
                    flipper.showNext();
                } else {
                    flipper.setInAnimation(this, R.anim.in_left);
                    flipper.setOutAnimation(this, R.anim.out_right);
                    flipper.showPrevious();
                }

                // Called after showNext or showPrevious, so getCurrentView already returns the
                // page that was just shown.
                changeBgImage();
                flipper.getInAnimation().setAnimationListener(bgAnimationListener);
                break;
        }
        // Returning false reports the event as not consumed.
        return false;
    }

    void changeBgImage() {
        // The chained ternaries resolve to bg2 for page2 and bg3 for page3, and keep bg1 for any
        // other view.
        int resId = (flipper.getCurrentView() == page1) ? R.drawable.welcome_bg1 : R.drawable.welcome_bg1;
        resId = (flipper.getCurrentView() == page2) ? R.drawable.welcome_bg2 : resId;
        resId = (flipper.getCurrentView() == page3) ? R.drawable.welcome_bg3 : resId;
        // Copied into a final local so the anonymous listener below can capture it.
        final int resourceId = resId;

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.image_fadeout);
        imgBg.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The image is swapped only after the fade-out ends and is then faded in, so the
                // change happens while the view is faded out.
                Animation fadeAnimation = AnimationUtils.loadAnimation(WelcomeActivityYEDEK.this, R.anim.image_fadein);
                imgBg.setImageResource(resourceId);
                imgBg.startAnimation(fadeAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    void openTerms() {
    }

    Animation.AnimationListener bgAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };


}
