/*
 * Shows the current user's ordered photos in a swipe-to-refresh list, or a not-found panel when
 * the server returns none. On each resume, and each time the fragment becomes visible while
 * resumed, both panels are hidden and the photos are requested by the user's fBID; a swipe
 * requests them again. The Retrofit callback either fills the list through
 * UserOrderedMainPhotoAdapter or shows an alert. It uses the MainActivity reference kept between
 * onAttach and onDetach to drop results that arrive after the fragment has left its activity.
 */
package tr.com.quadevel.photier;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tr.com.quadevel.photier.Adapter.UserOrderedMainPhotoAdapter;
import tr.com.quadevel.photier.Core.Api.Helper.CallUtils;
import tr.com.quadevel.photier.Core.Api.Response.GetOrderedPhotosResponse;
import tr.com.quadevel.photier.Core.AppManager;

public class OrderedPhotosFragment extends Fragment {

    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.not_found)
    LinearLayout notFound;
    @BindView(R.id.list_layout)
    SwipeRefreshLayout listLayout;

    private Context context;
    /**
     * Set only when the host is a MainActivity; the network callbacks use it to show alerts and to
     * tell whether the fragment is still attached.
     */
    private MainActivity mainActivity;

    public OrderedPhotosFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null) {
            this.context = context;
        }
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing both references makes late network callbacks return early instead of touching a
        // detached fragment.
        context = null;
        mainActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ordered_photos, container, false);
        ButterKnife.bind(this, rootView);

        // A swipe reloads the list, and both callbacks stop the spinner with setRefreshing(false).
        listLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                loadOrderedPhotos(AppManager.user.fBID);

            }
        });
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility can change while the fragment stays resumed, so becoming visible reruns
        // onResume to reload, and becoming hidden runs cleanUp as onPause does.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
        if (!isVisibleToUser && isResumed()) {
            cleanUp();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        cleanUp();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both panels stay hidden until the response decides which one to show.
        this.notFound.setVisibility(View.GONE);
        this.listLayout.setVisibility(View.GONE);
        makeInit();
        if (!getUserVisibleHint()) {
            return;
        }
    }

    public void makeInit() {

        loadOrderedPhotos(AppManager.user.fBID);
    }

    private void loadOrderedPhotos(Long fbID) {
        Call<GetOrderedPhotosResponse> call = AppManager.apiService.getOrderedPhotos(fbID, AppManager.token, AppManager.secureId);
        ((MainActivity) getActivity()).showLoading();
        CallUtils.enqueueWithRetry(call, new Callback<GetOrderedPhotosResponse>() {
            @Override
            public void onResponse(Call<GetOrderedPhotosResponse> call, Response<GetOrderedPhotosResponse> response) {
                // A null mainActivity means the fragment was detached before the response arrived,
                // so the result is dropped.
                if (mainActivity == null)
                    return;
                mainActivity.hideLoading();
                listLayout.setRefreshing(false);
                if (!response.isSuccessful()) {
                    mainActivity.showAlert(getString(R.string.APP_ERROR));
                    return;
                }

                // Success needs both HTTP 200 and a Code of 200 in the body; any other body code
                // shows the generic app error.
                if (response.code() == 200 && response.body().Code == 200) {
                    // An empty photo list shows the not-found panel instead of an empty list.
                    if (response.body().photos.size() > 0) {
                        UserOrderedMainPhotoAdapter adapter = new UserOrderedMainPhotoAdapter(context, response.body().photos);
                        list.setAdapter(adapter);
                        listLayout.setVisibility(View.VISIBLE);
                        notFound.setVisibility(View.GONE);
                    } else {

                        notFound.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                    }
                } else {
                    mainActivity.showAlert(getString(R.string.APP_ERROR));
                }
            }

            @Override
            public void onFailure(Call<GetOrderedPhotosResponse> call, Throwable e) {
                // The failure is reported to Crashlytics even after detach; only the UI updates
                // are skipped.
                FirebaseCrashlytics.getInstance().recordException(e);

                if (mainActivity == null)
                    return;
                mainActivity.hideLoading();

                listLayout.setRefreshing(false);
                mainActivity.showAlert(getString(R.string.CONNECTION_ERROR));
            }
        });
    }

    public void cleanUp() {

    }
}
