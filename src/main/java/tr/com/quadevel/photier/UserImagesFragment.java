/*
 * Shows the selected event's photos that belong to the user in a grid. The event comes from
 * MainActivity when that is the host and otherwise from AppManager.tempSelectedEvent. The
 * enclosing EventDetailFragment supplies the free-event flag, is told of every adapter data change
 * so it can refresh the basket, and reloads the event on pull-to-refresh. The fragment registers
 * on the Otto bus when it is built, so each ToggleEvent steps the grid through
 * EventDetailFragment.POSSIBLE_COL_SIZES behind an animation.
 */
package tr.com.quadevel.photier;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import tr.com.quadevel.photier.Adapter.UserPhotoAdapter;
import tr.com.quadevel.photier.Component.ToggleableGridFragment;
import tr.com.quadevel.photier.Core.Api.Model.Event;
import tr.com.quadevel.photier.Core.Api.Model.ToggleEvent;
import tr.com.quadevel.photier.Core.AppManager;
import tr.com.quadevel.photier.Core.Utils.ViewUtil;

public class UserImagesFragment extends ToggleableGridFragment {
    /**
     * Index into EventDetailFragment.POSSIBLE_COL_SIZES. It lives on the fragment rather than the
     * view, so a rebuilt view returns to the last chosen column count.
     */
    private int currentColIndex = 0;

    @BindView(R.id.grid_photo)
    GridView userPhoto;

    @BindView(R.id.not_found_list)
    LinearLayout notFound;

    @BindView(R.id.list_refresh_layout)
    SwipeRefreshLayout userRefreshLayout;

    UserPhotoAdapter photoAdapter;

    /**
     * Assigned only when the parent fragment is an EventDetailFragment; the adapter, observer and
     * refresh listener below all call through it.
     */
    EventDetailFragment parentFragment;

    Event currentEvent;

    MainActivity ctx;
    public UserImagesFragment() {
        // Registering at construction lets ToggleEvent posts reach toggleColumnNum for as long as
        // the instance exists.
        AppManager.bus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_photo, container, false);

        ButterKnife.bind(this, view);

        if(getActivity() instanceof MainActivity) {
            ctx = (MainActivity)getActivity();
            currentEvent = ctx.getSelectedEvent();
        } else {
            currentEvent = AppManager.tempSelectedEvent;
        }

        if(getParentFragment() instanceof EventDetailFragment) {
            parentFragment = (EventDetailFragment) getParentFragment();
        }


        // The placeholder follows the event's usersPhotosCount rather than the size of the
        // usersPhotos list.
        if(currentEvent.usersPhotosCount == 0) {
            notFound.setVisibility(View.VISIBLE);
        } else {
            notFound.setVisibility(View.GONE);
        }

        // The adapter is given the event's usersPhotos list itself, so changes to that list show
        // after the adapter is notified.
        photoAdapter = new UserPhotoAdapter(getContext(), currentEvent.usersPhotos, parentFragment.eventIsFree);
        userPhoto.setAdapter(photoAdapter);

        // A newly selected event scrolls the grid back to its first photo.
        if(ctx != null && ctx.getNewlySelected()) {
            userPhoto.smoothScrollToPosition(0);
        }


        // Every notifyDataSetChanged on the adapter, such as a photo being picked, makes the
        // parent recompute its basket.
        photoAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                parentFragment.updateBasketData();
            }
        });
        userPhoto.setNumColumns(EventDetailFragment.POSSIBLE_COL_SIZES[currentColIndex]);

        userRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                parentFragment.reloadSelectedEvent();
            }
        });

        return view;
    }

    @Override
    @Subscribe
    public void toggleColumnNum(ToggleEvent e) {

        // Every registered grid fragment receives the same ToggleEvent, and this check lets only
        // the grid on screen react.
        if(!ViewUtil.isVisible(userPhoto)) {
            return;
        }

        Animation out = getAnimation();
        // The column count changes in onAnimationRepeat, when the animation from getAnimation
        // finishes its first pass and starts again. If that animation does not repeat, the column
        // count stays the same.
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Wraps around. With four sizes the index goes 0 → 1 → 2 → 3 → 0.
                currentColIndex = (currentColIndex + 1) % EventDetailFragment.POSSIBLE_COL_SIZES.length;


                userPhoto.setNumColumns(EventDetailFragment.POSSIBLE_COL_SIZES[currentColIndex]);

            }
        });

        userPhoto.startAnimation(out);

    }

}
