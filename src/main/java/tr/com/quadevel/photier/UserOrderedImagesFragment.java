/*
 * Shows the user's ordered photos for the selected event in a grid. The event comes from
 * MainActivity when that is the host and otherwise from AppManager.tempSelectedEvent.
 * Pull-to-refresh asks the parent EventDetailFragment to reload the event. The fragment registers
 * on the Otto bus at construction, so each ToggleEvent cycles the grid's column count through
 * EventDetailFragment.POSSIBLE_COL_SIZES behind an animation.
 */
package tr.com.quadevel.photier;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.GridView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import tr.com.quadevel.photier.Adapter.UserOrderedPhotoAdapter;
import tr.com.quadevel.photier.Component.ToggleableGridFragment;
import tr.com.quadevel.photier.Core.Api.Model.Event;
import tr.com.quadevel.photier.Core.Api.Model.ToggleEvent;
import tr.com.quadevel.photier.Core.AppManager;
import tr.com.quadevel.photier.Core.Utils.ViewUtil;

public class UserOrderedImagesFragment extends ToggleableGridFragment {
    /**
     * Starts at the first entry of POSSIBLE_COL_SIZES and survives view recreation, because it
     * belongs to the fragment.
     */
    private int currentColIndex = 0;

    @BindView(R.id.grid_photo)
    GridView allPhoto;

    @BindView(R.id.list_refresh_layout)
    SwipeRefreshLayout orderedRefreshLayout;

    UserOrderedPhotoAdapter photoAdapter;

    /**
     * Set only when the parent fragment is an EventDetailFragment; the refresh listener relies on
     * it.
     */
    EventDetailFragment parentFragment;

    Event currentEvent;

    MainActivity ctx;

    public UserOrderedImagesFragment() {
        // Bus registration happens once per instance, before any view exists.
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

        // This grid has no empty-state view and no data observer; the adapter simply wraps the
        // event's usersOrderedPhotos list.
        photoAdapter = new UserOrderedPhotoAdapter(getContext(), currentEvent.usersOrderedPhotos);
        allPhoto.setAdapter(photoAdapter);

        // A newly selected event scrolls the grid back to its first photo.
        if(ctx != null && ctx.getNewlySelected()) {
            allPhoto.smoothScrollToPosition(0);
        }

        // Reapplies the stored index, so a rebuilt view keeps the last toggled column count.
        allPhoto.setNumColumns(EventDetailFragment.POSSIBLE_COL_SIZES[currentColIndex]);

        orderedRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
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


        // Only the grid currently on screen reacts to the shared ToggleEvent.
        if(!ViewUtil.isVisible(allPhoto)) {
            return;
        }

        Animation out = getAnimation();
        // The index advances and the grid is redrawn only when the animation repeats, so the
        // column switch happens midway through the animation.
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


                allPhoto.setNumColumns(EventDetailFragment.POSSIBLE_COL_SIZES[currentColIndex]);

            }
        });

        // The animation plays on the grid itself.
        allPhoto.startAnimation(out);

    }

}
