/*
 * Wraps small API calls. Each method builds a request from its arguments plus the session values
 * held in AppManager (token, secureId and user), enqueues it through CallUtils.enqueueWithRetry,
 * and reacts in the callback. Notification results are posted to AppManager.bus as
 * Messages.Notification with an unseen count, while deleteEvent drives the MainActivity loading
 * indicator and alerts. Every failure callback records the throwable with Crashlytics.
 * AppManager.apiService must be set first, and the methods that read AppManager.user need it to be
 * non-null.
 */
package tr.com.quadevel.photier.Core.Api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tr.com.quadevel.photier.Core.Api.Helper.CallUtils;
import tr.com.quadevel.photier.Core.Api.Model.Notification;
import tr.com.quadevel.photier.Core.Api.Model.NotificationDate;
import tr.com.quadevel.photier.Core.Api.Request.EventLeaveRequest;
import tr.com.quadevel.photier.Core.Api.Request.NotificationAllSeenRequest;
import tr.com.quadevel.photier.Core.Api.Request.NotificationSeenRequest;
import tr.com.quadevel.photier.Core.Api.Request.PushRequest;
import tr.com.quadevel.photier.Core.Api.Response.BaseResponse;
import tr.com.quadevel.photier.Core.Api.Response.NotificationResponse;
import tr.com.quadevel.photier.Core.AppManager;
import tr.com.quadevel.photier.Core.Messages;
import tr.com.quadevel.photier.MainActivity;
import tr.com.quadevel.photier.R;

public class LittleServices {

    /**
     * The request takes its values in the order guid, udid, token. Nothing further happens on any
     * response, and failures reach only Crashlytics.
     */
    public static void sendSeenReport(Integer guid, String udid, String token) {
        NotificationSeenRequest request = new NotificationSeenRequest(guid, udid, token);
        Call<BaseResponse> call = AppManager.apiService.sendSeen(request);
        CallUtils.enqueueWithRetry(call, new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                if (!response.isSuccessful()) return;
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    /**
     * Fetches every notification for the user and posts how many are unseen.
     */
    public static void updateNotifications(Long fbID) {
        Call<NotificationResponse> call = AppManager.apiService.getNotifications(fbID, AppManager.token, AppManager.secureId);
        CallUtils.enqueueWithRetry(call, new Callback<NotificationResponse>() {
            @Override
            public void onResponse(@NonNull Call<NotificationResponse> call, @NonNull Response<NotificationResponse> response) {
                // Both the HTTP status and the API Code in the body must be 200. Any other
                // response posts nothing, so subscribers keep the last count they received.
                if ((response.code() != 200) || (response.body().Code != 200)) return;
                // Counts across all date groups; for example, groups [seen, unseen] and [unseen]
                // give 2.
                Integer unseen = 0;

                if (response.body().notificationData.size() > 0) {
                    for (NotificationDate data : response.body().notificationData) {
                        for (Notification notification : data.notifications) {
                            if (!notification.isSeen) {
                                unseen++;
                            }
                        }
                    }
                    AppManager.bus.post(new Messages.Notification(unseen));
                } else {
                    // With no groups, this still posts the initial count of 0, so subscribers hear
                    // from every 200 response.
                    AppManager.bus.post(new Messages.Notification(unseen));
                }
            }

            @Override
            public void onFailure(@NonNull Call<NotificationResponse> call, @NonNull Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    /**
     * Marks all notifications as seen on the server and, on any 2xx, resets the count locally
     * without fetching it again.
     */
    public static void markAllNotificationsAsSeen(Long fbID) {
        NotificationAllSeenRequest request = new NotificationAllSeenRequest(fbID, AppManager.secureId, AppManager.token);
        Call<BaseResponse> call = AppManager.apiService.sendAllSeen(request);
        CallUtils.enqueueWithRetry(call, new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                if (!response.isSuccessful()) return;
                // Posts 0 directly rather than calling updateNotifications, which saves a second
                // request.
                AppManager.bus.post(new Messages.Notification(0));
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
            }

        });
    }

    /**
     * Registers deviceId for push, tagged with the logged-in user's fBID, the session values and
     * the constant 1. AppManager.user must be set before this runs.
     */
    public static void createPushKey(String deviceId) {
        PushRequest request = new PushRequest(deviceId, AppManager.secureId, AppManager.token, AppManager.user.fBID, 1);
        Call<BaseResponse> call = AppManager.apiService.registerPushNotification(request);
        CallUtils.enqueueWithRetry(call, new Callback<BaseResponse>() {

            @Override
            public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                // Only HTTP 200 continues past this point.
                if (response.code() != 200) return;
                // The result code is read but not acted upon
                response.body().Code.intValue();
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    
    /**
     * Sends an EventLeaveRequest for the given id to events/Leave. context must be a MainActivity,
     * since it is cast for the loading indicator and alerts. invokeAfterSuccess runs only when
     * both the HTTP status and the API Code are 200, and its Boolean result is ignored.
     */
    public static void deleteEvent(final Context context, Integer id, final Callable<Boolean> invokeAfterSuccess) {
        EventLeaveRequest request = new EventLeaveRequest(id, AppManager.user.fBID, AppManager.secureId, AppManager.token);
        Call<BaseResponse> call = AppManager.apiService.eventLeave(request);
        ((MainActivity) context).showLoading();
        // Loading is shown before enqueueing and hidden first thing in both callbacks, so it is
        // cleared on every outcome.
        CallUtils.enqueueWithRetry(call, new Callback<BaseResponse>() {

            @Override
            public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                ((MainActivity) context).hideLoading();
                // A non-2xx response hides the loading indicator but shows no alert.
                if (!response.isSuccessful()) return;
                int code = response.code();
                Integer apiCode = response.body().Code;
                String message = response.body().Message;

                // A 2xx status other than 200, or an API Code other than 200, falls into the alert
                // branch with the server's Message.
                if ((code == 200) && (apiCode == 200)) {

                    try {
                        // Exceptions thrown by the callback are printed and not passed on to the
                        // caller.
                        invokeAfterSuccess.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    ((MainActivity) context).showAlert(message);
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
                ((MainActivity) context).hideLoading();
                // Wrapping t in a new Exception makes getMessage return t.toString(), so the alert
                // shows the class name and then the message, for example
                // "java.net.SocketTimeoutException: timeout".
                String message = new Exception(t).getMessage();
                ((MainActivity) context).showAlert(context.getString(R.string.CONNECTION_ERROR) + "\n" + message);
            }
        });
    }
}
