/*
 * Tests for the basket, promotion codes and payment, built on shared helpers. signIn creates a
 * fresh user and resets the basket state held statically in AppManager (basket, basketEvent,
 * promotionCodes). openEvent then drives MainActivity to a fully loaded event. row, find and
 * addFromGrid reach photo grid rows and press their cart buttons. registerPromo and pay move
 * through the promotion-code and payment screens. The tests check the results through AppManager's
 * basket fields, the screens' visible texts and dialogs, and the server's list of ordered photos.
 */
package tr.com.quadevel.photier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import tr.com.quadevel.photier.Adapter.AllPhotoAdapter;
import tr.com.quadevel.photier.Core.Api.Model.Event;
import tr.com.quadevel.photier.Core.Api.Model.OrderedPhoto;
import tr.com.quadevel.photier.Core.Api.Model.Photo;
import tr.com.quadevel.photier.Core.Api.Model.User;
import tr.com.quadevel.photier.Core.Api.Request.EventJoinRequest;
import tr.com.quadevel.photier.Core.AppManager;
import tr.com.quadevel.photier.Core.Utils.BasketUtil;

/** The basket, promotion codes and payment (issue 9, jobs 2 to 4) and the basket's rules. */
public class BasketTest extends AppTest {

    /** Signs a new user in by phone and joins the priced event (GALA2025), as the app's screens do. */
    static User signIn(String phone) throws IOException {
        // AppTest.newProcess does not reset promotionCodes, so it is replaced here. The promo
        // tests later wait for its size to reach 1.
        AppManager.basket.clear();
        AppManager.basketEvent = null;
        AppManager.promotionCodes = new ArrayList<>();
        User user = signInByPhone(phone);
        // Uses the token and secureId that signInByPhone set in AppManager, so this call must come
        // after it.
        AppManager.apiService.eventJoin(new EventJoinRequest("GALA2025", user.fBID, AppManager.secureId, AppManager.token)).execute();
        return user;
    }

    /**
     * Matches only an AlertActivity whose desc extra equals the text, so next(alert(...)) skips
     * the server's other alerts.
     */
    static Predicate<Intent> alert(String desc) {
        return intent -> named(AlertActivity.class).test(intent) && desc.equals(intent.getStringExtra("desc"));
    }

