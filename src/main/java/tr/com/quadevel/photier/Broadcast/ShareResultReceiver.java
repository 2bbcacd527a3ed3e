/*
 * Records which app the user shared an image to. It reads the chosen component from the share
 * result intent and reduces its package name to a short app label. It then logs that label with
 * the package, image id and event name through Analytics.
 */
package tr.com.quadevel.photier.Broadcast;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import tr.com.quadevel.photier.Core.Analytics;
import tr.com.quadevel.photier.Core.Log;

/**
 * Broadcast receiver that is triggered when the user selects a share target.
 */
public class ShareResultReceiver extends BroadcastReceiver {
    public static final String TAG = "ShareResultReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, String.format("Intent received: %s", intent.toString()));
        Bundle extras = intent.getExtras();
        if (extras != null) {
            try {
                ComponentName componentName = (ComponentName) extras.get(Intent.EXTRA_CHOSEN_COMPONENT);
                if (componentName != null) {
                    String packageName = componentName.getPackageName();
                    String appName = getAppName(packageName);
                    // Missing extras fall back to -1 for the image id and to an empty event name.
                    int imageId = extras.getInt("image_id", -1);

                    Analytics.LogShareImageEvent(context, extras.getString("event_name", ""), Integer.toString(imageId), appName, packageName);
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }

    private String getAppName(String packageString){
        String app = packageString.toLowerCase();

        // The first match wins, so order matters: "com.google.android.gm" hits ".gm" and yields
        // "Mail", while a package that matches nothing comes back lowercased.
        if (app.contains("facebook"))
            app ="Facebook";
        else if (app.contains("gallery"))
            app = "Gallery";
        else if (app.contains("mail") || app.contains(".gm") || app.contains("yandex"))
            app = "Mail";
        else if (app.contains("instagram"))
            app = "Instagram";
        else if (app.contains("whatsapp"))
            app = "Whatsapp";

        return app;
    }
}
