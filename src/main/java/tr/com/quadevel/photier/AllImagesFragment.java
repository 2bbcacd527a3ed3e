/*
 * Fills a grid with the photos of the event in view and ties the grid to its parent
 * EventDetailFragment. onCreateView takes the event from MainActivity or from
 * AppManager.tempSelectedEvent, and builds the adapter with the parent's free flag. It forwards
 * adapter changes to the parent's basket bar and swipe-to-refresh to the parent's reload. The
 * instance registers itself on the bus when it is constructed, so toggleColumnNum receives each
 * ToggleEvent; it animates the grid and steps currentColIndex through
 * EventDetailFragment.POSSIBLE_COL_SIZES.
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

import com.squareup.otto.Subscribe;

import tr.com.quadevel.photier.Adapter.AllPhotoAdapter;
import tr.com.quadevel.photier.Component.ToggleableGridFragment;
import tr.com.quadevel.photier.Core.Api.Model.Event;
import tr.com.quadevel.photier.Core.Api.Model.ToggleEvent;
import tr.com.quadevel.photier.Core.AppManager;
import tr.com.quadevel.photier.Core.Utils.ViewUtil;
import tr.com.quadevel.photier.listener.GridViewScrollListener;

/**
 * Grid of all photos of the selected event. Its column count cycles on each ToggleEvent, and
 * Glide pauses while the grid is flung.
 */
public class AllImagesFragment extends ToggleableGridFragment {
    /**
     * Index into EventDetailFragment.POSSIBLE_COL_SIZES. It starts at the first size and wraps, so
     * with three sizes it runs 0, 1, 2, 0.
     */
    private int currentColIndex = 0;

    GridView allPhoto;

    LinearLayout notFound;

    SwipeRefreshLayout allRefreshLayout;

    AllPhotoAdapter photoAdapter;

    EventDetailFragment parentFragment;

    Event currentEvent;

    MainActivity ctx;

    public AllImagesFragment() {
        AppManager.bus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_photo, container, false);

        allPhoto = view.findViewById(R.id.grid_photo);
        notFound = view.findViewById(R.id.not_found_list);
        allRefreshLayout = view.findViewById(R.id.list_refresh_layout);

        // When MainActivity hosts the fragment, the event comes from its selection; in any other
        // activity it comes from AppManager.tempSelectedEvent.
        if (getActivity() instanceof MainActivity) {
            ctx = (MainActivity) getActivity();
            currentEvent = ctx.getSelectedEvent();
        } else {
            currentEvent = AppManager.tempSelectedEvent;
        }

        if (getParentFragment() instanceof EventDetailFragment) {
            parentFragment = (EventDetailFragment) getParentFragment();
        }

        // The not-found notice is set once here from the list size; nothing shown updates it when
        // the list changes.
        if (currentEvent.allPhotos.size() == 0) {
            notFound.setVisibility(View.VISIBLE);
        } else {
            notFound.setVisibility(View.GONE);
        }

        photoAdapter = new AllPhotoAdapter(getContext(), currentEvent.allPhotos, parentFragment.eventIsFree);
        allPhoto.setAdapter(photoAdapter);
        allPhoto.setOnScrollListener(new GridViewScrollListener());

        // When the event was just chosen in MainActivity, the grid scrolls back to the top instead
        // of keeping an old position.
        if (ctx.getNewlySelected()) {
            allPhoto.smoothScrollToPosition(0);
        }

        // Adding or removing a photo here changes the parent's basket bar.
        photoAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                parentFragment.updateBasketData();
            }
        });
        // A newly created view starts at the column count currentColIndex points to, so it keeps a
        // count toggled earlier in this instance.
        allPhoto.setNumColumns(EventDetailFragment.POSSIBLE_COL_SIZES[currentColIndex]);

        allRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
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
        // Each ToggleEvent reaches every registered instance; only the one whose grid is visible
        // animates and changes its columns.
        if (!ViewUtil.isVisible(allPhoto)) {
            return;
        }

        Animation out = getAnimation();
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            // The columns switch between the two passes of the animation.
            @Override
            public void onAnimationRepeat(Animation animation) {
                // Example: with three sizes and currentColIndex 2, the modulo takes it back to 0.
                currentColIndex = (currentColIndex + 1) % EventDetailFragment.POSSIBLE_COL_SIZES.length;
                allPhoto.setNumColumns(EventDetailFragment.POSSIBLE_COL_SIZES[currentColIndex]);
            }
        });

        allPhoto.startAnimation(out);
    }

}
