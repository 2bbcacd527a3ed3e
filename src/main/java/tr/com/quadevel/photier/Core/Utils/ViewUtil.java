package tr.com.quadevel.photier.Core.Utils;

import android.graphics.Rect;
import android.view.View;

/**
 * View geometry checks.
 */
public class ViewUtil {

    /**
     * True when the view is shown and some part of it is on screen; a page the pager keeps off
     * screen is not visible.
     */
    public static boolean isVisible(View view) {
        if (view == null || !view.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        return view.getGlobalVisibleRect(rect);
    }

    /**
     * True when the two views' on-screen rectangles intersect.
     */
    public static boolean isOverlapping(View first, View second) {
        int[] firstPosition = new int[2];
        int[] secondPosition = new int[2];
        first.getLocationOnScreen(firstPosition);
        second.getLocationOnScreen(secondPosition);
        Rect firstRect = new Rect(firstPosition[0], firstPosition[1],
                firstPosition[0] + first.getMeasuredWidth(), firstPosition[1] + first.getMeasuredHeight());
        Rect secondRect = new Rect(secondPosition[0], secondPosition[1],
                secondPosition[0] + second.getMeasuredWidth(), secondPosition[1] + second.getMeasuredHeight());
        return Rect.intersects(firstRect, secondRect);
    }
}
