/*
 * Welcome screen that starts a sign-in route only after termsAccepted passes. The phone button
 * opens PhoneAuthActivity, the e-mail button opens AuthActivity with the GDPR box's 0 or 1 as
 * promotion, and the Google button runs Google sign-in. onActivityResult hands the Google account
 * to loginWithGoogle, which sends it with secureId, token and the promotion value taken at the
 * start. It then stores the returned user and routes on that user's name and photo fields.
 * createClickableTexts links the consent sentences to their pages in WebViewActivity.
 */
package tr.com.quadevel.photier;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tr.com.quadevel.photier.Core.Api.Helper.CallUtils;
import tr.com.quadevel.photier.Core.Api.Request.LoginGoogleRequest;
import tr.com.quadevel.photier.Core.Api.Response.UserResponse;
import tr.com.quadevel.photier.Core.AppManager;
import tr.com.quadevel.photier.Core.Log;
import tr.com.quadevel.photier.Core.Utils.ExTextUtil;

/**
 * Welcome screen: the terms box (required before any sign-in), the GDPR box (the "promotion"
 * value) and the phone, e-mail and Google sign-in buttons. AppManager.isCountryTurkey picks
 * the consent block: the privacy notice in Turkey, the GDPR box elsewhere.
 */
public class WelcomeActivity extends BaseActivity {
    /**
     * Request code of the Google sign-in intent.
     */
    static final int RC_GOOGLE_SIGN_IN = 9001;

    @BindView(R.id.top_logo)
    ImageView topLogo;
    @BindView(R.id.social_login_info)
    LinearLayout socialLoginInfo;
    @BindView(R.id.social_login_info_text)
    TextView socialLoginInfoText;
    @BindView(R.id.btn_email)
    Button btnEmail;
    @BindView(R.id.btn_phone)
    Button btnSms;
    @BindView(R.id.btn_other)
    Button btnOther;
    @BindView(R.id.continue_as)
    Button btnContinue;
    @BindView(R.id.continue_as_layout)
    LinearLayout btnContinueLayout;
    @BindView(R.id.sign_up_options)
    LinearLayout btnGroup2;
    @BindView(R.id.img_bg)
    ImageView imgBg;
    @BindView(R.id.main_text)
    TextView mainText;
    @BindView(R.id.alt_text)
    TextView altText;
    @BindView(R.id.activity_welcome)
    ConstraintLayout layout;
    @BindView(R.id.checkbox_privacy)
    CheckBox termsCheck;
    @BindView(R.id.checkbox_gdpr)
    CheckBox gdprCheck;
    @BindView(R.id.gdpr_text)
    TextView gdprCheckText;
    @BindView(R.id.privacy_check_text)
    TextView privacyCheckText;
    @BindView(R.id.privacy_text)
    TextView privacyText;
    @BindView(R.id.gdpr_layout)
    ConstraintLayout gdprLayout;
    @BindView(R.id.privacy_layout)
    ConstraintLayout privacyLayout;
    @BindView(R.id.welcome_text)
    ImageView welcomeText;

