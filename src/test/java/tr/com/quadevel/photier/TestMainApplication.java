package tr.com.quadevel.photier;

import android.provider.Settings;

import java.util.UUID;

/**
 * Robolectric loads this in place of MainApplication: a device has an ANDROID_ID, which Robolectric's
 * settings leave empty, so each test runs on a new device.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        super.onCreate();
    }
}
