/*
 * Robolectric tests that drive MainActivity against the stub server that AppTest provides. Each
 * test signs in a new user through the API and joins events by code through the API, then opens
 * the main screen. It then checks the event list, the event detail, leaving and deleting, the
 * notification badge, pending alerts, join links and push intents. State is shared through
 * AppManager's static user, token, secureId and bus, and through UniversalPreferences, so signIn
 * must run before any join or screen is opened. Outage injects a fault on one endpoint, and
 * restore clears it before any later step that needs that endpoint working.
 */
package tr.com.quadevel.photier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.Outage;

import tr.com.quadevel.photier.Core.Api.Model.Event;
import tr.com.quadevel.photier.Core.Api.Model.User;
import tr.com.quadevel.photier.Core.Api.Request.EventJoinRequest;
import tr.com.quadevel.photier.Core.Api.Request.UserEditInformRequest;
import tr.com.quadevel.photier.Core.AppManager;
import tr.com.quadevel.photier.Core.Messages;
import tr.com.quadevel.photier.Core.Utils.universalpreferences.UniversalPreferences;

/** The dashboard's jobs: event list and detail, leave/delete, notifications, alerts, join links, push-open. */
public class DashboardTest extends AppTest {

    /** Keeps the last badge count MainActivity was told. */
    public static class Badge {
        /**
         * Starts at -1 so that "no message yet" can be told apart from a real count of zero; the
         * tests set it back to -1 before each post they expect. volatile makes a write made on
         * another thread visible to the thread that reads it in until.
         */
        volatile int count = -1;

        /**
         * Otto calls this for each Messages.Notification posted on a bus this object is registered
         * with; only the latest count is kept.
         */
        @Subscribe
        public void on(Messages.Notification n) {
            count = n.count;
        }
    }

    @Test
    public void eventListShowsJoinedEventsAfterRefreshAndEmptyPanelBefore() throws Exception {
        signIn();
        MainActivity main = openMain();
        EventFragment list = eventList(main);
        // The list's first load runs when the screen opens, so the not-found panel appears before
        // any event is joined.
        until(() -> list.notFound.getVisibility() == View.VISIBLE);

        join("PICNIC25");
        join("GALA2025");
        // The joins went through the API and not the screen, so the list is refreshed by calling
        // its refresh listener, as a swipe would.
        refresh(list.refreshLayout);
        until(() -> list.list.getChildCount() == 2);
        List<String> texts = visibleTexts(main);
        // The order is checked through positions among the visible texts: the gala's row must come
        // before the picnic's.
        assertTrue(texts.toString(), texts.indexOf("Autumn Gala") < texts.indexOf("Spring Picnic"));
        assertTrue(texts.contains("20.09.2025"));
        assertTrue(texts.contains("08.11.2025"));
        assertEquals(View.INVISIBLE, list.notFound.getVisibility());
    }

    /** An error status is shown once instead of asked again; a failed first load closes the loading with its cause. */
    @Test
    public void eventListShowsAnErrorStatusOnceAndAFailedLoadClosesItsLoading() throws Exception {
        signIn();
        // Only the first events/Get answers with an error status, and the alert must carry
        // APP_ERROR.
        Outage.serverError(server, "events/Get");
        MainActivity main = openMain();
        assertEquals(main.getString(R.string.APP_ERROR), alertMessage());

        // Next the connection is dropped, so the reload on returning to the event list fails with
        // a cause rather than a status.
        Outage.dropped(server, "events/Get");
        // The latest dialog is kept so that alertAfter can return the message of the alert shown
        // after it.
        Dialog before = ShadowDialog.getLatestDialog();
        main.onNavigationItemSelected(main.navView.getMenu().findItem(R.id.nav_profile));
        until(() -> current(main) instanceof ProfileFragment);
        main.onNavigationItemSelected(main.navView.getMenu().findItem(R.id.nav_event));
        String failed = BasketTest.alertAfter(before);
        // The failure alert must be CONNECTION_ERROR, a newline and then a real cause, not the
        // text "null".
        assertTrue(failed, failed.startsWith(main.getString(R.string.CONNECTION_ERROR) + "\n")
                && !failed.endsWith("null"));
        assertFalse("loading left over the list", loadingShown());
    }

