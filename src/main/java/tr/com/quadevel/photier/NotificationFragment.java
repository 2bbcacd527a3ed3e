/*
 * Fetches the signed-in user's notifications on every resume and shows them grouped by date in a
 * sticky-header list, or shows a not-found view when none come back. onAttach keeps the hosting
 * MainActivity for the loading indicator and alerts, and onDetach drops it. The callbacks return
 * early when it is gone, so a reply that arrives after detach touches no views. showNotifications
 * builds a fresh adapter on each load, and the scroll listener set in onCreateView passes the
 * first visible position to whichever adapter is current.
 */
package tr.com.quadevel.photier;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import tr.com.quadevel.photier.Adapter.NotificationAdapter;
import tr.com.quadevel.photier.Core.Api.Helper.CallUtils;
import tr.com.quadevel.photier.Core.Api.Model.Notification;
import tr.com.quadevel.photier.Core.Api.Model.NotificationDate;
import tr.com.quadevel.photier.Core.Api.Response.NotificationResponse;
import tr.com.quadevel.photier.Core.AppManager;
import tr.com.quadevel.photier.Core.Utils.TimeUtil;

/**
 * The user's notifications under one sticky header per date. The header at the top of the list
 * carries the mark-all-read button; a tap on a notification goes through the bus to MainActivity.
 */
public class NotificationFragment extends Fragment {

    StickyListHeadersListView list;
    LinearLayout notFound;

    /**
     * Null until the first successful load, which is why the scroll listener checks it.
     */
    NotificationAdapter adapter;

    private Context context;
    /**
     * Stays null when the host is not a MainActivity, and is set back to null in onDetach.
     */
    private MainActivity mainActivity;

    public NotificationFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
        mainActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notification, container, false);
        list = rootView.findViewById(R.id.list);
        notFound = rootView.findViewById(R.id.not_found);

        // The sticky header belongs to the first visible item, so the button follows it.
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (adapter != null) {
                    adapter.setMarkButtonLocation(firstVisibleItem);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen refetches the list from the server.
        loadNotifications(AppManager.user.fBID);
    }

    public void loadNotifications(Long fbID) {
        Call<NotificationResponse> call = AppManager.apiService.getNotifications(fbID, AppManager.token, AppManager.secureId);
        // The loading indicator is shown before the call is queued and hidden in both callbacks,
        // unless the fragment has detached by then.
        mainActivity.showLoading();
        CallUtils.enqueueWithRetry(call, new Callback<NotificationResponse>() {
            @Override
            public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                if (mainActivity == null)
                    return;
                mainActivity.hideLoading();

                // Both the HTTP status and the Code field in the body must be 200; anything else
                // gets the generic app error.
                if (response.code() == 200 && response.body().Code == 200) {
                    showNotifications(response.body().notificationData);
                } else {
                    mainActivity.showAlert(getString(R.string.APP_ERROR));
                }
            }

            @Override
            public void onFailure(Call<NotificationResponse> call, Throwable t) {
                // The failure is recorded before the detach check, so it reaches crash reporting
                // even when no screen is left to show the alert.
                FirebaseCrashlytics.getInstance().recordException(t);
                if (mainActivity == null)
                    return;
                mainActivity.hideLoading();
                mainActivity.showAlert(getString(R.string.CONNECTION_ERROR));
            }
        });
    }

    /**
     * Each date group adds a header item whose content is the date, then its notifications.
     */
    private void showNotifications(List<NotificationDate> dates) {
        // Building a new adapter instead of adding to the old one keeps items from being listed
        // twice after a reload on resume.
        adapter = new NotificationAdapter(context, this);
        for (NotificationDate date : dates) {
            // The header is a Notification with only its content set to the formatted date, added
            // through addSectionHeaderItem so the adapter can tell it apart from real items.
            Notification header = new Notification();
            header.content = formatDate(date.createdDate);
            adapter.addSectionHeaderItem(header);
            for (Notification notification : date.notifications) {
                adapter.addItem(notification);
            }
        }
        list.setAdapter(adapter);

        // The count includes the date headers, so a date group with no notifications still counts
        // as content and shows the list.
        if (adapter.getCount() > 0) {
            list.setVisibility(View.VISIBLE);
            notFound.setVisibility(View.GONE);
        } else {
            list.setVisibility(View.GONE);
            notFound.setVisibility(View.VISIBLE);
        }
    }

    private String formatDate(String createdDate) {
        // A new formatter is made on each call because SimpleDateFormat keeps mutable state. The
        // pattern has no zone, so the time is read in the device's default zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            // A value such as year-month-day followed by T and the time comes out as dd.MM.yyyy.
            // parse reads from the start of the string and ignores any text after the seconds.
            return TimeUtil.convertDateToString(df.parse(createdDate), "dd.MM.yyyy");
        } catch (ParseException e) {
            // Text that does not match the pattern is shown unchanged as the header.
            return createdDate;
        }
    }
}
