/*
 * Serves as the launch screen: it records join links that arrive with the app, renews the API
 * token and then opens the next screen. onCreate reads the link in the intent data, sets the
 * country flag and starts a Firebase Dynamic Links lookup. It also stores any eventID extra and
 * then calls getToken. Once the token arrives, getToken either signs in through loginWithCode with
 * the email and code taken from the link, or picks a screen from the cached user. State is shared
 * through AppManager's static token, user and loggedOut fields and through the
 * UniversalPreferences keys "eventQrCodes" and "eventID".
 */
package tr.com.quadevel.photier;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tr.com.quadevel.photier.Core.Api.Helper.CallUtils;
import tr.com.quadevel.photier.Core.Api.Model.DeepLinkEvent;
import tr.com.quadevel.photier.Core.Api.Request.AuthWithCodeRequest;
import tr.com.quadevel.photier.Core.Api.Request.TokenRequest;
import tr.com.quadevel.photier.Core.Api.Response.TokenResponse;
import tr.com.quadevel.photier.Core.Api.Response.UserResponse;
import tr.com.quadevel.photier.Core.AppManager;
import tr.com.quadevel.photier.Core.Log;
import tr.com.quadevel.photier.Core.Utils.universalpreferences.UniversalPreferences;

public class SplashActivity extends BaseActivity {