    @Test
    public void eventDetailShowsTabsTogglesColumnsAndOpensInfo() throws Exception {
        signIn();
        join("GALA2025");
        MainActivity main = openMain();
        EventFragment list = eventList(main);
        until(() -> list.list.getChildCount() == 1);
        // With no event chosen, the detail screen sends the user back to the list.
        main.openFragment(2);
        until(() -> current(main) == list && list.list.getChildCount() == 1);

        // The info button opens WebViewActivity with the event's HTML; negating
        // named(AlertActivity) skips any alerts started along the way.
        list.list.getChildAt(0).findViewById(R.id.event_info).performClick();
        Intent info = next(named(AlertActivity.class).negate());
        assertEquals(WebViewActivity.class.getName(), info.getComponent().getClassName());
        assertTrue(info.getStringExtra("html").contains("Autumn Gala"));

        // A tap on the row's content selects the event and opens its detail fragment.
        list.list.getChildAt(0).findViewById(R.id.content_main).performClick();
        until(() -> current(main) instanceof EventDetailFragment);
        EventDetailFragment detail = (EventDetailFragment) current(main);
        // A new member has no own or purchased photos, so the all-photos tab comes first once the event's
        // photos are in (other tests' uploads may add their tab after it).
        until(() -> detail.tabLayout.getTabCount() >= 1
                && detail.tabLayout.getTabAt(0).getText().toString().endsWith("(6)"));
        assertEquals("Autumn Gala", main.getSupportActionBar().getTitle());
        // The banner starts an intent whose data is the event's sponsor link, not an alert.
        detail.eventBanner.performClick();
        assertEquals("https://example.com/sponsor", next(named(AlertActivity.class).negate()).getDataString());

        until(() -> allPhotos(detail) != null && allPhotos(detail).getChildCount() > 0);
        GridView grid = allPhotos(detail);
        // The grid starts with one column, and each toggle steps it on, here from 1 to 3 and then
        // to 5.
        assertEquals(1, grid.getNumColumns());
        toggleColumns(main, grid);
        until(() -> grid.getNumColumns() == 3);
        toggleColumns(main, grid);
        until(() -> grid.getNumColumns() == 5);

        // An error status of the reload is shown once, not asked again.
        Outage.serverError(server, "events/GetEvent");
        // The count of alerts is read before the reload, so settle(300) can show that no second
        // alert follows the first.
        long alerts = alertsShown();
        Dialog before = ShadowDialog.getLatestDialog();
        detail.reloadSelectedEvent();
        assertEquals(main.getString(R.string.APP_ERROR), BasketTest.alertAfter(before));
        settle(300);
        assertEquals(alerts + 1, alertsShown());
    }

    @Test
    public void leaveKeepsTheEventOnNoAndDropsItOnYesWhileTheCreatorDeletesIt() throws Exception {
        User user = signIn();
        join("PICNIC25");
        // The signed-in user creates an event of their own, which makes them its creator; its date
        // lies far in the future.
        AppManager.apiService.eventCreate(text(user.fBID), text("Garden Party"), text("01/01/2099"), null,
                text("1"), null, null, text(AppManager.token), text(AppManager.secureId)).execute();
        MainActivity main = openMain();
        EventFragment list = eventList(main);
        until(() -> list.list.getChildCount() == 2);
        // A row that hid the edit button for a guest's event shows it again for the creator's own.
        View guestRow = row(list, "Spring Picnic");
        assertEquals(View.GONE, guestRow.findViewById(R.id.event_edit).getVisibility());
        // The adapter's order is not assumed: own is the position of the creator's event, and
        // getView rebinds the guest row's view for that event.
        int own = ((Event) list.list.getAdapter().getItem(0)).title.equals("Garden Party") ? 0 : 1;
        assertEquals(View.VISIBLE, list.list.getAdapter().getView(own, guestRow, list.list)
                .findViewById(R.id.event_edit).getVisibility());
        // After the hand rebind, the adapter is told to redraw so the guest row shows the picnic
        // again before the delete buttons are tapped.
        list.eventListAdapter.notifyDataSetChanged();
        until(() -> withText(row(list, "Spring Picnic"), "Spring Picnic") != null);

        // Answering no leaves both events listed.
        answerDelete(main, list, "Spring Picnic", false);
        assertEquals(2, list.list.getAdapter().getCount());

        // Answering yes on a guest's event leaves it, and the server then lists one event for the
        // user.
        answerDelete(main, list, "Spring Picnic", true);
        until(() -> list.list.getAdapter().getCount() == 1);
        assertEquals(1, AppManager.apiService.eventGet(user.fBID, false, AppManager.token, AppManager.secureId)
                .execute().body().allEvent.size());

        // An error status of the creator's delete keeps the event listed.
        Outage.serverError(server, "events/DeleteEvent");
        Dialog before = ShadowDialog.getLatestDialog();
        answerDelete(main, list, "Garden Party", true);
        assertEquals(main.getString(R.string.APP_ERROR), BasketTest.alertAfter(before));
        assertEquals(1, list.list.getAdapter().getCount());
        // The outage is cleared so that the retry below can reach events/DeleteEvent.
        Outage.restore(server);

        answerDelete(main, list, "Garden Party", true);
        until(() -> list.list.getAdapter().getCount() == 0);
        // The creator's delete went through events/DeleteEvent, whose callback reports it.
        assertEquals(main.getString(R.string.EVENT_DELETE_SUCCESS), alertMessage());
    }

