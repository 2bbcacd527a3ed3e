package tr.com.quadevel.photier;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tr.com.quadevel.photier.Core.Api.Helper.CallUtils;
import tr.com.quadevel.photier.Core.Api.Model.Alert;
import tr.com.quadevel.photier.Core.Api.Response.BaseResponse;
import tr.com.quadevel.photier.Core.AppManager;

/**
 * Base of the app's activities: a loading dialog that network callbacks may show and hide from
 * any thread (a show while it shows keeps the one dialog; one hide closes it), alerts, and the
 * server's alerts that need confirming.
 */
public class BaseActivity extends AppCompatActivity {
    private static final int ALERT_RESULT_REQUEST = 998;
    private static final int SERVER_ALERT_REQUEST = 3000;

    protected String TAG = getClass().getSimpleName();

    private volatile boolean loading = false;
    private ProgressDialog loadingDialog;

    private final Map<Integer, Alert> openServerAlerts = new HashMap<>();
    private int nextServerAlertRequest = SERVER_ALERT_REQUEST;

    public void showLoading() {
        loading = true;
        runOnUiThread(this::updateLoading);
    }

    public void hideLoading() {
        loading = false;
        runOnUiThread(this::updateLoading);
    }

    /**
     * Runs on the UI thread and brings the dialog in line with the current state.
     */
    private void updateLoading() {
        if (loading) {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(this);
                loadingDialog.setMessage(getString(R.string.core_loading));
                loadingDialog.setCancelable(false);
            }
            if (!loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.show();
            }
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showAlert(String message) {
        showAlert(null, message, false);
    }

    public void showAlert(String title, String message) {
        showAlert(title, message, false);
    }

    /**
     * With forResult, AlertActivity shows the message and reports back under request code 998;
     * otherwise a dialog shows it.
     */
    public void showAlert(String title, String message, boolean forResult) {
        runOnUiThread(() -> {
            if (forResult) {
                Intent intent = new Intent(this, AlertActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("desc", message);
                startActivityForResult(intent, ALERT_RESULT_REQUEST);
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(R.string.core_alert_ok, null)
                        .show();
            }
        });
    }

    /**
     * Shows an alert from the server in AlertActivity. Once the user confirms it, the server is
     * told it was seen; a link, when the alert has one, is offered as the second choice.
     */
    public void showAlert(Alert alert) {
        runOnUiThread(() -> {
            Intent intent = new Intent(this, AlertActivity.class);
            intent.putExtra("desc", alert.Message);
            intent.putExtra("yes", getString(R.string.core_alert_ok));
            if (alert.MoreLink != null && !alert.MoreLink.isEmpty()) {
                intent.putExtra("yesNo", true);
                intent.putExtra("no", getString(R.string.core_alert_more));
            }
            int requestCode = nextServerAlertRequest++;
            openServerAlerts.put(requestCode, alert);
            startActivityForResult(intent, requestCode);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Alert alert = openServerAlerts.remove(requestCode);
        if (alert == null || resultCode != RESULT_OK || data == null) {
            return;
        }
        if (data.getBooleanExtra("result", false)) {
            confirmAlertSeen(alert.Guid);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(alert.MoreLink)));
        }
    }

    /**
     * Marks a server alert as seen, so it is not sent again.
     */
    public void confirmAlertSeen(String guid) {
        MediaType textType = MediaType.parse("multipart/form-data");
        Call<BaseResponse> call = AppManager.apiService.confirmAlertSeen(
                RequestBody.create(textType, String.valueOf(AppManager.user.fBID)),
                RequestBody.create(textType, guid),
                RequestBody.create(textType, AppManager.secureId),
                RequestBody.create(textType, AppManager.token));
        CallUtils.enqueueWithRetry(call, new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    public void endActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