    /**
     * Filled from the "email" and "code" query parameters of an app link, and later passed to
     * loginWithCode.
     */
    String code, email;
    /**
     * True only when the intent's link carries an "email" parameter; getToken then signs in by
     * code instead of using the cached user.
     */
    Boolean startFromQuery = false;
    SplashActivity tempThis = this;
    /**
     * Set before the dynamic-link lookup resolves, so its callback can skip a link that
     * processJoinLink already recorded from the intent data.
     */
    Boolean hadAppLink = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        // setNavigationBarColor exists only from API 21, so older devices keep their default bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorAccent));
        }

        // handled application link here
        Intent intent = getIntent();
        // Holds the URL the app was opened with, or null for a normal launch from the home screen.
        Uri applicationData = intent.getData();

        // check if user is from Turkey
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country is a lowercase ISO code such as "tr". When it is empty, the fallback
        // takes all locale tags on API 24+, for example "tr-TR,en-US", and only the primary
        // language, for example "tr", below that.
        String countryCode = tm.getSimCountryIso();
        if (countryCode == null || countryCode.isEmpty()){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                countryCode = Resources.getSystem().getConfiguration().getLocales().toLanguageTags();
            }else{
                countryCode = Resources.getSystem().getConfiguration().locale.getLanguage();
            }
        }
        // The match is a case-sensitive substring test: SIM "tr" or tags "en-US,tr-TR" give true,
        // while "de-DE" gives false.
        AppManager.isCountryTurkey = countryCode.contains("tr");

        // check if app launched via application links
        if (applicationData != null && applicationData.getEncodedPath() != null) {
            hadAppLink = true;
            if (applicationData.getQueryParameter("email") != null) {
                startFromQuery = true;
                try {
                    email = applicationData.getQueryParameter("email");
                } catch (NullPointerException e) {
                    Log.e(TAG, e.toString());
                }
                code = applicationData.getQueryParameter("code");
            }

            // Runs for every app link, with or without the email query, so a join path is stored
            // even when no sign-in follows.
            processJoinLink(applicationData);
        }

        // Resolves the same intent asynchronously. Because the listeners are bound to this
        // activity, they are dropped when it stops, and getToken below does not wait for them.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }
                        // A link already handled from the intent data is not stored a second time.
                        if (deepLink != null && !hadAppLink) {
                            if (processJoinLink(deepLink)) {
                                // Subscribers are told only when a new join code was actually
                                // appended to "eventQrCodes".
                                AppManager.bus.post(DeepLinkEvent.instance);
                            }
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    // A failed lookup is ignored, and startup carries on through getToken.
                    @Override
                    public void onFailure(Exception e) {

                    }
                });

        Bundle extras = intent.getExtras();
        // The extra must be a decimal string: "42" is stored as the int 42, and a non-numeric
        // value makes parseInt throw.
        if (extras != null && extras.getString("eventID") != null) {
            UniversalPreferences preferences = UniversalPreferences.getInstance();
            preferences.put("eventID", Integer.parseInt(extras.getString("eventID")));
        }

        getToken();
    }

    /**
     * Appends the last path segment to the comma-joined "eventQrCodes" preference. Stored "A1" plus
     * new "B2" gives "A1,B2". Repeats are appended again. Returns false for null or non-join URIs.
     */
    boolean processJoinLink(Uri applicationData) {
        if (applicationData == null) {
            return false;
        }
        // Two shapes match. One is any path starting with "/Events/Join", so
        // ".../Events/Join/AB12" stores "AB12". The other is a link on one specific short-link
        // host that has a last path segment.
        if (applicationData.getEncodedPath().startsWith("/Events/Join") || (applicationData.getAuthority() != null && applicationData.getAuthority().equals("phtr.me") && applicationData.getLastPathSegment() != null)) {
            UniversalPreferences preferences = UniversalPreferences.getInstance();
            String eventQrCodes = (String) preferences.get("eventQrCodes", "");
            String newQrCode = applicationData.getLastPathSegment();
            // An empty store gets the bare code, so the list never starts with a comma.
            if (eventQrCodes.isEmpty()) {
                preferences.put("eventQrCodes", newQrCode);
            } else {
                String[] keys = {eventQrCodes, newQrCode};
                preferences.put("eventQrCodes", TextUtils.join(",", keys));
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Renews the session token for AppManager.secureId, with the loading indicator shown until the
     * first reply, then routes the user. On success the new token is stored in AppManager.token,
     * which loginWithCode and the user-info request depend on.
     */
    void getToken() {
        TokenRequest tokenRequest = new TokenRequest(AppManager.secureId);
        Call<TokenResponse> call = AppManager.apiService.renewToken(tokenRequest);
        showLoading();
        CallUtils.enqueueWithRetry(call, new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                hideLoading();
                // Non-2xx replies end here with loading hidden and an error shown.
                if (!response.isSuccessful()) {
                    showAlert(getString(R.string.APP_ERROR));
                    return;
                }
                // Both the HTTP status and the body's Code must be 200. A 2xx status such as 204,
                // or a body Code other than 200, ends in the generic error alert.
                if (response.code() == 200 && response.body().Code == 200) {
                    AppManager.token = response.body().token;
                    if (startFromQuery) {
                        loginWithCode(code, email);
                    } else {
                        if (AppManager.user != null && !AppManager.loggedOut) {
                            // Refreshes the cached user in the background. The screen choice below
                            // does not wait for this reply and uses the cached fields instead.
                            Call<UserResponse> call2 = AppManager.apiService.getUserInfo(AppManager.user.fBID, AppManager.token, AppManager.secureId);
                            CallUtils.enqueueWithRetry(call2, new Callback<UserResponse>() {
                                @Override
                                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                                    // A non-200 HTTP reply to the refresh is dropped without any
                                    // message.
                                    if (response.code() == 200) {
                                        if (response.body().Code == 200) {
                                            AppManager.user = response.body().user;
                                            AppManager.storeUser(AppManager.user);
                                        } else {
                                            // A body Code other than 200 clears the stored user
                                            // and opens the welcome screen, even if another screen
                                            // was already started below.
                                            AppManager.loggedOut = false;
                                            AppManager.storeUser(null);
                                            openWelcome();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<UserResponse> call, Throwable t) {
                                    // A failed refresh is only recorded, because the user has
                                    // already been routed from cached data.
                                    FirebaseCrashlytics.getInstance().recordException(t);
                                    hideLoading();
                                }
                            });
                            // Both names must be non-null and non-empty to skip registration. Name
                            // "A" with last name "" still opens openRegister.
                            if (AppManager.user.name != null && !AppManager.user.name.isEmpty() && AppManager.user.lastName != null && !AppManager.user.lastName.isEmpty()) {
                                if (AppManager.user.userPhoto == null) {
                                    openPhoto();
                                } else {
                                    openDashboard();
                                }
                            } else {
                                openRegister();
                            }
                        } else {
                            openWelcome();
                        }
                    }
                } else {
                    showAlert(getString(R.string.APP_ERROR));
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                // The failure reaches this point once CallUtils.enqueueWithRetry stops retrying;
                // the user then sees only the connection alert on this screen.
                FirebaseCrashlytics.getInstance().recordException(t);
                Log.e(TAG, "GORUNTULENIYOR");
                hideLoading();
                showAlert(getString(R.string.CONNECTION_ERROR));
            }
        });
    }

    /**
     * Signs in with the email and code from the opening link, together with the device secureId
     * and the token just renewed by getToken. It must run after that renewal, or an empty token is
     * sent.
     */
    void loginWithCode(String code, String email) {
        final AuthWithCodeRequest authWithCodeRequest = new AuthWithCodeRequest(email, code, AppManager.secureId, AppManager.token);
        Call<UserResponse> call = AppManager.apiService.authWithCode(authWithCodeRequest);
        showLoading();
        CallUtils.enqueueWithRetry(call, new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                hideLoading();
                if (!response.isSuccessful()) {
                    showAlert(getString(R.string.APP_ERROR));
                    return;
                }
                // HTTP 200 with a body Code other than 200 shows the server's own Message; any
                // other status shows the generic error.
                if (response.code() == 200) {
                    if (response.body().Code == 200) {

                        AppManager.user = response.body().user;
                        // Clears the logged-out flag, so the next launch takes the cached-user
                        // path in getToken.
                        AppManager.loggedOut = false;
                        AppManager.storeUser(response.body().user);
                        // The photo screen opens when there is no photo or when the photo URL
                        // contains "asset"; otherwise the dashboard opens.
                        if (AppManager.user.userPhoto == null || AppManager.user.userPhotoUrl.contains("asset")) {
                            openPhoto();
                        } else {
                            openDashboard();
                        }
                    } else {
                        showAlert(response.body().Message);
                    }
                } else {
                    showAlert(getString(R.string.APP_ERROR));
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

    void openWelcome() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        // The flags clear the task, so the splash screen is not left on the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
    }

    void openRegister() {
        Intent intent = new Intent(this, AuthRegisterActivity.class);
        // Unlike the other openers, no flags are set here, so the splash screen stays beneath the
        // registration screen. The cached phone number is passed along.
        intent.putExtra("phone", AppManager.user.phone);
        startActivity(intent);
    }

    void openDashboard() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    void openPhoto() {
        Intent intent = new Intent(this, ProfilePhotoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
