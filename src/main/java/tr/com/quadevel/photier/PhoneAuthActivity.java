/*
 * Drives phone-number sign-in in two stages, tracked by mStateAuthenticate. In the first stage the
 * user types a number that the country picker validates, and the action button sends it to the
 * login endpoint, or to the edit-phone endpoint when the "logged" extra is set. In the second
 * stage openCode shows the PIN layout with a two-minute resend countdown, and a four-digit code is
 * sent to the auth endpoint. Each send also starts the SMS User Consent API; once the user allows
 * it, the code is taken from the message and put in the PIN field, which submits itself. After
 * auth, the user is stored in AppManager and routed by which profile fields are filled, while
 * revertAuthState returns to the first stage.
 */
package tr.com.quadevel.photier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.hbb20.CountryCodePicker;

import java.net.HttpURLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tr.com.quadevel.photier.Component.PinEntryEditText;
import tr.com.quadevel.photier.Core.Api.Request.AuthPhoneWithCodeRequest;
import tr.com.quadevel.photier.Core.Api.Request.EditPhoneRequest;
import tr.com.quadevel.photier.Core.Api.Request.LoginPhoneRequest;
import tr.com.quadevel.photier.Core.Api.Request.ResendPhoneCodeRequest;
import tr.com.quadevel.photier.Core.Api.Response.BaseResponse;
import tr.com.quadevel.photier.Core.Api.Response.UserResponse;
import tr.com.quadevel.photier.Core.AppManager;

