/*
 * Drives the signed-in part of the app through Robolectric against the stub server held in server.
 * Each test signs a fresh user in through the API and AppManager, seeds orders or preferences,
 * opens MainActivity, and then reads back both the screen and the server's state. The helpers
 * share AppManager's static user, token and secureId, so signIn must run before buyTwoPhotos,
 * serverUser or any screen. Pages are looked up in the content_main container and type-checked, so
 * polls can keep retrying until navigation has swapped in the expected page.
 */
package tr.com.quadevel.photier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import stubserver.Outage;

import tr.com.quadevel.photier.Core.Api.Model.Event;
import tr.com.quadevel.photier.Core.Api.Model.User;
import tr.com.quadevel.photier.Core.Api.Request.AddPromotionOrderRequest;
import tr.com.quadevel.photier.Core.Api.Request.EventJoinRequest;
import tr.com.quadevel.photier.Core.Api.Request.UserEditInformRequest;
import tr.com.quadevel.photier.Core.AppManager;
import tr.com.quadevel.photier.Core.Utils.universalpreferences.UniversalPreferences;

/** The dashboard's account jobs: push registration, the profile, purchased photos and the drawer's pages. */
public class ProfileTest extends AppTest {

    @Test
    public void pushTokenIsRegisteredForTheUserAndDevice() throws Exception {
        // A fresh user and a new MainActivity make the app obtain a Firebase token and send it to
        // the server.
        User user = signIn();
        openMain();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // The upload happens asynchronously, so the check is retried until the server's map for
        // this user holds the current token under this device's secureId.
        until(() -> token.equals(pushIds(user.fBID).get(AppManager.secureId)));
    }

    @Test
    public void profileShowsTheUserChangesEmailAndPhoneListsOrdersAndOpensDeletion() throws Exception {
        User user = signIn();
        // The purchase is made before MainActivity starts, so the profile loads orders that
        // already exist. Both photos are in one promotion order, which is why the list below waits
        // for exactly one row.
        buyTwoPhotos();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Tapping the drawer header opens the profile page.
        main.navView.getHeaderView(0).performClick();
        until(() -> profile(main) != null && profile(main).orderList.getChildCount() == 1);
        ProfileFragment profile = profile(main);
        // The expected order number comes from the server's own order list, so the assertion does
        // not depend on how the stub assigns ids.
        assertTrue(visibleTexts(main).containsAll(Arrays.asList("Ada Lovelace", user.email, user.phone,
                main.getString(R.string.ORDER_NO, String.valueOf(AppManager.apiService.getUserOrders(user.fBID,
                        AppManager.token, AppManager.secureId).execute().body().orders.get(0).iD)))));

        // The server must not accept this address for the user, and a refused change has to leave
        // the shown e-mail as it was.
        changeEmail(main, "organizer@example.com");
        assertEquals(user.email, profile.profileEmail.getText().toString());
        // Prefixing the current address gives one no other user holds, because every signIn
        // address embeds that user's fBID.
        String email = "new." + user.email;
        changeEmail(main, email);
        until(() -> email.equals(profile.profileEmail.getText().toString()));
        // The server's record, and not only the label, must carry the new address.
        assertEquals(email, serverUser(user).email);

        // The phone change goes through PhoneAuthActivity with the logged flag set. The fBID check
        // below confirms that the same account stays signed in rather than a new one being made.
        main.findViewById(R.id.change_phone).performClick();
        Intent phoneIntent = next(named(PhoneAuthActivity.class));
        assertTrue(phoneIntent.getBooleanExtra("logged", false));
        PhoneAuthActivity auth = open(phoneIntent);
        String phone = newPhone();
        auth.ccp.setCountryForNameCode("TR");
        // newPhone returns the number with a three-character prefix, so substring(3) leaves the
        // national part while ccp supplies TR. For example, +905551234567 becomes 5551234567 in
        // the field.
        auth.phone.setText(phone.substring(3));
        auth.action.performClick();
        until(() -> auth.pinLayout.getVisibility() == View.VISIBLE);
        // The server records the code it would send for the full international number, and typing
        // it completes verification.
        auth.pinEntry.setText(server.lastCodeFor(phone));
        until(auth::isFinishing);
        assertEquals(user.fBID, AppManager.user.fBID);
        assertEquals(phone, serverUser(user).phone);
        // The profile label is checked only after a pause/resume cycle, which the test uses to
        // make the profile show the updated user.
        controller.pause().resume();
        until(() -> phone.equals(profile.profilePhone.getText().toString()));

        main.findViewById(R.id.delete_account).performClick();
        Intent page = next(named(WebViewActivity.class));
        assertEquals(main.getString(R.string.PROFILE_DELETE_ACCOUNT), page.getStringExtra("title"));
        // The deletion page is built from HTML naming the account by its current, already-changed
        // address.
        assertTrue(page.getStringExtra("html").contains("Deleting the account of " + email));
    }

