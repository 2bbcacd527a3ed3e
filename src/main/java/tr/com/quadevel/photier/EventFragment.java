/*
 * Shows the user's events in a swipe-to-refresh ListView, fetching them from the API when the
 * shared list in AppManager.user.events is empty and reusing that list otherwise. loadEvents, the
 * pull gesture and view creation feed into init, which stores the list, sorts each event's photos,
 * builds the adapter and may open one event whose id was saved in preferences. onResume merges
 * events queued on the application object into the shared list. Results from started activities
 * open a created event's info page, redraw the list, or delete or leave an event. The loadEvents
 * and openInfoView callbacks return early once onDetach has cleared mainActivity.
 */
package tr.com.quadevel.photier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tr.com.quadevel.photier.Adapter.ListEventAdapter;
import tr.com.quadevel.photier.Core.Api.Helper.CallUtils;
import tr.com.quadevel.photier.Core.Api.LittleServices;
import tr.com.quadevel.photier.Core.Api.Model.Event;
import tr.com.quadevel.photier.Core.Api.Response.GetEventResponse;
import tr.com.quadevel.photier.Core.AppManager;
import tr.com.quadevel.photier.Core.Log;
import tr.com.quadevel.photier.Core.Messages;
import tr.com.quadevel.photier.Core.Utils.EventUtils;
import tr.com.quadevel.photier.Core.Utils.universalpreferences.UniversalPreferences;

public class EventFragment extends Fragment
{

