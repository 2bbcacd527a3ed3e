/*
 * Sends delete and report requests for photos that users uploaded, using session data from
 * AppManager, and shows the outcome as alerts on the calling activity. Both methods enqueue
 * through CallUtils.enqueueWithRetry. Network failures only reach Crashlytics and raise no alert.
 */
package tr.com.quadevel.photier.Core.Api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tr.com.quadevel.photier.BaseActivity;
import tr.com.quadevel.photier.Core.Api.Helper.CallUtils;
import tr.com.quadevel.photier.Core.Api.Request.DeleteUserPhotoRequest;
import tr.com.quadevel.photier.Core.Api.Request.ReportUserPhotoRequest;
import tr.com.quadevel.photier.Core.Api.Response.BaseResponse;
import tr.com.quadevel.photier.Core.AppManager;

public class UserPhotoUploadService {
    
    /**
     * context must be a BaseActivity because it is cast to show alerts. invokeAfterSuccess runs
     * only when the HTTP status and the API Code are both 200, and its Boolean result is ignored.
     */
    public static void deleteUserPhoto(final Context context, Integer photoId, final Callable<Boolean> invokeAfterSuccess) {
        DeleteUserPhotoRequest request = new DeleteUserPhotoRequest(AppManager.user.fBID, photoId, AppManager.secureId, AppManager.token);
        Call<BaseResponse> call = AppManager.apiService.deleteUserPhoto(request);
        CallUtils.enqueueWithRetry(call, new Callback<BaseResponse>() {

            @Override
            public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                // A non-200 HTTP status shows response.message(), which is the HTTP reason phrase
                // rather than a server-written message.
                if (response.code() == 200) {
                    // An HTTP 200 carrying any other API Code shows the server's Message instead
                    // of running the callback.
                    if (response.body().Code == 200) {

                        try {
                            // Exceptions thrown by the callback are printed and not passed on.
                            invokeAfterSuccess.call();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        ((BaseActivity) context).showAlert(response.body().Message);
                    }

                } else {
                    ((BaseActivity) context).showAlert(response.message());
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }
    
    
    /**
     * context must be a BaseActivity. Nothing runs after success beyond the alert.
     */
    public static void reportUserPhoto(final Context context, Integer photoId) {
        ReportUserPhotoRequest request = new ReportUserPhotoRequest(photoId, AppManager.secureId, AppManager.token);
        Call<BaseResponse> call = AppManager.apiService.reportUserPhoto(request);
        CallUtils.enqueueWithRetry(call, new Callback<BaseResponse>() {

            @Override
            public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                // On HTTP 200 the server's Message is shown whatever the API Code, so this one
                // alert carries both confirmations and error text. Any other status shows the HTTP
                // reason phrase.
                if (response.code() == 200) {

                    ((BaseActivity) context).showAlert(response.body().Message);
                    
                } else {
                    ((BaseActivity) context).showAlert(response.message());
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

}
