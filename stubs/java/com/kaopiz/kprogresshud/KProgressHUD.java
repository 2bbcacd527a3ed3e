// Stand-in for the unserved KProgressHUD library: called members only.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress dialog with a label, a details label and a determinate progress bar, built in code.
 */
public class KProgressHUD {

    /** The look of the progress part; every style here shows a determinate bar. */
    public enum Style {
        ANNULAR_DETERMINATE
    }

    private final Dialog dialog;
    private final ProgressBar progressBar;
    private final TextView label;
    private final TextView detailsLabel;

    public KProgressHUD(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(0xCC000000);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(false);
        progressBar.setMax(100);
        content.addView(progressBar, new LinearLayout.LayoutParams(
                Math.round(160 * context.getResources().getDisplayMetrics().density),
                LinearLayout.LayoutParams.WRAP_CONTENT));

        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setVisibility(TextView.GONE);
        content.addView(label);

        detailsLabel = new TextView(context);
        detailsLabel.setTextColor(Color.WHITE);
        detailsLabel.setVisibility(TextView.GONE);
        content.addView(detailsLabel);

        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        dialog.setCanceledOnTouchOutside(cancellable);
        return this;
    }

    /**
     * The style is ignored and the bar stays a plain horizontal one, whereas the library draws a
     * ring indicator for ANNULAR_DETERMINATE.
     */
    public KProgressHUD setStyle(Style style) {
        progressBar.setIndeterminate(false);
        return this;
    }

    public KProgressHUD setLabel(String text) {
        label.setText(text);
        label.setVisibility(text != null ? TextView.VISIBLE : TextView.GONE);
        return this;
    }

    public KProgressHUD setDetailsLabel(String text) {
        detailsLabel.setText(text);
        detailsLabel.setVisibility(text != null ? TextView.VISIBLE : TextView.GONE);
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        if (dialog.getWindow() != null)
            dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public void setMaxProgress(int maxProgress) {
        progressBar.setMax(maxProgress);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public KProgressHUD show() {
        dialog.show();
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
