/*
 * Bottom sheet that lists, as one tappable text row each, the current user's events that allow
 * user uploads. Tapping a row dismisses the sheet and opens UploadEventPhotoActivity for that
 * event. The fragment registers itself on AppManager.bus when constructed. Rows are built in
 * onCreateView from AppManager.user.events, after the views have been bound.
 */
package tr.com.quadevel.photier;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

import tr.com.quadevel.photier.Core.Api.Model.Event;
import tr.com.quadevel.photier.Core.AppManager;

public class EventPickFragment extends BottomSheetDialogFragment {

    @BindView(R.id.option_layout) LinearLayout layout;
    @BindView(R.id.options_scroll) ScrollView scrollLayout;
    @BindView(R.id.no_user_upload_event) ConstraintLayout no_user;

    /**
     * Lets the anonymous click listener reach the fragment so it can dismiss it.
     */
    private  final EventPickFragment tempThis = this;
    public EventPickFragment() {
        AppManager.bus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_pick, container, false);

        ButterKnife.bind(this,view);

        List<Event> eventList = AppManager.user.events;

        final Context context = getActivity();

        // As soon as one event allows uploads, no_user is hidden and the scroll list is shown;
        // with no such event, both keep their layout visibility.
        for (final Event ev : eventList) {

            // Creating text views for options.
            if (ev.IsUserUploadActive) {
                no_user.setVisibility(View.GONE);
                scrollLayout.setVisibility(View.VISIBLE);
                TextView textView = new TextView(context);
                textView.setText("\u2022 " + ev.title);

                int padding_in_dp = 8;  // 8 dps

                final float scale = getResources().getDisplayMetrics().density;
                // Converts dp to pixels by screen density. For example, a density of 2.0 gives 16
                // px, so the row gets 16 px padding on the sides and 32 px above and below.
                int padding_in_px = (int) (scale * padding_in_dp);
                textView.setPadding(padding_in_px, padding_in_px*2, padding_in_px, padding_in_px*2);
                textView.layout(0, padding_in_px, 0, padding_in_px);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                textView.setTextColor(getResources().getColor(R.color.default_text_color));

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tempThis.dismiss();
                        Intent intent = new Intent(context, UploadEventPhotoActivity.class);
                        // The chosen event is also kept in AppManager.tempSelectedEvent, alongside
                        // the event id and uploader id passed as extras.
                        AppManager.tempSelectedEvent = ev;
                        intent.putExtra("eventID", ev.eventID);
                        intent.putExtra("uploaderID", AppManager.user.fBID);
                        startActivity(intent);
                    }
                });

                layout.addView(textView);
            }
        }

        return view;
    }
}
