/*
 * Each method builds a Bundle of string parameters and logs it to FirebaseAnalytics under a fixed
 * event name, "share_image" or "banner_click".
 */
package tr.com.quadevel.photier.Core;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Custom analytics events, logged through FirebaseAnalytics.
 */
public class Analytics {

    public static void LogShareImageEvent(Context context, String eventName, String imageId, String appName, String packageName) {
        Bundle bundle = new Bundle();
        bundle.putString("event_name", eventName);
        bundle.putString("image_id", imageId);
        bundle.putString("app_name", appName);
        bundle.putString("package_name", packageName);
        FirebaseAnalytics.getInstance(context).logEvent("share_image", bundle);
    }

    public static void LogBannerClickEvent(Context context, String clickUrl, Integer eventId) {
        Bundle bundle = new Bundle();
        bundle.putString("click_url", clickUrl);
        // A null eventId does not fail here: String.valueOf(Object) stores it as the text "null".
        bundle.putString("event_id", String.valueOf(eventId));
        FirebaseAnalytics.getInstance(context).logEvent("banner_click", bundle);
    }
}
