/*
 * Shows the user held in AppManager.user, loads that user's orders, and offers three actions wired
 * in onCreateView: a dialog to change the e-mail address, PhoneAuthActivity to change the phone
 * number, and the account-deletion page returned by the server. Each server call goes through
 * CallUtils.enqueueWithRetry with the user's fBID, AppManager.token and AppManager.secureId.
 * mainActivity is set in onAttach and cleared in onDetach, and the callbacks that touch views
 * return early when it is null. A successful e-mail change updates AppManager.user, stores it and
 * updates the text on screen.
 */
package tr.com.quadevel.photier;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tr.com.quadevel.photier.Adapter.OrderAdapter;
import tr.com.quadevel.photier.Core.Api.Helper.CallUtils;
import tr.com.quadevel.photier.Core.Api.Request.EditEmailRequest;
import tr.com.quadevel.photier.Core.Api.Response.BaseResponse;
import tr.com.quadevel.photier.Core.Api.Response.OrderResponse;
import tr.com.quadevel.photier.Core.AppManager;

/**
 * The signed-in user's profile: photo, name, e-mail and phone with their change actions, the
 * user's orders and the account-deletion page.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener {

    ImageView profilePhoto;
    TextView profileName;
    TextView profileEmail;
    TextView profilePhone;
    /**
     * Filled with an OrderAdapter only after a successful orders call; ordersEmpty is shown in its
     * place when that call returns no orders.
     */
    ListView orderList;
    TextView ordersEmpty;

    private Context context;
    /**
     * Stays null when the host is not a MainActivity, and is set back to null in onDetach.
     */
    private MainActivity mainActivity;

    public ProfileFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
        mainActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        profilePhoto = rootView.findViewById(R.id.profile_photo);
        profileName = rootView.findViewById(R.id.profile_name);
        profileEmail = rootView.findViewById(R.id.profile_email);
        profilePhone = rootView.findViewById(R.id.profile_phone);
        orderList = rootView.findViewById(R.id.order_list);
        ordersEmpty = rootView.findViewById(R.id.orders_empty);

        // All three buttons share this fragment's onClick, which tells them apart by view id.
        rootView.findViewById(R.id.change_email).setOnClickListener(this);
        rootView.findViewById(R.id.change_phone).setOnClickListener(this);
        rootView.findViewById(R.id.delete_account).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The phone screen replaces AppManager.user, so the fields are filled on every resume.
        showUser();
        // Orders load quietly on each resume, without the loading indicator and without alerts.
        loadOrders(AppManager.user.fBID);
    }

    private void showUser() {
        // The photo is cropped to a circle and loaded by Glide with this fragment's lifecycle, so
        // the load stops when the fragment goes away.
        Glide.with(this).load(AppManager.user.userPhotoUrl).circleCrop().into(profilePhoto);
        profileName.setText(AppManager.user.fullName);
        profileEmail.setText(AppManager.user.email);
        profilePhone.setText(AppManager.user.phone);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.change_email:
                askEmail();
                break;
            case R.id.change_phone:
                Intent phoneIntent = new Intent(getActivity(), PhoneAuthActivity.class);
                // WelcomeActivity opens the same screen with no extras; here logged is set to
                // true.
                phoneIntent.putExtra("logged", true);
                startActivity(phoneIntent);
                break;
            case R.id.delete_account:
                openDeletePage();
                break;
        }
    }

    private void askEmail() {
        // The field starts with the current address, so the user edits it rather than typing it
        // again.
        final EditText emailInput = new EditText(context);
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailInput.setText(AppManager.user.email);
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.PROFILE_CHANGE_EMAIL))
                .setView(emailInput)
                .setPositiveButton(getString(R.string.CHANGE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is only trimmed before sending; whether it is accepted is left
                        // to the server's Code and Message.
                        editEmail(emailInput.getText().toString().trim());
                    }
                })
                .setNegativeButton(getString(R.string.CANCEL), null)
                .show();
    }

    private void editEmail(final String email) {
        // The request carries the user's fBID, the new address and the session's token and
        // secureId.
        EditEmailRequest request = new EditEmailRequest(AppManager.user.fBID, email, AppManager.token, AppManager.secureId);
        Call<BaseResponse> call = AppManager.apiService.editEmail(request);
        mainActivity.showLoading();
        CallUtils.enqueueWithRetry(call, new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (mainActivity == null)
                    return;
                mainActivity.hideLoading();
                // Only an HTTP 200 goes on to read the body; any other status gets the generic app
                // error.
                if (response.code() != 200) {
                    mainActivity.showAlert(getString(R.string.APP_ERROR));
                    return;
                }
                // The user is stored and the label updated only when the body's Code is 200, so a
                // refused address leaves the stored user unchanged.
                if (response.body().Code == 200) {
                    AppManager.user.email = email;
                    AppManager.storeUser(AppManager.user);
                    profileEmail.setText(email);
                }
                // Any non-empty server message is shown, whether the change succeeded or not.
                if (response.body().Message != null && !response.body().Message.isEmpty()) {
                    mainActivity.showAlert(response.body().Message);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
                if (mainActivity == null)
                    return;
                mainActivity.hideLoading();
                mainActivity.showAlert(getString(R.string.CONNECTION_ERROR));
            }
        });
    }

    private void loadOrders(Long fbID) {
        Call<OrderResponse> call = AppManager.apiService.getUserOrders(fbID, AppManager.token, AppManager.secureId);
        CallUtils.enqueueWithRetry(call, new Callback<OrderResponse>() {
            @Override
            public void onResponse(Call<OrderResponse> call, Response<OrderResponse> response) {
                if (mainActivity == null)
                    return;
                // On any other reply nothing changes, so the list keeps whatever adapter it had
                // before.
                if (response.code() == 200 && response.body().Code == 200) {
                    orderList.setAdapter(new OrderAdapter(context, response.body().orders));
                    // The empty text appears only when the orders list has zero entries.
                    ordersEmpty.setVisibility(response.body().orders.size() > 0 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<OrderResponse> call, Throwable t) {
                // A failure is only recorded; the profile stays on screen without an alert.
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    /**
     * users/Delete answers with a page of its own, shown as HTML in WebViewActivity.
     */
    private void openDeletePage() {
        // The three values are sent as separate text parts; fBID is turned into its decimal text
        // first, so an fBID of 42 is sent as 42.
        RequestBody fbID = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(AppManager.user.fBID));
        RequestBody udid = RequestBody.create(MediaType.parse("multipart/form-data"), AppManager.secureId);
        RequestBody token = RequestBody.create(MediaType.parse("multipart/form-data"), AppManager.token);
        Call<ResponseBody> call = AppManager.apiService.getDeletePromptPage(fbID, udid, token);
        mainActivity.showLoading();
        CallUtils.enqueueWithRetry(call, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (mainActivity == null)
                    return;
                mainActivity.hideLoading();
                // Any 2xx status counts as success here, unlike the other calls in this fragment,
                // which require exactly 200 and a body Code of 200.
                if (!response.isSuccessful()) {
                    mainActivity.showAlert(getString(R.string.APP_ERROR));
                    return;
                }
                try {
                    Intent intent = new Intent(mainActivity, WebViewActivity.class);
                    intent.putExtra("title", getString(R.string.PROFILE_DELETE_ACCOUNT));
                    // string() reads the whole body into memory and can throw IOException while
                    // reading, which is handled in the catch below.
                    intent.putExtra("html", response.body().string());
                    startActivity(intent);
                } catch (IOException e) {
                    // A read failure is recorded and shown as the generic app error, and no page
                    // is opened.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    mainActivity.showAlert(getString(R.string.APP_ERROR));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
                if (mainActivity == null)
                    return;
                mainActivity.hideLoading();
                mainActivity.showAlert(getString(R.string.CONNECTION_ERROR));
            }
        });
    }
}
