package tr.com.quadevel.photier.Core;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tr.com.quadevel.photier.Core.Api.ApiInterface;
import tr.com.quadevel.photier.Core.Api.Helper.CallUtils;
import tr.com.quadevel.photier.Core.Api.Model.Event;
import tr.com.quadevel.photier.Core.Api.Model.EventPackage;
import tr.com.quadevel.photier.Core.Api.Model.Photo;
import tr.com.quadevel.photier.Core.Api.Model.PromotionCode;
import tr.com.quadevel.photier.Core.Api.Model.User;
import tr.com.quadevel.photier.Core.Api.Response.BaseResponse;
import tr.com.quadevel.photier.Core.Api.Response.PromotionCodeResponse;
import tr.com.quadevel.photier.Core.Api.ServiceGenerator;
import tr.com.quadevel.photier.Core.Utils.UniqueHelper;
import tr.com.quadevel.photier.Core.Utils.universalpreferences.UniversalPreferences;
import tr.com.quadevel.photier.WelcomeActivity;

/**
 * Session state shared by every screen: the signed-in user, the API token and device id, the
 * API service, the event bus and the basket. initialize runs once from MainApplication.
 */
public class AppManager {
    private static final String USER_KEY = "user";
    static final String FEATURE_USER_UPLOAD = "UserUpload";
    static final String FEATURE_ACCESSORY_RECOGNITION = "AccessoryRecognition";

    public static User user;
    public static String token;
    public static String secureId;
    public static boolean loggedOut = false;
    public static boolean isCountryTurkey = false;

    public static ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);

    /**
     * Network callbacks post from background threads, so the bus accepts any thread.
     */
    public static Bus bus = new Bus(ThreadEnforcer.ANY);

    public static Event tempSelectedEvent;
    public static List<EventPackage> eventPackages;

    /**
     * The basket holds photos of basketEvent only; promotionCodes are the user's codes for the
     * event last shown.
     */
    public static List<Photo> basket = new ArrayList<>();
    public static Event basketEvent;
    public static List<PromotionCode> promotionCodes = new ArrayList<>();

    public static void initialize(Context context) {
        secureId = UniqueHelper.getUNIQUE(context);
        String storedUser = (String) UniversalPreferences.getInstance().get(USER_KEY, "");
        user = storedUser.isEmpty() ? null : new Gson().fromJson(storedUser, User.class);
    }

    /**
     * Saves the user for the next launch; null forgets it.
     */
    public static void storeUser(User u) {
        UniversalPreferences.getInstance().put(USER_KEY, u == null ? null : new Gson().toJson(u));
    }

    public static boolean itemInBasket(Photo photo) {
        for (Photo item : basket) {
            if (item.iD.equals(photo.iD)) {
                return true;
            }
        }
        return false;
    }

    public static void addToBasket(Photo photo) {
        if (!itemInBasket(photo)) {
            basket.add(photo);
        }
    }

    public static void removeFromBasket(Photo photo) {
        basket.removeIf(item -> item.iD.equals(photo.iD));
    }

    /**
     * Photo uploads are open to the event when its features name them or its package allows them.
     */
    public static boolean hasUserUpload(Event event) {
        if (event.features != null && event.features.contains(FEATURE_USER_UPLOAD)) {
            return true;
        }
        return event.eventPackage != null && Boolean.TRUE.equals(event.eventPackage.userUploadActive);
    }

    /**
     * The accessory photo is offered while the event has the feature and the user has not sent
     * one yet.
     */
    public static boolean hasAccessoryRecognition(Event event) {
        return event.features != null && event.features.contains(FEATURE_ACCESSORY_RECOGNITION)
                && !event.accessoryUploaded;
    }

    public static void getPromotionCodesForEvent(int eventID) {
        Call<PromotionCodeResponse> call = apiService.getPromotionCodes(user.fBID, eventID, token, secureId);
        CallUtils.enqueueWithRetry(call, new Callback<PromotionCodeResponse>() {
            @Override
            public void onResponse(Call<PromotionCodeResponse> call, Response<PromotionCodeResponse> response) {
                if (response.code() == 200 && response.body().Code == 200) {
                    promotionCodes = response.body().promotionCodes;
                }
            }

            @Override
            public void onFailure(Call<PromotionCodeResponse> call, Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    /**
     * Tells the server, forgets the session and the stored user, and opens WelcomeActivity as a
     * new task.
     */
    public static void logout(Context context) {
        MediaType textType = MediaType.parse("multipart/form-data");
        Call<BaseResponse> call = apiService.logout(
                RequestBody.create(textType, String.valueOf(user.fBID)),
                RequestBody.create(textType, secureId),
                RequestBody.create(textType, token));
        CallUtils.enqueueWithRetry(call, new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });

        user = null;
        loggedOut = true;
        storeUser(null);
        basket.clear();
        basketEvent = null;
        promotionCodes = new ArrayList<>();

        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