    @Test
    public void purchasedPhotosListTheUsersBoughtPhotosAndOpenTheViewer() throws Exception {
        signIn();
        MainActivity main = openMain();
        // An error status is shown once, not asked again.
        Outage.serverError(server, "orders/GetOrderedPhotoList");
        // With the orders endpoint failing, opening the page must show APP_ERROR.
        main.navView.getMenu().performIdentifierAction(R.id.nav_buyed, 0);
        assertEquals(main.getString(R.string.APP_ERROR), alertMessage());
        // After idle time the alert count must still be one, so no retry produced a second alert.
        settle(300);
        assertEquals(1, alertsShown());
        Outage.restore(server);
        // Switching to events and back recreates the page, so its request runs again with the
        // outage lifted. With no purchases yet, notFound is shown.
        main.navView.getMenu().performIdentifierAction(R.id.nav_event, 0);
        shadowOf(Looper.getMainLooper()).idle();
        main.navView.getMenu().performIdentifierAction(R.id.nav_buyed, 0);
        until(() -> purchased(main) != null && purchased(main).notFound.getVisibility() == View.VISIBLE);

        buyTwoPhotos();
        main.navView.getMenu().performIdentifierAction(R.id.nav_event, 0);
        shadowOf(Looper.getMainLooper()).idle();
        main.navView.getMenu().performIdentifierAction(R.id.nav_buyed, 0);
        // purchased() accepts only a resumed fragment, so an instance being torn down is not
        // mistaken for the new one. There is one row per bought photo.
        until(() -> purchased(main) != null && purchased(main).list.getChildCount() == 2);
        OrderedPhotosFragment photos = purchased(main);
        assertEquals(View.GONE, photos.notFound.getVisibility());
        // Tapping the second row must open the viewer at position 1, with an event holding both
        // photos so the viewer can page between them.
        photos.list.getChildAt(1).findViewById(R.id.bg_image).performClick();
        Intent viewer = next(named(ImageViewerActivity.class));
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals(2, ((Event) viewer.getSerializableExtra("event")).allPhotos.size());
    }

