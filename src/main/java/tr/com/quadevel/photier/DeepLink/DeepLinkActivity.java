/*
 * Short-lived activity that hands its launching intent to the deep link delegate for dispatch,
 * then closes itself.
 */
package tr.com.quadevel.photier.DeepLink;

import android.app.Activity;
import android.os.Bundle;

public class DeepLinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeepLinkDelegate deepLinkDelegate = new DeepLinkDelegate(new AppDeepLinkModuleLoader());
        deepLinkDelegate.dispatchFrom(this);
        // Finishing after dispatch removes this pass-through screen, so it does not stay behind
        // the target activity.
        finish();
    }

}
