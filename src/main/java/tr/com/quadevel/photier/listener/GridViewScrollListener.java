/*
 * Pauses Glide image loading while a list scrolls fast and resumes it when scrolling slows or
 * stops. onScroll estimates speed from the time between changes of the first visible item, which
 * two fields keep across calls. onScrollStateChanged resumes loading on idle, so requests restart
 * once scrolling ends.
 */
package tr.com.quadevel.photier.listener;

import android.util.Log;
import android.widget.AbsListView;

import com.bumptech.glide.Glide;

public class GridViewScrollListener implements AbsListView.OnScrollListener {

    /**
     * Thresholds are in elements per second. Between 5 and 30 the current paused state is kept,
     * which stops the state from flipping back and forth.
     */
    private static final int SCROLL_SPEED_HIGH = 30;
    private static final int SCROLL_SPEED_LOW = 5;

    private int previousFirstVisibleItem = 0;
    /**
     * This starts at zero, so the first measured interval runs from the epoch and gives a speed
     * near zero.
     */
    private long previousEventTime = 0;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch(scrollState) {

            // This covers a scroll that ends while fast, where onScroll saw no slow step that
            // would resume loading.
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                if (Glide.with( view.getContext()).isPaused()) {
                    Glide.with( view.getContext()).resumeRequests();
                }
                break;
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // Speed is measured only when the first visible item changes; calls that keep the same
        // first item are ignored.
        if( previousFirstVisibleItem != firstVisibleItem ){

            long currentTime = System.currentTimeMillis();
            long timeToScrollOneElement = currentTime - previousEventTime;

            // For example, 20 ms per element gives 50 and pauses loading, and 400 ms gives 2.5 and
            // allows a resume. A zero interval gives Infinity, not an exception.
            double scrollSpeed = ((double)1 / timeToScrollOneElement) * 1000;

            previousFirstVisibleItem = firstVisibleItem;
            previousEventTime = currentTime;

            Log.d("DBG", "Speed: " + scrollSpeed + " elements/second");

            // Pause image loading while scrolling fast, resume when it slows down
            boolean isPaused = Glide.with( view.getContext()).isPaused();

            if (isPaused && scrollSpeed < SCROLL_SPEED_LOW) {
                Glide.with( view.getContext()).resumeRequests();
            } else if (!isPaused && SCROLL_SPEED_HIGH < scrollSpeed) {
                Glide.with( view.getContext()).pauseRequests();
            }

        }

    }

}
