package tr.com.quadevel.photier;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start (README): opens SplashActivity against the backend stand-in and prints each screen it
 * reaches with its visible texts. Left out of the test run.
 */
public class AppStart extends AppTest {

    @Test
    public void start() {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(screen);
        for (int i = 0; i < 5; i++) {
            Intent next;
            try {
                next = nextStarted(20000);
            } catch (AssertionError e) {
                break;
            }
            screen = open(next);
            print(screen);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : visibleTexts(screen)) {
            System.out.println("   " + text);
        }
    }
}
