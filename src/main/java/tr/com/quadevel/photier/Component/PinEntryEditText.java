/*
 * Draws a code field as a row of equal underlined slots, with each typed character centred above
 * its own line. init reads android:maxLength as the slot count, sets dp-based gaps, copies the
 * text paint into a line paint, and hides the background and cursor. onDraw then lays the slots
 * out across the padded width on every draw.
 */
package tr.com.quadevel.photier.Component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText for codes: one underlined slot a character, as many slots as android:maxLength
 * (four when unset).
 */
public class PinEntryEditText extends AppCompatEditText {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private int numChars = 4;
    private float space;
    private float lineSpacing;
    private Paint linePaint;

    public PinEntryEditText(Context context) {
        super(context);
        init(null);
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PinEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            // Reads the raw XML attribute. When maxLength is absent, the current value 4 stays as
            // the default.
            numChars = attrs.getAttributeIntValue(ANDROID_NS, "maxLength", numChars);
        }
        float density = getResources().getDisplayMetrics().density;
        space = 12 * density;
        lineSpacing = 8 * density;
        // A copy of the text paint, so changing its stroke width and colour does not change how
        // the characters are drawn.
        linePaint = new Paint(getPaint());
        linePaint.setStrokeWidth(2 * density);
        setBackgroundResource(0);
        setCursorVisible(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so this loop replaces the EditText's normal text drawing
        // entirely.
        int available = getWidth() - getPaddingRight() - getPaddingLeft();
        // Splits the width left after the numChars - 1 gaps evenly. With 300 px available, 4 slots
        // and 24 px gaps (12 dp at density 2), each slot is (300 - 72) / 4 = 57 px.
        float charSize = (available - space * (numChars - 1)) / numChars;
        float startX = getPaddingLeft();
        float bottom = getHeight() - getPaddingBottom();

        Editable text = getText();
        int textLength = text == null ? 0 : text.length();
        float[] widths = new float[textLength];
        // All character widths are measured at once, so each character can be centred in its slot
        // by half its own width.
        getPaint().getTextWidths(text, 0, textLength, widths);

        // The lines take the current text colour on each draw, so they follow the text colour's
        // state changes.
        linePaint.setColor(getCurrentTextColor());
        for (int i = 0; i < numChars; i++) {
            canvas.drawLine(startX, bottom, startX + charSize, bottom, linePaint);
            // Characters beyond numChars are never drawn, and slots past the text length show only
            // their line.
            if (i < textLength) {
                float middle = startX + charSize / 2;
                canvas.drawText(text, i, i + 1, middle - widths[i] / 2, bottom - lineSpacing, getPaint());
            }
            startX += charSize + space;
        }
    }
}
