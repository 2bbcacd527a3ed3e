/*
 * Lets a user redeem a promotion code typed into a pin entry field. Typing the seventh character
 * enables the action button and clicks it automatically. That click turns spaces into dashes and
 * posts the code with the user id, secureId and token. A server Code of 200 shows the server's
 * message and closes the screen, while any other answer or a failed call shows an error. A help
 * link opens the promotion help page in WebViewActivity.
 */
package tr.com.quadevel.photier;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tr.com.quadevel.photier.Component.CenteredToolbar;
import tr.com.quadevel.photier.Component.PinEntryEditText;
import tr.com.quadevel.photier.Core.Api.Helper.CallUtils;
import tr.com.quadevel.photier.Core.Api.Response.SinglePromotionCodeResponse;
import tr.com.quadevel.photier.Core.AppManager;

public class PromoCodeActivity extends BaseActivity {


    @BindView(R.id.toolbar) CenteredToolbar toolbar;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.sample_code) TextView sample;
    @BindView(R.id.pin_text) PinEntryEditText pinText;
    @BindView(R.id.action) Button action;
    @BindView(R.id.content_event_pin) ConstraintLayout rootView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_code);

        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The button stays disabled until the field holds at least 7 characters.
        action.setEnabled(false);
        pinText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on each edit. Below 7 characters the button is disabled; at 7 or more it is
                // enabled and clicked, so each further edit past 7 sends the code again.
                if(s.length() < 7) {
                    action.setEnabled(false);
                } else {
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard, which hides it while it is showing.
                    manager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    action.setEnabled(true);
                    action.callOnClick();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up finishes this activity, which returns to whatever started it.
        finish();
        return true;
    }

    @OnClick({R.id.action, R.id.help_promo})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.action:
                // Spaces become dashes; for example, "ABC DEF" is sent as "ABC-DEF".
                String code = pinText.getText().toString().replace(' ', '-');
                registerPromoCode(code);
                break;

            case R.id.help_promo:
                Intent promoHelp = new Intent(this, WebViewActivity.class);
                promoHelp.putExtra("title", getString(R.string.ADD_PROMO_HELP));
                promoHelp.putExtra("url", getString(R.string.promoHelpUrl));
                startActivity(promoHelp);
                break;
        }
    }


    private void registerPromoCode(String promoCode){

        // Each value goes in its own text part with the form-data type, and the user id is sent as
        // its decimal string.
        MediaType textType = MediaType.parse("multipart/form-data");
        RequestBody fBID = RequestBody.create(String.valueOf(AppManager.user.fBID), textType);
        RequestBody code = RequestBody.create(promoCode, textType);
        RequestBody secureId = RequestBody.create(AppManager.secureId, textType);
        RequestBody token = RequestBody.create(AppManager.token, textType);


        Call<SinglePromotionCodeResponse> call = AppManager.apiService.registerPromotionCode(fBID, code, secureId, token);
        showLoading();
        CallUtils.enqueueWithRetry(call, new Callback<SinglePromotionCodeResponse>() {
            @Override
            public void onResponse(Call<SinglePromotionCodeResponse> call, Response<SinglePromotionCodeResponse> response) {
                hideLoading();
                String errorMessage = getString(R.string.PROMO_REGISTER_ERROR);

                if(response.isSuccessful()){
                    // Only a successful HTTP status with a body Code of 200 counts. In that case
                    // the server's Message is shown and the screen finishes.
                    if(response.body().Code == 200){
                        showAlert(response.body().Message);
                        finish();

                    }else {
                        showAlert(errorMessage);
                    }

                }else{
                    showAlert(errorMessage);
                }
            }

            @Override
            public void onFailure(Call<SinglePromotionCodeResponse> call, Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
                hideLoading();
                // new Exception(t).getMessage() returns t.toString(), so the alert shows the
                // throwable's class name and message, for example
                // "java.net.SocketTimeoutException: timeout".
                showAlert(getString(R.string.CONNECTION_ERROR) + "\n" + new Exception(t).getMessage());
            }
        });
    }
}