    @Test
    public void notificationsCountUnseenOpenTheirEventAndMarkAllClearsTheBadge() throws Exception {
        signIn();
        join("PICNIC25");
        // The badge is registered before the screen opens so the first count posted is not missed.
        Badge badge = new Badge();
        AppManager.bus.register(badge);
        MainActivity main = openMain();
        // Two notifications are unseen: the welcome one and the one for the join, whose texts are
        // checked below.
        until(() -> badge.count == 2);

        Menu menu = main.toolbar.getMenu();
        main.onOptionsItemSelected(menu.findItem(R.id.action_notification));
        until(() -> current(main) instanceof NotificationFragment && withText(main, "You joined Spring Picnic.") != null);
        assertTrue(visibleTexts(main).contains("Welcome! Join an event to see its photos."));

        ((View) withText(main, "You joined Spring Picnic.").getParent()).performClick();
        until(() -> current(main) instanceof EventDetailFragment);
        assertEquals("Spring Picnic", main.getSupportActionBar().getTitle());
        // After the joined event was opened, a fresh count of 1 shows that its notification is now
        // seen.
        badge.count = -1;
        main.updateNotification();
        until(() -> badge.count == 1);

        main.onOptionsItemSelected(menu.findItem(R.id.action_notification));
        until(() -> current(main) instanceof NotificationFragment && withText(main, "You joined Spring Picnic.") != null);
        badge.count = -1;
        NotificationFragment notifications = (NotificationFragment) current(main);
        // The mark-all button is read only once the list has rows and the header shows it.
        until(() -> notifications.list.getWrappedList().getChildCount() > 0 && markAll(main) != null);
        markAll(main).performClick();
        until(() -> badge.count == 0);
        badge.count = -1;
        // Asking again after mark-all must still give 0, so the read state is kept on the server
        // and not only in the badge.
        main.updateNotification();
        until(() -> badge.count == 0);
    }

    @Test
    public void confirmedAlertIsNotSentAgain() throws Exception {
        User user = signIn();
        MainActivity main = openMain();
        // The first activity started is the pending alert; answering it with RESULT_OK and result
        // true confirms it.
        Intent alert = nextStarted();
        assertEquals("Our terms of use have changed.", alert.getStringExtra("desc"));
        shadowOf(main).receiveResult(alert, Activity.RESULT_OK, new Intent().putExtra("result", true));
        // The API is polled until the user has no pending alerts left, so the confirmation was
        // sent and the alert is not sent again.
        until(() -> AppManager.apiService.checkForNewAlerts(text(user.fBID), text(AppManager.secureId),
                text(AppManager.token)).execute().body().alerts.isEmpty());
    }

    @Test
    public void joinLinkAndPendingCodeJoinBothEvents() throws Exception {
        signIn();
        // A code stored as pending and a join link for another event both go through
        // SplashActivity, which starts MainActivity.
        UniversalPreferences.getInstance().put("eventQrCodes", "PICNIC25");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/Events/Join/GALA2025"));
        Robolectric.buildActivity(SplashActivity.class, link).setup();
        MainActivity main = open(nextStarted());
        EventFragment list = eventList(main);
        until(() -> list.list.getAdapter() != null && list.list.getAdapter().getCount() == 2);
        assertTrue(visibleTexts(main).contains("Spring Picnic"));
        assertTrue(visibleTexts(main).contains("Autumn Gala"));
        // The pending code is cleared from preferences once it has been used.
        assertEquals("", UniversalPreferences.getInstance().get("eventQrCodes", ""));
    }

    @Test
    public void afterAJoinLinkAnswersTheEventListClosesItsLoadingAgain() throws Exception {
        signIn();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/Events/Join/NOSUCH1"));
        Robolectric.buildActivity(SplashActivity.class, link).setup();
        MainActivity main = open(nextStarted());
        // The join through the link answers with the server's message before the list is shown
        // again.
        assertEquals("No event has the code NOSUCH1", alertMessage()); // the join has answered
        main.onNavigationItemSelected(main.navView.getMenu().findItem(R.id.nav_profile));
        until(() -> current(main) instanceof ProfileFragment);
        main.onNavigationItemSelected(main.navView.getMenu().findItem(R.id.nav_event));
        // Going to the profile and back reloads the list; it must stop refreshing, show the
        // not-found panel and leave no loading over it.
        until(() -> current(main) instanceof EventFragment && !eventList(main).refreshLayout.isRefreshing());
        assertEquals(View.VISIBLE, eventList(main).notFound.getVisibility());
        assertFalse("loading left over the list", loadingShown());
    }

