/*
 * Gives BigImageView a loading indicator. getView builds a 64 dp ProgressPieView centred in the
 * image frame, and onProgress fills the pie and writes the percentage as its text. getView must
 * run before onProgress, because the pie view is created only there. onStart and onFinish do
 * nothing.
 */
package tr.com.quadevel.photier.Component;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.filippudak.ProgressPieView.ProgressPieView;
import com.github.piasy.biv.indicator.ProgressIndicator;
import com.github.piasy.biv.view.BigImageView;

import java.util.Locale;

/**
 * BigImageView's loading indicator: a pie filling with the download percentage, shown in the
 * middle of the image.
 */
public class ImageProgressPieIndicator implements ProgressIndicator {
    private static final int SIZE_DP = 64;

    private ProgressPieView progressPieView;

    @Override
    public View getView(BigImageView parent) {
        // Converts dp to pixels. At density 2.0 the pie is 128 px square, and the cast drops any
        // fraction.
        int size = (int) (SIZE_DP * parent.getResources().getDisplayMetrics().density);
        progressPieView = new ProgressPieView(parent.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        progressPieView.setLayoutParams(params);
        progressPieView.setBackgroundColor(Color.TRANSPARENT);
        // These are ARGB colours: white with alpha 0x80, about half opaque, so the image shows
        // through the pie.
        progressPieView.setProgressColor(0x80FFFFFF);
        progressPieView.setStrokeColor(0x80FFFFFF);
        progressPieView.setTextColor(Color.WHITE);
        return progressPieView;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int progress) {
        // Values outside 0..100 are ignored, so the pie and its text keep their last valid state.
        // For 42 the text becomes "42%", because the doubled percent sign in the format gives one
        // literal %.
        if (progress < 0 || progress > 100) {
            return;
        }
        progressPieView.setProgress(progress);
        progressPieView.setText(String.format(Locale.getDefault(), "%d%%", progress));
    }

    @Override
    public void onFinish() {
    }
}
