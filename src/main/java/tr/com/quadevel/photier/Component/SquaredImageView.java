/*
 * An ImageView that lets the normal measure pass run and then overrides the result so the height
 * equals the measured width. This keeps grid cells square whatever height the parent offered.
 */
package tr.com.quadevel.photier.Component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView as tall as it is wide, for grid cells.
 */
public class SquaredImageView extends AppCompatImageView {

    public SquaredImageView(Context context) {
        super(context);
    }

    public SquaredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquaredImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This must follow super.onMeasure, because getMeasuredWidth only has a value after that
        // call.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