public class PhoneAuthActivity extends BaseActivity{

    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.pin_layout)
    LinearLayout pinLayout;
    @BindView(R.id.action)
    Button action;
    @BindView(R.id.pin_text2)
    PinEntryEditText pinEntry;
    @BindView(R.id.pin_timer)
    TextView pinTimer;
    @BindView(R.id.icon_end)
    ImageView iconEnd;
    @BindView(R.id.ccp)
    CountryCodePicker ccp;

    /**
     * Holds the activity so the anonymous listeners can call onClick and registerSmsReceiver on it
     * directly.
     */
    private PhoneAuthActivity tempThis = this;
    /**
     * False while the number is being entered and true once openCode has shown the PIN layout; the
     * action and icon_end branches of onClick depend on it.
     */
    private boolean mStateAuthenticate = false;
    /**
     * Read from the "logged" extra. When true, the number goes to editPhone instead of login, and
     * a successful auth finishes this screen instead of routing onward.
     */
    private boolean loggedIn = false;

    Animation shake;

    /**
     * Cached result of ccp.isValidFullNumber, refreshed on every edit of the phone field and read
     * by onClick.
     */
    private boolean isPhoneValid;

    private boolean doubleEventCheck = false;

    /**
     * Time in millis of the last successful code send; the countdown measures two minutes from
     * here.
     */
    private long startTime = 0;

    private Handler timerHandler = new Handler();
    /**
     * Reposts itself once a second while time remains, and when time runs out turns pinTimer into
     * a tappable resend link.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: 45,300 ms after startTime, millis = 120000 - 45300 = 74700, seconds = 74,
            // minutes = 1 and then seconds = 14, so the label shows 1 and 14. If startTime was
            // never set, millis is far below zero and the resend link appears at once.
            long millis = 2*60*1000 - (System.currentTimeMillis() - startTime);
            int seconds = (int) (millis / 1000);
            int minutes = seconds / 60;
            seconds     = seconds % 60;

            if(millis > 0) {
                pinTimer.setText(getString(R.string.PIN_RESEND_TIMER, minutes, seconds));
                pinTimer.setTextColor(getResources().getColor(R.color.authInformText));
                pinTimer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                timerHandler.postDelayed(this, 1000);
            } else {
                // Drops any pending post so two countdowns cannot run together; nothing is
                // reposted in this branch.
                timerHandler.removeCallbacks(timerRunnable);

                pinTimer.setText(getString(R.string.PIN_RESEND));
                pinTimer.setTextColor(getResources().getColor(R.color.colorPrimary));
                pinTimer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                // This listener stays attached until a successful resend clears it, so a failed
                // resend can be retried with another tap.
                pinTimer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The resend uses whatever number the picker holds now, along with
                        // AppManager's secureId and token.
                        ResendPhoneCodeRequest resendPhoneCodeRequest = new ResendPhoneCodeRequest(ccp.getFullNumberWithPlus(), AppManager.secureId, AppManager.token);
                        Call<BaseResponse> resendPhoneLoginCode = AppManager.apiService.resendPhoneLoginCode(resendPhoneCodeRequest);

                        showLoading();

                        // Listen for the incoming SMS code
                        startSmsRetriever();

                        // İstek gönder
                        resendPhoneLoginCode.enqueue(new Callback<BaseResponse>() {
                            @Override
                            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                                hideLoading();
                                // Only HTTP 200 with a body Code of 200 restarts the countdown.
                                // Any other body Code shows the server Message and leaves the
                                // resend link active.
                                if(response.code() == HttpURLConnection.HTTP_OK) {
                                    if(response.body().Code == HttpURLConnection.HTTP_OK) {
                                        startTime = System.currentTimeMillis();
                                        // The label is a countdown again until time runs out.
                                        pinTimer.setOnClickListener(null);
                                        // post runs the runnable at once, so the label switches
                                        // back without waiting a second.
                                        timerHandler.post(timerRunnable);
                                    }
                                    else
                                        showAlert(response.body().Message);
                                }
                                else
                                    showAlert(getString(R.string.APP_ERROR));
                            }

                            @Override
                            public void onFailure(Call<BaseResponse> call, Throwable t) {
                                // On a network failure the link stays clickable, so the user can
                                // try again.
                                FirebaseCrashlytics.getInstance().recordException(t);
                                hideLoading();
                                showAlert(getString(R.string.CONNECTION_ERROR));
                            }
                        });
                    }
                });
            }
        }
    };

    private BroadcastReceiver receiver = null;
    private static final int SMS_CONSENT_REQUEST = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_auth);
        ButterKnife.bind(this);

        loggedIn = getIntent().getBooleanExtra("logged", false);

        shake  = AnimationUtils.loadAnimation(this, R.anim.shake);

        action.setEnabled(false);
        pinLayout.setVisibility(View.GONE);

        // Registering the field lets ccp combine the chosen country code with the typed digits,
        // which isValidFullNumber and getFullNumberWithPlus rely on.
        ccp.registerCarrierNumberEditText(phone);
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each edit re-validates the number, and both the border drawable and whether
                // action is enabled follow the result.
                isPhoneValid = ccp.isValidFullNumber();
                if(isPhoneValid) {
                    phone.setBackgroundResource(R.drawable.edt_auth_2border);
                    action.setEnabled(true);
                } else {
                    phone.setBackgroundResource(R.drawable.edt_auth_2border_invalid);
                    action.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        pinEntry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // With fewer than four characters action stays disabled. At four or more the
                // keyboard is toggled and onClick is called directly, so a code filled from the
                // SMS is sent without a tap. onClick itself calls auth only at exactly four; any
                // other length shakes the field.
                if (charSequence.length() < 4) {
                    action.setEnabled(false);
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                    action.setEnabled(true);
                    tempThis.onClick(action);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        pinEntry.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME send key also goes through onClick. Returning true consumes every editor
                // action, not only send.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    onClick(action);
                }
                return true;
            }
        });
    }

    /**
     * Listens for SMS_RETRIEVED_ACTION, and registers with SEND_PERMISSION so that only senders
     * holding that permission can deliver the broadcast.
     */
    void registerSmsReceiver() {
        // A second start of listening replaces the receiver of the first.
        unregisterSmsReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = intent.getExtras();
                // EXTRA_STATUS carries the outcome; a null status, or any status other than
                // SUCCESS or TIMEOUT, is ignored and the receiver stays registered.
                Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                if (smsRetrieverStatus != null) {
                    switch (smsRetrieverStatus.getStatusCode()) {
                        case CommonStatusCodes.SUCCESS:
                            // Get consent intent
                            Intent consentIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                            // The consent screen's result comes back in onActivityResult under
                            // SMS_CONSENT_REQUEST. Unregistering afterwards means each start
                            // handles at most one message.
                            startActivityForResult(consentIntent, SMS_CONSENT_REQUEST);
                            // to receive the consent intent
                            // and then end listening
                            unregisterSmsReceiver();
                            break;
                        // The listening window ended without a message; a later startSmsRetriever
                        // call listens again.
                        case CommonStatusCodes.TIMEOUT:
                            // otherwise, close the receiver
                            unregisterSmsReceiver();
                            break;
                    }
                }
            }
        };

        registerReceiver(receiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);
    }

    /**
     * Passing null as the sender lets a message from any sender qualify. The receiver is
     * registered only when the task succeeds, so if the start fails, nothing listens.
     */
    void startSmsRetriever() {
        SmsRetrieverClient client = SmsRetriever.getClient(this);
        Task<Void> task = client.startSmsUserConsent(null);
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                tempThis.registerSmsReceiver();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A refused consent (result not RESULT_OK) leaves the PIN field for manual entry.
        if (requestCode == SMS_CONSENT_REQUEST) {
            if (resultCode == RESULT_OK) {
                String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);

                // Takes the first run of four digits. "Your code 4821, valid 2 min" gives "4821",
                // and "123456" gives "1234". setText then fires the PIN watcher, which submits the
                // code.
                Pattern pattern = Pattern.compile("\\d{4}");
                Matcher matcher = pattern.matcher(message);

                if (matcher.find())
                {
                    String code = matcher.group();
                    pinEntry.setText(code);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver and pending countdown ticks so neither calls back into a destroyed
        // activity.
        unregisterSmsReceiver();
        timerHandler.removeCallbacks(timerRunnable);
        super.onDestroy();
    }

    /**
     * The null check lets this run repeatedly; it is called from the receiver,
     * registerSmsReceiver, revertAuthState and onDestroy.
     */
    private void unregisterSmsReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Reached from the action button, the end icon, the PIN watcher and the IME send key.
     */
    @OnClick({R.id.action, R.id.icon_end})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action:
                if (mStateAuthenticate) {
                    if (pinEntry.length() == 4) {
                        auth();
                    } else
                        pinEntry.startAnimation(shake);
                } else {
                    if (isPhoneValid) {
                        // Locking the number, the picker and action stops a second request while
                        // the first is in flight; only revertAuthState unlocks them.
                        phone.setEnabled(false);
                        ccp.setCcpClickable(false);
                        action.setEnabled(false);
                        if (loggedIn) {
                            editPhone();
                        } else  {
                            login();
                        }
                    } else {
                        phone.setBackgroundResource(R.drawable.edt_auth_2border_invalid);
                        phone.startAnimation(shake);
                    }
                }
                break;
            // In the PIN stage the end icon returns to the phone stage; otherwise it calls
            // endActivity.
            case R.id.icon_end:
                if (mStateAuthenticate)
                    revertAuthState();
                else
                    endActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the number with AppManager's secureId and token. SMS listening starts before the
     * request is queued, and openCode starts it again on success.
     */
    private void login() {
        final LoginPhoneRequest request = new LoginPhoneRequest(ccp.getFullNumberWithPlus(), AppManager.secureId, AppManager.token);
        Call<BaseResponse> loginWithPhone = AppManager.apiService.loginWithPhone(request);

        showLoading();

        // Listen for the incoming SMS code
        startSmsRetriever();

        loginWithPhone.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                hideLoading();
                // A successful transport with HTTP 200 leads to openCode whatever the body Code;
                // the countdown is started only when that Code is 200. Any other status, or a
                // network failure, returns to the phone stage.
                if (response.isSuccessful() && response.code() == HttpURLConnection.HTTP_OK) {
                    if(response.body().Code == HttpURLConnection.HTTP_OK)
                        startTime = System.currentTimeMillis();
                    else
                        showAlert(response.body().Message);
                    openCode();
                } else {
                    showAlert(getString(R.string.APP_ERROR));
                    revertAuthState();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
                hideLoading();
                showAlert(getString(R.string.CONNECTION_ERROR));
                revertAuthState();
            }
        });
    }

    private void auth() {
        // Sends the picker's number together with the PIN field's text.
        final AuthPhoneWithCodeRequest request = new AuthPhoneWithCodeRequest(ccp.getFullNumberWithPlus(), pinEntry.getText().toString(), AppManager.secureId, AppManager.token);
        Call<UserResponse> authPhoneWithCode = AppManager.apiService.authPhoneWithCode(request);

        showLoading();
        authPhoneWithCode.enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                hideLoading();
                if (response.isSuccessful() && response.code() == HttpURLConnection.HTTP_OK) {
                    if(response.body().Code == HttpURLConnection.HTTP_OK) {
                        // A 200 reply without a user object leaves the screen unchanged after
                        // loading is hidden.
                        AppManager.user = response.body().user;
                        if(AppManager.user != null) {
                            AppManager.loggedOut = false;
                            AppManager.storeUser(AppManager.user);

                            // Routing: loggedIn finishes this screen. Otherwise, a non-empty name
                            // and lastName with a non-empty userPhoto opens the dashboard; the
                            // same names with no photo opens the photo screen; and a missing name
                            // or lastName opens registration.
                            if (loggedIn)
                                finish();
                            else {
                                if (AppManager.user.name != null && !AppManager.user.name.isEmpty() && AppManager.user.lastName != null && !AppManager.user.lastName.isEmpty()) {
                                    if (AppManager.user.userPhoto != null && !AppManager.user.userPhoto.isEmpty())
                                        openDashboard();
                                    else
                                        openPhoto();
                                } else {
                                    openRegister();
                                }
                            }
                        }
                    }
                    else
                        showAlert(response.body().Message);
                } else {
                    // An HTTP error keeps the PIN stage for another attempt, while a network
                    // failure below reverts to the phone stage.
                    showAlert(getString(R.string.APP_ERROR));
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
                revertAuthState();
                hideLoading();
                showAlert(getString(R.string.CONNECTION_ERROR));
            }
        });
    }

    void editPhone() {
        // Reads AppManager.user.fBID, so a user must already be loaded. Every outcome other than
        // success shows an alert and finishes the screen.
        final EditPhoneRequest request = new EditPhoneRequest(AppManager.user.fBID, ccp.getFullNumberWithPlus(), AppManager.token, AppManager.secureId);
        AppManager.apiService.editPhone(request).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    if(response.body().Code == HttpURLConnection.HTTP_OK) {
                        // startTime is set before openCode so the countdown starts from the full
                        // two minutes.
                        startTime = System.currentTimeMillis();
                        openCode();
                    }
                    else {
                        showAlert(response.body().Message);
                        finish();
                    }
                }
                else {
                    showAlert(getString(R.string.APP_ERROR));
                    finish();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
                hideLoading();
                finish();
                showAlert(getString(R.string.CONNECTION_ERROR));
            }
        });
    }

    void openCode() {
        // Enters the PIN stage. If listening is already active, registerSmsReceiver replaces the
        // earlier receiver.
        pinLayout.setVisibility(View.VISIBLE);
        timerHandler.post(timerRunnable);
        mStateAuthenticate = true;

        // Listen for the incoming SMS code
        startSmsRetriever();
    }

    void openDashboard() {
        Intent mainActivity = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK makes MainActivity the only activity in a fresh task, so Back
        // cannot return here.
        mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainActivity);
    }

    void openPhoto() {
        Intent photoActivity = new Intent(this, ProfilePhotoActivity.class);
        photoActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(photoActivity);
    }

    void openRegister() {
        // Pushed without clearing flags, so this activity stays beneath the register screen and
        // passes the number in the "phone" extra.
        Intent registerActivity = new Intent(this, AuthRegisterActivity.class);
        registerActivity.putExtra("phone", ccp.getFullNumberWithPlus());
        startActivity(registerActivity);
    }

    void revertAuthState() {
        // Undoes openCode and the locking done in onClick: hides and clears the PIN, unlocks the
        // inputs, stops the countdown and SMS listening, and returns to the phone stage.
        pinLayout.setVisibility(View.GONE);
        pinEntry.setText("");
        phone.setEnabled(true);
        ccp.setCcpClickable(true);
        action.setEnabled(true);
        timerHandler.removeCallbacks(timerRunnable);

        mStateAuthenticate = false;
        unregisterSmsReceiver();
    }
}