    @Test
    public void pushWithEventIdOpensThatEvent() throws Exception {
        signIn();
        join("PICNIC25");
        join("GALA2025");
        // A push intent carrying an eventID extra opens that event's detail directly; event 1 is
        // the picnic.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("eventID", "1");
        Robolectric.buildActivity(SplashActivity.class, push).setup();
        MainActivity main = open(nextStarted());
        until(() -> current(main) instanceof EventDetailFragment);
        assertEquals("Spring Picnic", main.getSelectedEvent().title);
    }

    // ---- helpers

    /** A new user signed in by phone, named and with a photo, stored as the app stores it. */
    private static User signIn() throws Exception {
        // The user's name is set through the API; the photo name is set only on the local copy
        // afterwards.
        User user = signInByPhone(newPhone());
        user = AppManager.apiService.editUserData(new UserEditInformRequest(user.fBID, "Ada", "Lovelace", null, null, null,
                AppManager.token, AppManager.secureId)).execute().body().user;
        user.userPhoto = "photo.png";
        // AppManager.user must be set, because join reads its fBID; storeUser keeps the user as
        // the app reads it when it starts.
        AppManager.user = user;
        AppManager.storeUser(user);
        return user;
    }

    private static void join(String code) throws Exception {
        // A join counts only when the body's Code is 200.
        assertEquals(Integer.valueOf(200), AppManager.apiService.eventJoin(new EventJoinRequest(code, AppManager.user.fBID,
                AppManager.secureId, AppManager.token)).execute().body().Code);
    }

    /** The all-photos grid the detail's pager shows now (a reload builds new tab pages). */
    private static GridView allPhotos(EventDetailFragment detail) {
        for (androidx.fragment.app.Fragment f : detail.getChildFragmentManager().getFragments()) {
            // Only a resumed page counts; null is returned until one exists, which lets until wait
            // for it.
            if (f instanceof AllImagesFragment && f.isResumed()) {
                return ((AllImagesFragment) f).allPhoto;
            }
        }
        return null;
    }

    private static MainActivity openMain() {
        return open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static androidx.fragment.app.Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    private static EventFragment eventList(MainActivity main) {
        return (EventFragment) current(main);
    }

    private static void refresh(SwipeRefreshLayout layout) throws Exception {
        // Reflection reads SwipeRefreshLayout's private mListener field and calls onRefresh on it
        // directly; the layout's own refreshing state is left as it is.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static View row(EventFragment list, String title) {
        // The last visible row whose text matches the title is returned, or null if no visible row
        // has it.
        View row = null;
        for (int i = 0; i < list.list.getChildCount(); i++) {
            if (withText(list.list.getChildAt(i), title) != null) {
                row = list.list.getChildAt(i);
            }
        }
        return row;
    }

    private static void answerDelete(MainActivity main, EventFragment list, String title, boolean yes) {
        // Tapping delete starts a confirmation alert; intents without an "index" extra are skipped
        // until that alert is found.
        row(list, title).findViewById(R.id.event_delete).performClick();
        Intent ask;
        do {
            ask = nextStarted();
        } while (!ask.hasExtra("index"));
        // The answer carries the same index back, so the list knows which event it is about;
        // idling the main looper then runs the queued work.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK,
                new Intent().putExtra("result", yes).putExtra("index", ask.getIntExtra("index", -1)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void toggleColumns(MainActivity main, GridView grid) {
        // The action starts a fade on the grid, so getAnimation must not be null here.
        main.toolbar.getMenu().performIdentifierAction(R.id.action_change_columns, 0);
        Animation fade = grid.getAnimation();
        Transformation t = new Transformation();
        // Stepping the transformation by hand at 0, 200 and 400 ms drives the fade to its end
        // without real time passing.
        fade.getTransformation(0, t);
        fade.getTransformation(200, t);
        fade.getTransformation(400, t);
    }

    private static TextView markAll(MainActivity main) {
        View button = main.findViewById(R.id.header_mark_read);
        // Null is returned when the button is missing or hidden, so until can wait for it.
        return button != null && button.getVisibility() == View.VISIBLE ? (TextView) button : null;
    }

    private static TextView withText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    /**
     * A depth-first search for a TextView whose whole text equals the given text; the first match
     * in child order wins.
     */
    private static TextView withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