    @Test
    public void drawerPagesOpenTheirUrlsInTheWebView() throws Exception {
        signIn();
        MainActivity main = openMain();
        // items and urls are parallel arrays: item i must open a WebViewActivity whose url extra
        // is the string urls[i].
        int[] items = {R.id.photier_plus, R.id.about_us, R.id.contact};
        int[] urls = {R.string.plusURL, R.string.aboutURL, R.string.contactURL};
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            // The click's effect is posted, so the looper runs before the started intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(main.getString(urls[i]), next(named(WebViewActivity.class)).getStringExtra("url"));
        }
    }

    @Test
    public void ratingDialogShowsOnItsSecondLaunchOnlyWhenShouldRateIsStored() throws Exception {
        signIn();
        openMain();
        // Two launches without should_rate show no rating dialog.
        openMain();
        assertFalse(ratingShown());

        // Once the flag is stored, the dialog appears on the second launch after it but not the
        // first, so the earlier launches do not count toward it.
        UniversalPreferences.getInstance().put("should_rate", true);
        openMain();
        assertFalse(ratingShown());
        openMain();
        assertTrue(ratingShown());
    }

    // ---- helpers

    /** A new user signed in by phone, with a name and an e-mail address, stored as the app stores it. */
    private static User signIn() throws Exception {
        // A fresh number gives a fresh account on every call.
        User user = signInByPhone(newPhone());
        // The user returned by the edit call is kept, so the returned object matches what the
        // server now stores.
        user = AppManager.apiService.editUserData(new UserEditInformRequest(user.fBID, "Ada", "Lovelace",
                "ada" + user.fBID + "@example.com", null, null, AppManager.token, AppManager.secureId)).execute().body().user;
        AppManager.user = user;
        AppManager.storeUser(user);
        return user;
    }

    /** Joins the priced event and buys two of its photos with a promotion code, through the server's API. */
    private static void buyTwoPhotos() throws Exception {
        Long fbID = AppManager.user.fBID;
        AppManager.apiService.eventJoin(new EventJoinRequest("GALA2025", fbID, AppManager.secureId, AppManager.token)).execute();
        AppManager.apiService.registerPromotionCode(text(fbID), text("GALA005"), text(AppManager.secureId),
                text(AppManager.token)).execute();
        AppManager.apiService.addPromotionOrder(new AddPromotionOrderRequest(fbID, 2, "201,202", AppManager.secureId,
                AppManager.token)).execute();
    }

    private static User serverUser(User user) throws Exception {
        // Reads the user straight from the server, independent of what the app holds in
        // AppManager.
        return AppManager.apiService.getUserInfo(user.fBID, AppManager.token, AppManager.secureId).execute().body().user;
    }

    /** The push ids the server keeps for the user, by device. */
    private static Map<?, ?> pushIds(long fbID) throws Exception {
        // The stub server's internal store is reached by reflection: store.users maps an fBID to a
        // record whose pushIds map is copied under the store's lock. The caller then reads a
        // snapshot while server threads may keep writing.
        Object store = field(server, "store");
        synchronized (store) {
            return new java.util.HashMap<>((Map<?, ?>) field(((Map<?, ?>) field(store, "users")).get(fbID), "pushIds"));
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class, not inherited
        // ones. setAccessible lets private ones be read.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static MainActivity openMain() {
        // Each call starts a new MainActivity, which the rating test counts as one launch.
        return open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static ProfileFragment profile(MainActivity main) {
        // Returns null while another page or nothing occupies content_main, so pollers can simply
        // retry.
        androidx.fragment.app.Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        return f instanceof ProfileFragment ? (ProfileFragment) f : null;
    }

    private static OrderedPhotosFragment purchased(MainActivity main) {
        androidx.fragment.app.Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        // isResumed is also required, so a replaced instance still attached during a transaction
        // does not match.
        return f instanceof OrderedPhotosFragment && f.isResumed() ? (OrderedPhotosFragment) f : null;
    }

    /** Types the address into the change dialog, confirms it and waits for the server's answer. */
    private static void changeEmail(MainActivity main, String email) {
        main.findViewById(R.id.change_email).performClick();
        // The dialog just opened by the click is the latest one Robolectric recorded.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The input field is found by walking the dialog's view tree, not by id.
        editText(ask.getWindow().getDecorView()).setText(email);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for a different AlertDialog, the server's answer, then dismisses it so the next
        // call starts from a clean state.
        until(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ShadowDialog.getLatestDialog().dismiss();
    }

    private static EditText editText(View view) {
        // Depth-first search that returns the first EditText in child order, or null if the tree
        // has none. A view that is not a group ends the loop at once.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean ratingShown() {
        // Every dialog shown so far is scanned, but one that was dismissed does not count; only a
        // RatingDialog still showing does.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof RatingDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

}
