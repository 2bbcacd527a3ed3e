/*
 * Returns the device's Settings.Secure.ANDROID_ID string, read through the context's content
 * resolver.
 */
package tr.com.quadevel.photier.Core.Utils;

import android.content.Context;
import android.provider.Settings;

public class UniqueHelper {

    public static String getUNIQUE(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}
