/*
 * Tests for what a signed-in user does: launch routing, refreshing a stored user, taking and
 * uploading a profile photo, and logging out. Each test first creates a real account on the test
 * server through serverUser. It then stores that account with launchWith, which re-initializes
 * AppManager and starts SplashActivity the way a fresh process would. Screens the app opens are
 * read from the application's queue of started activities. Results from screens started for a
 * result are handed back by hand with startedForResult and answer.
 */
package tr.com.quadevel.photier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import tr.com.quadevel.photier.Core.Api.Model.User;
import tr.com.quadevel.photier.Core.Api.Request.AuthPhoneWithCodeRequest;
import tr.com.quadevel.photier.Core.Api.Request.LoginPhoneRequest;
import tr.com.quadevel.photier.Core.Api.Request.TokenRequest;
import tr.com.quadevel.photier.Core.Api.Request.UserEditInformRequest;
import tr.com.quadevel.photier.Core.AppManager;

/**
 * Jobs of a signed-in user: the profile photo, the returning user at launch, and logout.
 */
public class AccountTest extends AppTest {
    /**
     * Unseeded, so each run uses different phone numbers and unknown ids; serverUser and the
     * rejected-user test share it.
     */
    private static final Random RANDOM = new Random();

    @Test
    public void profilePhotoFromCameraAndCropIsUploaded() {
        // A named user without a photo makes the launch open ProfilePhotoActivity, and the next
        // line builds that screen from the intent the launch started.
        launchWith(serverUser(true, false));
        ActivityController<ProfilePhotoActivity> screen = Robolectric.buildActivity(ProfilePhotoActivity.class, nextStarted()).setup();
        ProfilePhotoActivity first = screen.get();
        // A photo that cannot be read (here, gone by the time it is sent) is not sent.
        first.resizeAndUpload(new File(first.getCacheDir(), "gone.jpg"));
        // The failed read shows the generic error alert, and scene2, the screen's after-upload
        // view, stays hidden.
        assertEquals(first.getString(R.string.APP_ERROR), alertMessage());
        assertEquals(View.GONE, first.scene2.getVisibility());

        // Tapping the action asks for the camera permission; the test answers the request directly
        // as granted, with request code 1.
        first.action.performClick();
        first.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The camera screen is read from the activity's for-result queue and also taken off the
        // application's queue, so a later nextStarted call does not return it again.
        ShadowActivity.IntentForResult camera = startedForResult(first);
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        CameraActivity cameraScreen = Robolectric.buildActivity(CameraActivity.class, camera.intent).setup().get();
        cameraScreen.findViewById(R.id.take_photo).performClick();
        // Taking the photo finishes the camera screen asynchronously, so the main looper is run
        // until it is finishing.
        waitFor(cameraScreen::isFinishing);
        // The system may end the screen while the camera is in front; the new one takes the photo.
        ProfilePhotoActivity photo = screen.recreate().get();
        // The camera's result goes only to the recreated instance, so the crop step below must
        // start from that instance.
        answer(photo, camera, cameraScreen);

        ShadowActivity.IntentForResult crop = startedForResult(photo);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        Activity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        answer(photo, crop, cropScreen);

        // scene2 turning visible marks the finished upload; the URL must come from the server and
        // must match what was stored for the next launch.
        waitFor(() -> photo.scene2.getVisibility() == View.VISIBLE);
        String url = AppManager.user.userPhotoUrl;
        assertTrue(url, url.startsWith(server.baseUrl()));
        assertEquals(url, SignInTest.storedUser().userPhoto);
        photo.action.performClick();
        // Finishing the photo step opens the dashboard with isFirst set, as the assertion on the
        // extra requires.
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFirst", false));
    }

    @Test
    public void returningUserIsRefreshedAndOpensDashboard() {
        // The local copy gets a wrong name before it is stored, so only a refresh from the server
        // can bring back the real name checked below.
        User user = serverUser(true, true);
        String name = user.name;
        user.name = "Stale";
        launchWith(user);
        // The dashboard opens at once, before the refresh answers; the stored name is then polled
        // until the server's value replaces the stale one.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        waitFor(() -> name.equals(SignInTest.storedUser().name));
    }

    @Test
    public void launchRoutesByWhatTheUserLacksAndClearsARejectedUser() {
        // A user without a name is sent to registration; a named user without a photo is sent to
        // the photo step.
        assertEquals(AuthRegisterActivity.class.getName(), routeAtLaunch(serverUser(false, false)));
        assertEquals(ProfilePhotoActivity.class.getName(), routeAtLaunch(serverUser(true, false)));

        User unknown = serverUser(true, true);
        // An id drawn from 990000000 to 990999999 is given to a real account, so the launch's
        // refresh is expected to reject it; the user is then cleared and Welcome opens.
        unknown.fBID = 990000000L + RANDOM.nextInt(1000000);
        launchWith(unknown);
        next(named(WelcomeActivity.class));
        assertNull(SignInTest.storedUser());
    }