    /**
     * The promotion value taken when Google sign-in started, sent with users/LoginWithGoogle.
     */
    private Integer promotion = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);

        // The Google button is always shown and labelled for Google, whichever country block is
        // picked below.
        btnContinueLayout.setVisibility(View.VISIBLE);
        btnContinue.setText(R.string.signin_continue_google);
        // Only one consent block is visible at a time; in Turkey the GDPR box stays hidden and
        // unticked, so promotion is 0 there.
        if (AppManager.isCountryTurkey) {
            gdprLayout.setVisibility(View.GONE);
            privacyText.setVisibility(View.VISIBLE);
        } else {
            gdprLayout.setVisibility(View.VISIBLE);
            privacyText.setVisibility(View.GONE);
        }

        createClickableTexts();
    }

    /**
     * One handler serves all five buttons; each sign-in branch below checks the terms box first.
     */
    @OnClick({R.id.social_login_info, R.id.btn_email, R.id.btn_phone, R.id.btn_other, R.id.continue_as})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.social_login_info:
                showAlert(getString(R.string.signin_social_info_title), getString(R.string.signin_social_info_text));
                break;
            case R.id.btn_other:
                // The btn_other button swaps itself for the hidden sign-up options group and is
                // not shown again on this screen.
                btnOther.setVisibility(View.GONE);
                btnGroup2.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_phone:
                // Phone sign-in gets no promotion extra, unlike the e-mail and Google routes.
                if (termsAccepted())
                    startActivity(new Intent(this, PhoneAuthActivity.class));
                break;
            case R.id.btn_email:
                if (termsAccepted()) {
                    Intent intent = new Intent(this, AuthActivity.class);
                    // The box is read at tap time, so ticking it later on the next screen has no
                    // effect here.
                    intent.putExtra("promotion", promotionValue());
                    startActivity(intent);
                }
                break;
            case R.id.continue_as:
                if (termsAccepted())
                    startGoogleSignIn();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the terms alert and returns false while the terms box is unticked.
     */
    boolean termsAccepted() {
        if (!termsCheck.isChecked()) {
            showAlert(getString(R.string.signin_accept_terms));
            return false;
        }
        return true;
    }

    int promotionValue() {
        // A ticked box gives 1, an unticked one 0.
        return gdprCheck.isChecked() ? 1 : 0;
    }

    void startGoogleSignIn() {
        // The value is saved in a field because the login request is built only after the sign-in
        // activity returns, in onActivityResult.
        promotion = promotionValue();
        // The default sign-in with requestEmail makes the account's e-mail address available to
        // loginWithGoogle.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        GoogleSignInClient client = GoogleSignIn.getClient(this, gso);
        startActivityForResult(client.getSignInIntent(), RC_GOOGLE_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes are only passed to the superclass.
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            try {
                // getResult throws ApiException when sign-in fails or is cancelled; that case is
                // only logged with its status code, and no alert is shown.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                loginWithGoogle(account);
            } catch (ApiException e) {
                Log.e(TAG, "Google sign-in failed: " + e.getStatusCode());
            }
        }
    }

    private void loginWithGoogle(GoogleSignInAccount account) {
        // The Google id, e-mail address and given and family names go with the session's secureId
        // and token and the promotion value captured earlier.
        LoginGoogleRequest request = new LoginGoogleRequest(account.getId(), account.getEmail(), account.getGivenName(), account.getFamilyName(), AppManager.secureId, AppManager.token, promotion);
        Call<UserResponse> apiCall = AppManager.apiService.loginWithGoogle(request);

        showLoading();
        CallUtils.enqueueWithRetry(apiCall, new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                // Unlike the fragments, this callback has no detach check and uses the activity's
                // own alert and loading methods.
                hideLoading();
                // A non-2xx status gets the generic error. A 2xx status other than 200 falls to
                // the else branch below and shows the body's Message.
                if (!response.isSuccessful()) {
                    showAlert(getString(R.string.APP_ERROR));
                    return;
                }

                if (response.code() == 200 && response.body().Code == 200) {
                    // The user is kept in memory, the logged-out flag is cleared, and the user is
                    // stored before any screen is opened.
                    AppManager.user = response.body().user;
                    AppManager.loggedOut = false;
                    AppManager.storeUser(AppManager.user);

                    // Routing: both name and lastName non-empty with a photo opens the dashboard;
                    // both names without a photo opens the photo screen; either name missing or
                    // empty opens registration.
                    if (AppManager.user.name != null && !AppManager.user.name.isEmpty() && AppManager.user.lastName != null && !AppManager.user.lastName.isEmpty()) {
                        if (AppManager.user.userPhoto != null && !AppManager.user.userPhoto.isEmpty())
                            openDashboard();
                        else
                            openPhoto();
                    } else {
                        openRegister();
                    }
                } else {
                    showAlert(response.body().Message);
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
                hideLoading();
                showAlert(getString(R.string.CONNECTION_ERROR));
            }
        });
    }

    void openDashboard() {
        Intent intent = new Intent(this, MainActivity.class);
        // The clear-task flags drop this screen and the rest of the task, so Back from the
        // dashboard does not return to the welcome screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    void openPhoto() {
        Intent intent = new Intent(this, ProfilePhotoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    void openRegister() {
        Intent intent = new Intent(this, AuthRegisterActivity.class);
        // The stored user's phone is passed on, and this screen stays in the back stack because no
        // clear flags are set.
        intent.putExtra("phone", AppManager.user.phone);
        startActivity(intent);
    }

    /**
     * Turns the terms, GDPR and privacy texts into links to their pages in WebViewActivity.
     */
    void createClickableTexts() {
        // Each call passes the TextView, its sentence string, the link text and the PageLink to
        // open. The GDPR and privacy-notice sentences both open privacyURL.
        ExTextUtil.createLink(privacyCheckText, getString(R.string.signin_terms_check), getString(R.string.signin_terms_link),
                new PageLink(getString(R.string.signin_terms_link), getString(R.string.termsURL)));
        ExTextUtil.createLink(gdprCheckText, getString(R.string.signin_gdpr_check), getString(R.string.signin_privacy_link),
                new PageLink(getString(R.string.signin_privacy_link), getString(R.string.privacyURL)));
        ExTextUtil.createLink(privacyText, getString(R.string.signin_privacy_notice), getString(R.string.signin_privacy_link),
                new PageLink(getString(R.string.signin_privacy_link), getString(R.string.privacyURL)));
    }

    /**
     * A link that opens a page in WebViewActivity, drawn underlined in the detail text colour.
     */
    class PageLink extends ClickableSpan {
        /**
         * The title goes to WebViewActivity's toolbar, and the url is passed as the url extra so
         * that activity loads the page.
         */
        private final String title;
        private final String url;

        PageLink(String title, String url) {
            this.title = title;
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(WelcomeActivity.this, WebViewActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The link colour is replaced with the detail text colour after the default styling,
            // and the underline is kept.
            ds.setColor(ContextCompat.getColor(WelcomeActivity.this, R.color.detailText));
            ds.setUnderlineText(true);
        }
    }
}
