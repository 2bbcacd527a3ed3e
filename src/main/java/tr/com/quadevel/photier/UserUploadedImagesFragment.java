/*
 * Shows the photos the user uploaded to the selected event in a grid and pages in more of them
 * from the API as the user scrolls to the bottom. The event comes from MainActivity or
 * AppManager.tempSelectedEvent, and new pages are appended to that event's userUploadedPhotos
 * list, which the adapter wraps. getMorePage and hasMore hold the paging state; initLoadMore
 * resets them both when the view is built and on each RefreshEvent from the bus. The semaphore
 * keeps at most one page request in flight. ToggleEvent cycles the column count, as in the other
 * grid fragments.
 */
package tr.com.quadevel.photier;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.GridView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tr.com.quadevel.photier.Adapter.UserUploadedPhotoAdapter;
import tr.com.quadevel.photier.Component.ToggleableGridFragment;
import tr.com.quadevel.photier.Core.Api.Helper.CallUtils;
import tr.com.quadevel.photier.Core.Api.Model.Event;
import tr.com.quadevel.photier.Core.Api.Model.RefreshEvent;
import tr.com.quadevel.photier.Core.Api.Model.ToggleEvent;
import tr.com.quadevel.photier.Core.Api.Response.GetUserUploadedResponse;
import tr.com.quadevel.photier.Core.AppManager;
import tr.com.quadevel.photier.Core.Log;
import tr.com.quadevel.photier.Core.Utils.ViewUtil;

public class UserUploadedImagesFragment extends ToggleableGridFragment {

    private final static String TAG = "USERUPLOADIMAGES";

    /**
     * Starts at the second entry of POSSIBLE_COL_SIZES, so this grid opens with a different column
     * count from the other photo grids.
     */
    private int currentColIndex = 1;

    /**
     * Next page number that loadMore requests; it starts at 2 and goes up by one after each page
     * that succeeds.
     */
    private int getMorePage = 2;

    /**
     * Page size sent with each request.
     */
    private final static int PER_PAGE = 20;

    /**
     * Turns false once a page comes back empty, which stops all further loads until initLoadMore
     * resets it.
     */
    private boolean hasMore = true;

    @BindView(R.id.grid_photo)
    GridView userUploadedPhotos;

    @BindView(R.id.grid_refresh_layout)
    SwipeRefreshLayout uploadedRefreshLayout;

    UserUploadedPhotoAdapter photoAdapter;

    Event currentEvent;

    EventDetailFragment parentFragment;

    // Allows only one load-more request at a time
    Semaphore semaphore;

    MainActivity ctx;
    public UserUploadedImagesFragment() {
        // A single permit, so the first load request takes it and later scroll callbacks cannot
        // start another one until the response or failure callback returns it.
        semaphore = new Semaphore(1);
        AppManager.bus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid_photo, container, false);

        ButterKnife.bind(this, view);

        // The paging state is reset before the event is read, so a rebuilt view starts paging
        // again from page 2.
        initLoadMore(RefreshEvent.instance);

        if(getActivity() instanceof MainActivity) {
            ctx = (MainActivity)getActivity();
            currentEvent = ctx.getSelectedEvent();
        } else {
            currentEvent = AppManager.tempSelectedEvent;
        }

        if(getParentFragment() instanceof EventDetailFragment) {
            parentFragment = (EventDetailFragment) getParentFragment();
        }

        photoAdapter = new UserUploadedPhotoAdapter(getContext(), currentEvent.userUploadedPhotos, true);
        userUploadedPhotos.setAdapter(photoAdapter);

        if(ctx != null && ctx.getNewlySelected()) {
            userUploadedPhotos.smoothScrollToPosition(0);
        }

        userUploadedPhotos.setNumColumns(EventDetailFragment.POSSIBLE_COL_SIZES[currentColIndex]);

        // Paging is driven by the scroll listener, which fires on every scroll step as well as on
        // layout changes.
        userUploadedPhotos.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // One past the last visible position, for example 12 + 8 = 20 when items 12 to 19
                // are on screen.
                int currentLastItem = firstVisibleItem + visibleItemCount;

                if(!hasMore) {
                    return;
                }

                // The bottom is reached when that value equals the total, as in 20 == 20 for a
                // 20-item list. A list that fits on screen, including an empty one (0 + 0 == 0),
                // also matches, so a load starts without any scrolling.
                if(totalItemCount == currentLastItem) {

                    try {
                        // Waits at most 100 ms for the permit on the calling thread. If a request
                        // still holds it, this callback skips loading and a later scroll callback
                        // tries again.
                        if(semaphore.tryAcquire(100, TimeUnit.MILLISECONDS)) {
                            loadMore();
                        }
                    } catch (InterruptedException e1) {
                        Log.d(TAG, "Load more is blocked.");
                    }

                    // Logged on every bottom hit, whether or not a request was started.
                    Log.d(TAG, "LOAD MORE !!!!");
                }

            }
        });

        // Pull-to-refresh hands off to the parent; the paging reset comes through the RefreshEvent
        // subscription, not from here.
        uploadedRefreshLayout.setOnRefreshListener(() -> parentFragment.reloadSelectedEvent());

        return view;

    }

    @Override
    @Subscribe
    public void toggleColumnNum(ToggleEvent e) {
        // Only the grid currently on screen reacts to the shared ToggleEvent.
        if(!ViewUtil.isVisible(userUploadedPhotos)) {
            return;
        }


        Animation out = getAnimation();
        // The column change happens only when the animation repeats.
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                currentColIndex = (currentColIndex + 1) % EventDetailFragment.POSSIBLE_COL_SIZES.length;


                userUploadedPhotos.setNumColumns(EventDetailFragment.POSSIBLE_COL_SIZES[currentColIndex]);

            }
        });

        userUploadedPhotos.startAnimation(out);
    }

    @Subscribe
    public void initLoadMore(RefreshEvent event) {
        getMorePage = 2;
        hasMore = true;
    }

    public void loadMore() {
        // Sends the event id, page number, page size and the user's credentials from AppManager.
        // The permit taken in onScroll must be released in each callback path, or no later page is
        // ever requested.
        CallUtils.enqueueWithRetry(AppManager.apiService.getUserUploadedPhotos(currentEvent.eventID, getMorePage, PER_PAGE, AppManager.user.fBID, AppManager.token, AppManager.secureId), new Callback<GetUserUploadedResponse>() {
            @Override
            public void onResponse(Call<GetUserUploadedResponse> call, Response<GetUserUploadedResponse> response) {

                Log.d(TAG, "Success");

                // An error status carries no body; as after a failure, the next scroll to the
                // bottom asks for the same page again.
                if (!response.isSuccessful()) {
                    semaphore.release();
                    return;
                }

                // The new photos are appended to the shared list the adapter shows, so the notify
                // call that follows redraws the grid with them.
                currentEvent.userUploadedPhotos.addAll(response.body().photos);
                photoAdapter.notifyDataSetChanged();
                // The page number goes up only after a successful response, so a page that fails
                // is requested again.
                getMorePage++;

                // An empty page means the server has no more photos; for example, a final page
                // with 7 items still lets one more request go out, and that request returns 0.
                if(response.body().photos.size() == 0) {
                    hasMore = false;
                }

                semaphore.release();

            }

            @Override
            public void onFailure(Call<GetUserUploadedResponse> call, Throwable t) {
                Log.d(TAG,"Fail");
                // Releasing the permit without touching getMorePage lets the next bottom hit retry
                // the same page.
                semaphore.release();
            }
        });
    }
}
