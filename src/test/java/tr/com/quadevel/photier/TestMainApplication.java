package tr.com.quadevel.photier;

import android.provider.Settings;

import java.util.UUID;

/**
 * Robolectric loads this in place of MainApplication and makes the host look like a device: a device has
 * an ANDROID_ID, which Robolectric's settings leave empty, so each test runs on a new device; and its VM is
 * Dalvik, which Retrofit reads to deliver callbacks on the main thread, as the app expects.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        System.setProperty("java.vm.name", "Dalvik");
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        super.onCreate();
    }
}
