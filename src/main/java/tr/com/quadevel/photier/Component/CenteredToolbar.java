/*
 * Replaces the Toolbar's own title with a single-line, white, 18-size TextView placed in the
 * middle of the bar. setTitle and getTitle both work through the title field and that lazily built
 * view, so the inherited title text is never set. setTypeface styles the same view.
 */
package tr.com.quadevel.photier.Component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * A Toolbar whose title sits in the middle, in a TextView of its own.
 */
public class CenteredToolbar extends Toolbar {
    private TextView centeredTitle;
    private CharSequence title;

    public CenteredToolbar(Context context) {
        super(context);
    }

    public CenteredToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenteredToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Created on first use, since Toolbar's constructor may already set a title.
     */
    private TextView getCenteredTitle() {
        if (centeredTitle == null) {
            centeredTitle = new TextView(getContext());
            centeredTitle.setSingleLine();
            centeredTitle.setTextColor(getResources().getColor(android.R.color.white));
            centeredTitle.setTextSize(18);
            // Toolbar.LayoutParams with CENTER gravity place the view in the middle of the bar
            // instead of after the navigation icon.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            addView(centeredTitle, params);
        }
        return centeredTitle;
    }

    @Override
    public void setTitle(CharSequence title) {
        // The inherited setTitle is not called, so this field is the only place the title is kept,
        // and getTitle must read it from here.
        this.title = title;
        getCenteredTitle().setText(title);
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    public void setTypeface(Typeface typeface) {
        getCenteredTitle().setTypeface(typeface);
    }
}