    /** Opens MainActivity, taps the event's card in the event list and waits for the full event (the list's has no photos). */
    static MainActivity openEvent(int eventID) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.list);
        // The event list loads asynchronously; the card can only be found once the adapter has
        // rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The row is created unattached with getView and its content view is clicked. If no event
        // has the id, nothing is clicked and the wait below times out after 90 seconds.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Event) list.getAdapter().getItem(i)).eventID == eventID) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.content_main).performClick();
            }
        }
        // The list's Event has no photos, so this waits until the selected event is the same
        // object as tempSelectedEvent and holds photos, which means the full event has arrived.
        waitFor(() -> main.getSelectedEvent() != null && main.getSelectedEvent() == AppManager.tempSelectedEvent
                && !main.getSelectedEvent().allPhotos.isEmpty());
        return main;
    }

    /** The row view of a photo grid whose adapter is of the given type, once the grid holds that row. */
    static View row(Activity activity, Class<? extends Adapter> type, int position) {
        // A one-element array lets the lambda hand the grid it found back out. The wait ends once
        // the grid exists and has more than position rows; position 1, for example, needs a count
        // of at least 2.
        GridView[] grid = new GridView[1];
        waitFor(() -> (grid[0] = find(activity.getWindow().getDecorView(), type)) != null
                && grid[0].getAdapter().getCount() > position);
        // A new row bound to that position, so clicks on its views run the adapter's own
        // listeners.
        return grid[0].getAdapter().getView(position, null, grid[0]);
    }

    /**
     * Depth-first search in child order that returns the first GridView whose adapter is of the
     * type, or null.
     */
    private static GridView find(View view, Class<? extends Adapter> type) {
        if (view instanceof GridView && type.isInstance(((AdapterView<?>) view).getAdapter())) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The drawer's basket item title, such as the cart label followed by " (1)" once a photo is
     * added.
     */
    static String cartTitle(MainActivity main) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        return nav.getMenu().findItem(R.id.nav_basket).getTitle().toString();
    }

    /**
     * The ids of the photos the server records as bought by the user, read with the current
     * session's token.
     */
    static List<Integer> purchased(User user) throws IOException {
        List<Integer> ids = new ArrayList<>();
        for (OrderedPhoto p : AppManager.apiService.getOrderedPhotos(user.fBID, AppManager.token, AppManager.secureId)
                .execute().body().photos) {
            ids.add(p.id);
        }
        return ids;
    }

    /** Adds the all-photos grid's first photos to the basket with their shown cart buttons, from the main screen. */
    static void addFromGrid(MainActivity main, int count) {
        // Each row has a large and a small cart button; the large one is pressed when it is
        // visible, otherwise the small one.
        for (int i = 0; i < count; i++) {
            android.view.View row = row(main, AllPhotoAdapter.class, i);
            android.view.View big = row.findViewById(R.id.action_icon_big);
            (big.getVisibility() == android.view.View.VISIBLE ? big : row.findViewById(R.id.action_icon)).performClick();
        }
    }

    @Test
    public void addFromGridAndViewerThenRemoveInBasket() throws IOException {
        signIn(newPhone());
        MainActivity main = openEvent(2);
        addFromGrid(main, 1);
        assertEquals(1, AppManager.basket.size());
        assertEquals(main.getString(R.string.MENU_CART) + " (1)", cartTitle(main));

        // Tapping a photo's image opens the viewer, which adds the second photo and then offers
        // removal on the same button.
        row(main, AllPhotoAdapter.class, 1).findViewById(R.id.bg_image).performClick();
        ImageViewerActivity viewer = open(next(named(ImageViewerActivity.class)));
        viewer.findViewById(R.id.action).performClick();
        assertEquals(2, AppManager.basket.size());
        assertEquals(viewer.getString(R.string.CART_REMOVE), ((TextView) viewer.findViewById(R.id.action_text)).getText());

        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_basket));
        BasketActivity basket = open(next(named(BasketActivity.class)));
        GridView grid = basket.findViewById(R.id.basket_grid);
        // The first basket cell's large button removes that photo, and the basket count text drops
        // to 1.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.action_icon_big).performClick();
        assertEquals(1, AppManager.basket.size());
        assertTrue(visibleTexts(basket).contains(basket.getString(R.string.EVENT_IN_CART_COUNT, "1")));
    }

    @Test
    public void guestsBasketBarShowsTheCartAndOpensTheBasket() throws IOException {
        signIn(newPhone());
        MainActivity main = openEvent(2);
        addFromGrid(main, 2);
        List<String> texts = visibleTexts(main);
        // With photos in the cart, the main screen shows a bar with the count and checkout text,
        // and tapping it opens the basket.
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.EVENT_IN_CART_COUNT, "2"))
                && texts.contains(main.getString(R.string.CART_CHECKOUT)));
        main.findViewById(R.id.basket_detail).performClick();
        next(named(BasketActivity.class));
    }

    @Test
    public void basketHoldsTenPhotosOfOneEventMatchedByID() throws IOException {
        signIn(newPhone());
        MainActivity main = openEvent(2);
        Event gala = main.getSelectedEvent();
        Event other = new Event();
        other.eventID = 1;
        // Ten photos with ids 900 to 909 fill the basket; the eleventh is refused with the limit
        // toast, and the size stays 10.
        for (int i = 0; i < 10; i++) {
            Photo p = new Photo();
            p.iD = 900 + i;
            BasketUtil.checkAndAdd(main, gala, p, () -> true);
        }
        Photo eleventh = new Photo();
        eleventh.iD = 950;
        BasketUtil.checkAndAdd(main, gala, eleventh, () -> true);
        assertEquals(10, AppManager.basket.size());
        assertEquals(main.getString(R.string.MY_PHOTOS_MAX_CART_LIMIT), ShadowToast.getTextOfLatestToast());

        // A different Photo object with the held id 903 counts as in the basket, so matching is by
        // id. Adding it again and then removing it leaves 9, and the id no longer matches.
        Photo sameID = new Photo();
        sameID.iD = 903;
        assertTrue(AppManager.itemInBasket(sameID));
        AppManager.addToBasket(sameID);
        AppManager.removeFromBasket(sameID);
        assertEquals(9, AppManager.basket.size());
        assertFalse(AppManager.itemInBasket(sameID));

        // A photo from another event asks whether to replace the basket. Declining keeps the 9
        // photos and the gala event; accepting leaves only the new photo, with the other event as
        // the basket's event.
        BasketUtil.checkAndAdd(main, other, eleventh, () -> true);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !ask.isShowing());
        assertEquals(9, AppManager.basket.size());
        assertEquals(gala, AppManager.basketEvent);
        BasketUtil.checkAndAdd(main, other, eleventh, () -> true);
        AlertDialog replace = (AlertDialog) ShadowDialog.getLatestDialog();
        replace.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> AppManager.basket.size() == 1);
        assertEquals(1, AppManager.basket.size());
        assertEquals(other, AppManager.basketEvent);
    }

    /** Types a 7-character code into the drawer's PromoCodeActivity, which sends it when complete; returns the alert it shows. */
    static String registerPromo(MainActivity main, String code) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_promo));
        PromoCodeActivity promo = open(next(named(PromoCodeActivity.class)));
        // The dialog shown before typing is kept, so that alertAfter waits for a newer one.
        Dialog before = ShadowDialog.getLatestDialog();
        for (char c : code.toCharArray()) {
            // The send button must stay disabled until all seven characters are typed; the seventh
            // sends the code without any tap.
            assertFalse(promo.findViewById(R.id.action).isEnabled());
            ((TextView) promo.findViewById(R.id.pin_text)).append(String.valueOf(c));
        }
        return alertAfter(before);
    }

    /** The message of the next dialog shown after the given one (BaseActivity.showAlert). */
    static String alertAfter(Dialog before) {
        // Waits until the latest dialog differs from before and has a non-empty message. A null
        // before accepts the first such dialog.
        Dialog[] shown = new Dialog[1];
        waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0] != before
                && shown[0].findViewById(android.R.id.message) != null
                && ((TextView) shown[0].findViewById(android.R.id.message)).length() > 0);
        return ((TextView) shown[0].findViewById(android.R.id.message)).getText().toString();
    }

    static PaymentActivity pay() {
        // Opens the basket with an explicit intent instead of through the drawer, taps pay and
        // ticks the terms box; tests that need the box unticked clear it again.
        Intent basketIntent = new Intent(RuntimeEnvironment.getApplication(), BasketActivity.class);
        BasketActivity basket = open(basketIntent);
        basket.findViewById(R.id.basket_pay).performClick();
        PaymentActivity payment = open(next(named(PaymentActivity.class)));
        ((CheckBox) payment.findViewById(R.id.terms_check)).setChecked(true);
        return payment;
    }

    @Test
    public void promoCodeMakesTheBasketFreeAndBuysIt() throws IOException {
        User user = signIn(newPhone());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An unknown code shows the register error; GALA005 is expected to answer with a message
        // containing 5 free photos.
        assertEquals(main.getString(R.string.PROMO_REGISTER_ERROR), registerPromo(main, "WRONG12"));
        assertTrue(registerPromo(main, "GALA005").contains("5 free photos"));

        main = openEvent(2);
        // The main screen loads the user's promotion codes asynchronously, and the payment screen
        // reads them, so the wait comes before paying.
        waitFor(() -> AppManager.promotionCodes.size() == 1);
        addFromGrid(main, 2);
        PaymentActivity payment = pay();
        // Two photos under the code are shown as free, the count line reads 2, and the
        // remaining-codes text is formatted with 5.
        assertTrue(visibleTexts(payment).contains(payment.getString(R.string.FREE)));
        assertTrue(visibleTexts(payment).contains("Total 2 photos selected"));
        assertTrue(visibleTexts(payment).contains(String.format(payment.getString(R.string.PROMO_LEFT_TEXT), 5)));
        payment.findViewById(R.id.action).performClick();
        // Paying shows the success alert, empties the basket, and the server then lists both
        // photos as bought.
        Intent success = next(alert(payment.getString(R.string.PAYMENT_SUCCESS_TEXT)));
        assertEquals(0, AppManager.basket.size());
        assertEquals(2, purchased(user).size());
    }

    @Test
    public void quotaPaysPartAndTheRestGoesToTheStore() throws IOException {
        User user = signIn(newPhone());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        registerPromo(main, "GALA002");
        main = openEvent(2);
        waitFor(() -> AppManager.promotionCodes.size() == 1);
        // With GALA002 and three photos, the code covers two; after the warning alert is confirmed
        // with result true, those two are bought and one photo stays in the basket.
        addFromGrid(main, 3);
        PaymentActivity payment = pay();
        payment.findViewById(R.id.action).performClick();
        Intent warning = next(alert(payment.getString(R.string.PROMOTION_ORDER_WARNING)));
        shadowOf(payment).receiveResult(warning, Activity.RESULT_OK, new Intent().putExtra("result", true));
        waitFor(() -> AppManager.basket.size() == 1);
        assertEquals(2, purchased(user).size());
        // The photo left in the basket must not be one of the two bought.
        assertFalse(purchased(user).contains(AppManager.basket.get(0).iD));
    }

    @Test
    public void storePurchaseUnpaidKeepsTheBasketPaidBuysIt() throws IOException {
        User user = signIn(newPhone());
        MainActivity main = openEvent(2);
        addFromGrid(main, 2);
        PaymentActivity payment = pay();
        ((CheckBox) payment.findViewById(R.id.terms_check)).setChecked(false);
        payment.findViewById(R.id.action).performClick();
        assertEquals(payment.getString(R.string.PAYMENT_LONG_RANGE_AG_ERROR), alertAfter(null));

        ((CheckBox) payment.findViewById(R.id.terms_check)).setChecked(true);
        Dialog before = ShadowDialog.getLatestDialog();
        payment.findViewById(R.id.action).performClick();
        // With BillingClient.testPurchasesPaid false, the store purchase fails: the failure alert
        // shows, the basket keeps both photos, and nothing is bought.
        assertEquals(payment.getString(R.string.PAYMENT_FAILURE_TEXT), alertAfter(before));
        assertEquals(2, AppManager.basket.size());
        assertEquals(0, purchased(user).size());

        // The flag is static and outlives the test, so the finally block sets it back to false for
        // later tests.
        BillingClient.testPurchasesPaid = true;
        try {
            payment.findViewById(R.id.action).performClick();
            Intent success = next(alert(payment.getString(R.string.PAYMENT_SUCCESS_TEXT)));
            // Confirming the success alert returns to MainActivity with an empty basket and two
            // bought photos.
            shadowOf(payment).receiveResult(success, Activity.RESULT_OK, new Intent());
            assertEquals(0, AppManager.basket.size());
            next(named(MainActivity.class));
            assertEquals(2, purchased(user).size());
        } finally {
            BillingClient.testPurchasesPaid = false;
        }
    }
}
