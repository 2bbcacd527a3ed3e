package tr.com.quadevel.photier;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import butterknife.internal.DebouncingOnClickListener;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import stubserver.Outage;
import stubserver.StubServer;
import tr.com.quadevel.photier.Core.Api.Model.User;
import tr.com.quadevel.photier.Core.Api.Request.AuthPhoneWithCodeRequest;
import tr.com.quadevel.photier.Core.Api.Request.LoginPhoneRequest;
import tr.com.quadevel.photier.Core.Api.Request.TokenRequest;
import tr.com.quadevel.photier.Core.AppManager;

/**
 * Base of the app's Robolectric tests: the backend stand-in runs in-process on a free localhost port,
 * and Constant.ApiAddress (system property photier.api) points at it before the app's classes load.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static StubServer server;
    private static final AtomicInteger PHONES = new AtomicInteger();

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("photier.api", server.baseUrl());
        }
    }

    /**
     * Each test is a new launch of the app's process: the session's static state starts empty, and
     * ButterKnife's click guard (a static flag that the main looper re-enables) is open.
     */
    @Before
    public void newProcess() throws Exception {
        Outage.restore(server);
        AppManager.bus = new Bus(ThreadEnforcer.ANY);
        AppManager.basket = new ArrayList<>();
        AppManager.basketEvent = null;
        AppManager.tempSelectedEvent = null;
        AppManager.loggedOut = false;
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // FileProvider keeps each authority's roots statically, and each test has other directories.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void settleMainLooper() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** A phone number no other test of this run has signed in with. */
    static String newPhone() {
        return "+90559" + String.format("%07d", PHONES.incrementAndGet());
    }

    /**
     * Signs the phone's user in through the server's phone login (token, code sent, code typed) and keeps
     * the session and the stored user as the app does.
     */
    static User signInByPhone(String phone) throws IOException {
        AppManager.token = AppManager.apiService.renewToken(new TokenRequest(AppManager.secureId)).execute().body().token;
        AppManager.apiService.loginWithPhone(new LoginPhoneRequest(phone, AppManager.secureId, AppManager.token)).execute();
        User user = AppManager.apiService.authPhoneWithCode(new AuthPhoneWithCodeRequest(phone,
                server.lastCodeFor(phone), AppManager.secureId, AppManager.token)).execute().body().user;
        AppManager.user = user;
        AppManager.storeUser(user);
        return user;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    static void waitFor(Callable<Boolean> condition) {
        waitFor(condition, 90000);
    }

    static void waitFor(Callable<Boolean> condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity the app starts and returns its intent. */
    static Intent nextStarted() {
        return nextStarted(90000);
    }

    static Intent nextStarted(long millis) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null, millis);
        return next[0];
    }

    /** The next intent the app starts that the condition accepts (the server's own alerts come between). */
    static Intent next(Predicate<Intent> wanted) {
        Intent intent;
        do {
            intent = nextStarted();
        } while (!wanted.test(intent));
        return intent;
    }

    static Predicate<Intent> named(Class<?> type) {
        return intent -> intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName());
    }

    /** Like waitFor, letting the main looper's clock run so that layout passes and delayed posts happen. */
    static void until(Callable<Boolean> condition) {
        waitFor(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
    }

    /** A multipart text part, as the app's multipart calls send their fields. */
    static RequestBody text(Object value) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(value));
    }

    /** Opens the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A camera app on the device, as the capture intent needs one to resolve. */
    static void cameraInstalled() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The next screen the activity asked a result of, past the system's permission requests. */
    static ShadowActivity.IntentForResult asked(Activity activity) {
        ShadowActivity.IntentForResult next = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
            next = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        }
        return next;
    }

    /** Whether a loading dialog (BaseActivity's ProgressDialog) shows now. */
    static boolean loadingShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper for a while with its clock going, so that answers due by then arrive. */
    static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        until(() -> System.currentTimeMillis() > end);
    }

    /** How many alerts (BaseActivity.showAlert's dialogs) have shown. */
    static long alertsShown() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count();
    }

    /** The message of the alert the app shows (BaseActivity.showAlert's dialog). */
    static String alertMessage() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The texts a person sees on the screen, in layout order. */
    static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