    /**
     * Shown in place of the list when init receives no events.
     */
    @BindView(R.id.not_found)
    LinearLayout notFound;
    @BindView(R.id.refresh_layout)
    public SwipeRefreshLayout refreshLayout;
    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.new_event)
    LinearLayout newEvent;

    /**
     * Set in onAttach and cleared in onDetach; init builds the adapter with it and openInfoView
     * reads error strings from it.
     */
    private Context context;
    /**
     * Stays null until init gets a non-empty list; onResume uses that null to choose between
     * merging queued events and loading. DeleteEventCallback removes deleted events through it.
     */
    ListEventAdapter eventListAdapter;
    /**
     * Set only when the host is a MainActivity; nearly every method calls it without a null check,
     * so the fragment expects that host.
     */
    MainActivity mainActivity;

    /**
     * Request codes matched in onActivityResult.
     */
    public final static int CREATE_EVENT_RESULT = 20;
    public final static int UPLOAD_ACCESSORY_RESULT = 25;
    public final static int REQUEST_CODE_DELETE = 15;

    /**
     * Taken once when the fragment object is built.
     */
    private MainApplication mainApplication = MainApplication.getInstance();

    public EventFragment()
    {
        super();
        // Registered at construction so that scrollToTop receives ScrollToTopMessage posts on the
        // bus.
        AppManager.bus.register(this);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context != null)
        {
            this.context = context;
        }
        // Any other host leaves mainActivity null.
        if (context instanceof MainActivity)
        {
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        Window window = mainActivity.getWindow();
        // setNavigationBarColor exists only from API 21 (Lollipop), so older devices keep their
        // default bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            window.setNavigationBarColor(getResources().getColor(R.color.generalBg));
        }

        // An adapter means the list is already on screen, so only queued events need merging.
        if (eventListAdapter != null)
        {
            if (mainApplication != null && mainApplication.newEvents != null && mainApplication.newEvents.size() > 0)
            {
                // Queued events are put at the front, and the whole list is then sorted by Event's
                // own ordering, so their final place comes from that order, not from the insert.
                AppManager.user.events.addAll(0, mainApplication.newEvents);
                Collections.sort(AppManager.user.events);
                eventListAdapter.notifyDataSetChanged();

                //Clear new event list
                MainApplication.getInstance().newEvents = null;
            }
        }
        else
        {
            // No adapter yet: a cached non-empty list is shown directly; otherwise the list is
            // fetched.
            if (AppManager.user.events != null && AppManager.user.events.size() > 0)
            {
                init(AppManager.user.events);
            }
            else
            {
                // The reload brings queued events too, so the queue is emptied here as well.
                MainApplication.getInstance().newEvents = null;
                loadEvents(AppManager.user.fBID);
            }
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // In-flight callbacks test mainActivity, so clearing it makes them drop their answers.
        context = null;
        mainActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_event, container, false);
        // Binding has to come first because the listeners below use refreshLayout.
        ButterKnife.bind(this, rootView);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // A pull reloads both the event list and the event packages.
                loadEvents(AppManager.user.fBID);

                mainActivity.loadEventPackages();
            }
        });

        // Touches are passed to the adapter; returning false leaves the event unconsumed, so the
        // refresh layout still handles the swipe.
        refreshLayout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (eventListAdapter != null)
                {
                    eventListAdapter.handleTouchEvent(event);
                }
                return false;
            }
        });

        // An empty cache shows the blocking loader, which the load's callback hides unless
        // preventLoadingClose is set.
        if (AppManager.user.events == null || AppManager.user.events.size() == 0)
        {
            mainActivity.showLoading();

            loadEvents(AppManager.user.fBID);
        }
        else
        {
            init(AppManager.user.events);
        }

        // Event packages are requested on every view creation, whichever branch ran above.
        mainActivity.loadEventPackages();

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // When a pager makes the fragment visible while it is already resumed, onResume runs again
        // to merge queued events or reload.
        if (isVisibleToUser && isResumed())
        {
            onResume();
        }
    }

    public void loadEvents(Long fBID)
    {
        // The user id, token and secureId come from the shared AppManager state.
        Call<GetEventResponse> call = AppManager.apiService.eventGet(fBID, false, AppManager.token, AppManager.secureId);
        // The spinner starts before the request; both callbacks stop it unless the fragment has
        // been detached.
        refreshLayout.setRefreshing(true);

        CallUtils.enqueueWithRetry(call, new Callback<GetEventResponse>()
        {
            @Override
            public void onResponse(Call<GetEventResponse> call, Response<GetEventResponse> response)
            {
                if (mainActivity == null)
                {
                    return;
                }

                refreshLayout.setRefreshing(false);

                // While the activity sets preventLoadingClose, its loading overlay stays up after
                // this load finishes.
                if (!mainActivity.preventLoadingClose)
                {
                    mainActivity.hideLoading();
                }

                // Unsuccessful responses carry no body; show an error instead of reading it
                if (!response.isSuccessful())
                {
                    Log.e("TAG", "HATAVAR");
                    mainActivity.showAlert(getString(R.string.APP_ERROR));
                    return;
                }

                // Both the HTTP status and the body's Code must be 200; for example, HTTP 200 with
                // Code 500 takes the else branch and shows the body's Message.
                Integer statusCode = response.code();
                Integer responseCode = response.body().Code;
                String responseMessage = response.body().Message;

                if (statusCode == 200 && responseCode == 200)
                {
                    List<Event> events = response.body().allEvent;

                    // The cache is replaced by the fresh list before init, which stores the same
                    // list again.
                    AppManager.user.events = response.body().allEvent;

                    init(events);
                }
                else
                {
                    mainActivity.showAlert(responseMessage);
                }
            }

            @Override
            public void onFailure(Call<GetEventResponse> call, Throwable t)
            {

                // Recorded before the detach check, so failures are logged even when nobody sees
                // the alert.
                FirebaseCrashlytics.getInstance().recordException(t);

                if (mainActivity == null)
                    return;
                refreshLayout.setRefreshing(false);
                if (!mainActivity.preventLoadingClose)
                {
                    mainActivity.hideLoading();
                }
                // An Exception built from a cause takes cause.toString() as its message, so the
                // alert shows the class name and text, such as "java.net.SocketTimeoutException:
                // timeout".
                String errorString = new Exception(t).getMessage();

                mainActivity.showAlert(
                        getString(R.string.CONNECTION_ERROR)
                                + "\n"
                                + errorString);
            }
        });
    }

    @OnClick(R.id.new_event)
    public void onClick()
    {
        // The scan activity is started without a request code, so onActivityResult gets nothing
        // back from it.
        startActivity(new Intent(getActivity(), EventQRScanActivity.class));
    }

    /**
     * Needs a non-null list and bound views; it can run many times, from the first load, every
     * refresh, onResume and configuration changes.
     */
    public void init(List<Event> events)
    {
        AppManager.user.events = events;

        if (events.size() > 0)
        {
            for (Event event : events)
            {
                // One event with at least one user photo is enough to set should_rate; nothing
                // here sets it back to false.
                if (event.usersPhotosCount > 0)
                {
                    UniversalPreferences.getInstance().put("should_rate", true);
                }

                // Each event's photos are sorted in place before the adapter shows them.
                EventUtils.sortEventPhotos(event);
            }

            // A new adapter replaces any earlier one on every non-empty call.
            eventListAdapter = new ListEventAdapter(context, events, this);
            list.setAdapter(eventListAdapter);
            list.setVisibility(View.VISIBLE);
            notFound.setVisibility(View.INVISIBLE);
        }
        else
        {
            // An empty list hides the ListView but leaves any earlier adapter in place.
            notFound.setVisibility(View.VISIBLE);
            list.setVisibility(View.INVISIBLE);
        }

        // The saved event id is read and then removed, so it opens at most once; the default 0
        // opens nothing.
        int eventID = (int)UniversalPreferences.getInstance().get("eventID", 0);
        UniversalPreferences.getInstance().remove("eventID");
        if (eventID > 0 && AppManager.user.events.size() > 0)
        {
            openEvent(eventID);
        }
    }

    /**
     * Opens only the first event with a matching id; with no match nothing happens.
     */
    private void openEvent(int eventID) {
        for (Event ev : AppManager.user.events)
        {
            if (ev.eventID == eventID)
            {
                Runnable openEventRunnable = new Runnable()
                {
                    @Override
                    public void run() {
                        if (mainActivity != null)
                        {
                            mainActivity.setSelectedEvent(ev);
                            mainActivity.setNewlySelected(true);
                            mainActivity.openFragment(MainActivity.FRAGMENT_CODE_EVENTDETAIL);
                        }
                    }
                };

                Handler openEventHandler = new Handler();
                // The Handler posts to the calling thread's looper and runs the opener 1000 ms
                // later, so the runnable checks mainActivity again in case the fragment was
                // detached meanwhile.
                openEventHandler.postDelayed(openEventRunnable, 1000);
                break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the adapter from the cached list after a configuration change. While the first
        // load still runs there is no list yet, and its answer builds the adapter.
        if (AppManager.user.events != null)
        {
            init(AppManager.user.events);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            // A created event becomes the selected event, its info page is fetched, and the list
            // is reloaded so that the new event shows up.
            case CREATE_EVENT_RESULT:
                if (data != null && data.hasExtra("event"))
                {
                    Event event = (Event) data.getSerializableExtra("event");

                    mainActivity.setNewlySelected(true);
                    mainActivity.setSelectedEvent(event);
                    openInfoView(event.eventID);

                    refreshLayout.setRefreshing(true);
                    loadEvents(AppManager.user.fBID);
                }

                break;
            // The list is redrawn only when the upload reports true; this needs an adapter to
            // exist already.
            case UPLOAD_ACCESSORY_RESULT:
                if (data != null)
                {
                    boolean result = data.getBooleanExtra("result", false);

                    if (result == true)
                    {
                        eventListAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case REQUEST_CODE_DELETE:
                // Requires RESULT_OK and a true result extra; the index extra is read as a
                // position in the adapter.
                if (resultCode == Activity.RESULT_OK && data.getExtras().getBoolean("result", false))
                {
                    Bundle bundle = data.getExtras();
                    final int epos = bundle.getInt("index");
                    final Event event = eventListAdapter.getItem(epos);
                    // fBID and eventCreatorID are compared with equals, so two Long objects
                    // holding the same id count as a match.
                    boolean isCreator = AppManager.user.fBID.equals(event.eventCreatorID);

                    // The creator deletes the event for everyone; other members only leave it.
                    if (isCreator)
                    {
                        // Each value is sent as its own multipart text part.
                        RequestBody fBId = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(AppManager.user.fBID));
                        RequestBody eventId = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(event.eventID));
                        RequestBody token = RequestBody.create(MediaType.parse("multipart/form-data"), AppManager.token);
                        RequestBody secureID = RequestBody.create(MediaType.parse("multipart/form-data"), AppManager.secureId);
                        mainActivity.showLoading();
                        CallUtils.enqueueWithRetry(AppManager.apiService.eventDelete(fBId, eventId, token, secureID), new DeleteEventCallback(this, event));
                        // The break leaves the switch, so a creator never reaches the leave call
                        // below.
                        break;
                    }

                    // A member who is not the creator leaves through LittleServices, handing it a
                    // callable that removes the event from the adapter and returns true.
                    LittleServices.deleteEvent(getContext(), event.eventID, new Callable<Boolean>()
                    {
                        @Override
                        public Boolean call()
                        {
                            Log.e("EVENTADAPTER", "GELDI");
                            eventListAdapter.remove(event);
                            eventListAdapter.notifyDataSetChanged();

                            return true;
                        }
                    });
                }
                break;
        }
    }

    /**
     * Fetches the event's info page as raw HTML and opens it in WebViewActivity under the
     * EVENT_INFO title.
     */
    public void openInfoView(final int eventID)
    {
        RequestBody fBId = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(AppManager.user.fBID));
        RequestBody eventId = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(eventID));
        RequestBody secureID = RequestBody.create(MediaType.parse("multipart/form-data"), AppManager.secureId);
        RequestBody token = RequestBody.create(MediaType.parse("multipart/form-data"), AppManager.token);

        Call<ResponseBody> call = AppManager.apiService.getEventInfo(fBId, eventId, secureID, token);

        mainActivity.showLoading();
        CallUtils.enqueueWithRetry(call, new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                // The fragment is detached, so the answer is dropped.
                if (mainActivity == null)
                    return;
                mainActivity.hideLoading();
                // Only the HTTP status is checked here; the body is passed on as an HTML string
                // with no Code check.
                if (response.code() == 200)
                {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("title", getString(R.string.EVENT_INFO));
                    try
                    {
                        intent.putExtra("html", response.body().string());
                    }
                    catch (IOException e)
                    {
                        // If reading the body fails, the activity still starts, but without the
                        // html extra.
                        e.printStackTrace();
                    }
                    startActivity(intent);
                }
                else
                {
                    // Error text comes from the context field, which is set while the fragment is
                    // attached.
                    mainActivity.showAlert(context.getString(R.string.ERROR_RETRY));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                if (mainActivity == null)
                    return;
                mainActivity.hideLoading();
                mainActivity.showAlert(context.getString(R.string.CONNECTION_ERROR));
            }
        });
    }

    @Subscribe
    public void scrollToTop(Messages.ScrollToTopMessage message) {
        list.smoothScrollToPosition(0);
    }
}