    @Test
    public void logoutFromDrawerOpensWelcomeAndNextLaunchIsSignedOut() {
        launchWith(serverUser(true, true));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
        // The dashboard has loaded the user's events before logout, so a list answer cannot arrive
        // after the check below.
        waitFor(() -> AppManager.user.events != null);
        next(named(AlertActivity.class)); // the launch's alert check has answered
        main.get().findViewById(R.id.logout).performClick();
        // Logout starts Welcome at once; it is taken before the main looper runs again, as on a device the
        // clear-task start ends the dashboard before any late list answer is handled.
        Intent welcome;
        // The queue is polled directly instead of through nextStarted, because nextStarted runs
        // the main looper first; an empty queue fails assertNotNull, so Welcome must already be
        // queued.
        do {
            welcome = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(welcome);
        } while (!named(WelcomeActivity.class).test(welcome));
        // The clear-task flag is what ends the dashboard on a device, so the test ends it by hand
        // on the next line.
        assertTrue((welcome.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        main.pause().stop().destroy();
        assertNull(AppManager.user);
        assertNull(SignInTest.storedUser());

        // A second launch in the same process: with nothing stored, Splash must go to Welcome.
        AppManager.loggedOut = false;
        AppManager.initialize(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Stores the user and launches the app, which restores it as a new process does; returns the restored user. */
    private static User launchWith(User user) {
        // AppManager.initialize reads the stored user back, so the user returned below is the
        // restored copy and not the argument.
        AppManager.storeUser(user);
        AppManager.loggedOut = false;
        AppManager.initialize(RuntimeEnvironment.getApplication());
        User restored = AppManager.user;
        Robolectric.buildActivity(SplashActivity.class).setup();
        return restored;
    }

    /** The screen a launch opens for the user, once the launch's refresh of the user has come back. */
    private static String routeAtLaunch(User user) {
        User restored = launchWith(user);
        String route = nextStarted().getComponent().getClassName();
        // The refresh replaces AppManager.user with a new object, so this checks identity. Waiting
        // here keeps one launch's late answer from landing during the next launch in the same
        // test.
        waitFor(() -> AppManager.user != restored);
        return route;
    }

    /** A user the server signed in by phone, optionally named and with a profile photo. */
    private static User serverUser(boolean named, boolean withPhoto) {
        try {
            String udid = AppManager.secureId;
            String token = AppManager.apiService.renewToken(new TokenRequest(udid)).execute().body().token;
            // 1000000 plus nextInt(8999999) ranges from 1000000 to 9999998, so the suffix always
            // has seven digits.
            String phone = "+90555" + (1000000 + RANDOM.nextInt(8999999));
            AppManager.apiService.loginWithPhone(new LoginPhoneRequest(phone, udid, token)).execute();
            User user = AppManager.apiService.authPhoneWithCode(
                    new AuthPhoneWithCodeRequest(phone, server.lastCodeFor(phone), udid, token)).execute().body().user;
            if (named) {
                user = AppManager.apiService.editUserData(new UserEditInformRequest(user.fBID, "Deniz", "Ak", null,
                        phone, null, token, udid)).execute().body().user;
            }
            if (withPhoto) {
                // Uploads three bytes as the photo. The returned URL fills both photo fields, as
                // the app's restored user would.
                MediaType text = MediaType.parse("multipart/form-data");
                user.userPhoto = AppManager.apiService.uploadProfile(RequestBody.create(text, String.valueOf(user.fBID)),
                        RequestBody.create(text, udid), RequestBody.create(text, token),
                        MultipartBody.Part.createFormData("file", "me.jpg", RequestBody.create(text, new byte[]{1, 2, 3})))
                        .execute().body().photo;
                user.userPhotoUrl = user.userPhoto;
            }
            return user;
        } catch (IOException e) {
            // Network failures become test failures, so the callers need not declare IOException.
            throw new AssertionError(e);
        }
    }

    /**
     * Takes the next screen the caller started for a result, and asserts that the same intent was
     * the application's next start, so it is consumed there too.
     */
    private static ShadowActivity.IntentForResult startedForResult(Activity caller) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(started.intent, nextStarted());
        return started;
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    private static void answer(Activity caller, ShadowActivity.IntentForResult request, Activity callee) {
        // Passes the result code and result intent that the started screen set back to the
        // caller's onActivityResult.
        shadowOf(caller).receiveResult(request.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }
}
