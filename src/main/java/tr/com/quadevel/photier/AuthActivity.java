/*
 * Runs e-mail sign-in and sign-up on one screen. submit checks the address and, depending on
 * registering, sends a login or a register call through send. send reads the answer and either
 * moves the screen to the sent state with mailSent or, for a first unknown address, opens the name
 * fields with openRegister; after that the same button registers. resendMail uses the address left
 * in the now disabled e-mail field. Every server call shows the loading dialog first and hides it
 * in both callbacks.
 */
package tr.com.quadevel.photier;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tr.com.quadevel.photier.Core.Api.Helper.CallUtils;
import tr.com.quadevel.photier.Core.Api.Request.LoginEmailRequest;
import tr.com.quadevel.photier.Core.Api.Request.RegisterEmailRequest;
import tr.com.quadevel.photier.Core.Api.Request.ResendCodeRequest;
import tr.com.quadevel.photier.Core.Api.Response.BaseResponse;
import tr.com.quadevel.photier.Core.AppManager;

/**
 * E-mail sign-in: users/LoginWithEmail mails a login link, which opens SplashActivity. An address
 * the server does not know (Code 404) asks for name and surname and registers it with
 * users/RegisterWithEmail, which mails the link too. Once a mail is sent, resend asks for another.
 */
public class AuthActivity extends BaseActivity {

    TextView description;
    EditText email;
    LinearLayout registerLayout;
    EditText name;
    EditText surname;
    Button action;
    TextView resend;

    /**
     * 1 when the user allowed promotional messages on the welcome screen, else 0.
     */
    private Integer promotion;
    /**
     * Starts false. openRegister sets it and nothing shown clears it, so after the first Code 404
     * every submit registers and needs both names.
     */
    private boolean registering = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        description = findViewById(R.id.description);
        email = findViewById(R.id.email);
        registerLayout = findViewById(R.id.register_layout);
        name = findViewById(R.id.name);
        surname = findViewById(R.id.surname);
        action = findViewById(R.id.action);
        resend = findViewById(R.id.resend);

        // The int extra is boxed into the Integer field; without the extra it is 0, as if
        // promotions were refused.
        promotion = getIntent().getIntExtra("promotion", 0);

        // Only the e-mail field and the main button show at first; the name fields wait for a 404,
        // and resend waits for a sent mail.
        registerLayout.setVisibility(View.GONE);
        resend.setVisibility(View.GONE);

        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendMail();
            }
        });
    }

    void submit() {
        String address = email.getText().toString().trim();
        // The trimmed address must match Android's e-mail pattern before any call is made;
        // otherwise an alert shows and nothing is sent.
        if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
            showAlert(getString(R.string.signin_email_invalid));
            return;
        }

        if (registering) {
            String first = name.getText().toString().trim();
            String last = surname.getText().toString().trim();
            // Both names are checked after trimming, so a name made only of spaces is refused.
            if (first.isEmpty() || last.isEmpty()) {
                showAlert(getString(R.string.signin_name_required));
                return;
            }
            send(AppManager.apiService.registerWithEmail(new RegisterEmailRequest(first, last, address, AppManager.secureId, AppManager.token, promotion)));
        } else {
            send(AppManager.apiService.loginWithEmail(new LoginEmailRequest(address, AppManager.secureId, AppManager.token, promotion)));
        }
    }

    /**
     * Sends a login or register call. Code 200: the mail is out; Code 404 on login: a new
     * address, so the name fields open; else the server's message.
     */
    private void send(Call<BaseResponse> apiCall) {
        showLoading();
        CallUtils.enqueueWithRetry(apiCall, new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                hideLoading();
                // The status is checked at two levels: the HTTP status must be 200 before the body
                // is read, and then the body's own Code decides the outcome.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    int code = response.body().Code;
                    if (code == HttpURLConnection.HTTP_OK) {
                        mailSent();
                    } else if (code == HttpURLConnection.HTTP_NOT_FOUND && !registering) {
                        openRegister();
                    } else {
                        showAlert(response.body().Message);
                    }
                } else {
                    showAlert(getString(R.string.APP_ERROR));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // Network failures are reported to Crashlytics, then the dialog closes and a
                // connection alert shows.
                FirebaseCrashlytics.getInstance().recordException(t);
                hideLoading();
                showAlert(getString(R.string.CONNECTION_ERROR));
            }
        });
    }

    void openRegister() {
        registering = true;
        registerLayout.setVisibility(View.VISIBLE);
        description.setText(R.string.signin_email_new);
        action.setText(R.string.signin_register);
    }

    void mailSent() {
        // The field is locked so the address in the message and the one resendMail sends stay the
        // same.
        email.setEnabled(false);
        registerLayout.setVisibility(View.GONE);
        action.setVisibility(View.GONE);
        resend.setVisibility(View.VISIBLE);
        description.setText(getString(R.string.signin_email_sent, email.getText().toString().trim()));
    }

    void resendMail() {
        // Reads the same trimmed address as submit. The field is disabled by this point, so it is
        // the address the first mail went to.
        ResendCodeRequest request = new ResendCodeRequest(email.getText().toString().trim(), AppManager.secureId, AppManager.token);
        Call<BaseResponse> apiCall = AppManager.apiService.reSendLoginCode(request);

        showLoading();
        CallUtils.enqueueWithRetry(apiCall, new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                hideLoading();
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    // As in send, an HTTP 200 with a non-200 body Code shows the server's message
                    // instead of the resent notice.
                    if (response.body().Code == HttpURLConnection.HTTP_OK)
                        showAlert(getString(R.string.signin_email_resent));
                    else
                        showAlert(response.body().Message);
                } else {
                    showAlert(getString(R.string.APP_ERROR));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
                hideLoading();
                showAlert(getString(R.string.CONNECTION_ERROR));
            }
        });
    }
}
