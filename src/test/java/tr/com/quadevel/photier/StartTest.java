/*
 * Checks the first launch on a new device: SplashActivity must obtain a token through AppManager
 * before routing to WelcomeActivity, and that Welcome intent must open without failing.
 */
package tr.com.quadevel.photier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import tr.com.quadevel.photier.Core.AppManager;

public class StartTest extends AppTest {

    @Test
    public void newDeviceRenewsTokenAndOpensWelcome() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = nextStarted();
        assertNotNull(AppManager.token);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        open(next);
    }
}
