/*
 * Collects the missing name of the signed-in user and saves it in one users/Edit call. save checks
 * both names and sends the stored user's id, e-mail and birthday with the new names and the phone
 * extra. On success it replaces AppManager.user with the server's copy, stores it, and picks the
 * next screen by whether that copy has a photo.
 */
package tr.com.quadevel.photier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tr.com.quadevel.photier.Core.Api.Helper.CallUtils;
import tr.com.quadevel.photier.Core.Api.Request.UserEditInformRequest;
import tr.com.quadevel.photier.Core.Api.Response.UserResponse;
import tr.com.quadevel.photier.Core.AppManager;

/**
 * Asks a signed-in user without a name for name and last name, saves them with users/Edit and
 * goes on to the profile photo screen, or to the dashboard when the user has a photo.
 */
public class AuthRegisterActivity extends BaseActivity {

    EditText name;
    EditText lastName;
    Button action;

    /**
     * The number the user signed in with (extra "phone"), sent with the edit.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_register);

        name = findViewById(R.id.name);
        lastName = findViewById(R.id.last_name);
        action = findViewById(R.id.action);

        // Null when the starting intent has no "phone" extra; it is passed to the request as it
        // is.
        phone = getIntent().getStringExtra("phone");

        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    void save() {
        String first = name.getText().toString().trim();
        String last = lastName.getText().toString().trim();
        // Names are trimmed first, so one made only of spaces counts as empty and nothing is sent.
        if (first.isEmpty() || last.isEmpty()) {
            showAlert(getString(R.string.signin_name_required));
            return;
        }

        // Every field except the names comes from AppManager.user, so the edit sends those values
        // back as the app last stored them.
        UserEditInformRequest request = new UserEditInformRequest(AppManager.user.fBID, first, last, AppManager.user.email, phone, AppManager.user.birthday, AppManager.token, AppManager.secureId);
        Call<UserResponse> apiCall = AppManager.apiService.editUserData(request);

        showLoading();
        CallUtils.enqueueWithRetry(apiCall, new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                hideLoading();
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    if (response.body().Code == HttpURLConnection.HTTP_OK) {
                        // The server's user replaces the one in memory and is stored, so the next
                        // screen and later launches see the saved names.
                        AppManager.user = response.body().user;
                        AppManager.storeUser(AppManager.user);

                        // A null userPhoto and an empty one both count as no photo and lead to
                        // ProfilePhotoActivity.
                        if (AppManager.user.userPhoto != null && !AppManager.user.userPhoto.isEmpty())
                            openNext(MainActivity.class);
                        else
                            openNext(ProfilePhotoActivity.class);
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

    /**
     * Clears the task, so Back does not return to the sign-in screens.
     */
    void openNext(Class<?> activity) {
        Intent intent = new Intent(this, activity);
        // CLEAR_TASK works only together with NEW_TASK; the pair empties the task so the opened
        // screen becomes its only one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
