/*
 * Binds each Event to a card row showing its image, title, formatted date and photo count, with a
 * hidden action strip holding edit, info and delete buttons. The action button slides the strip in
 * or out, and openHolder tracks the one row whose strip is open, so opening another row first
 * closes the previous one. handleTouchEvent, fed touches by the host, closes the open strip when a
 * touch lands outside its card. Card taps, delete, edit and info are sent to MainActivity, the
 * fragment's startActivityForResult or EventFragment.
 */
package tr.com.quadevel.photier.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Icon;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tr.com.quadevel.photier.AlertActivity;
import tr.com.quadevel.photier.Core.Api.Model.Event;
import tr.com.quadevel.photier.Core.AppManager;
import tr.com.quadevel.photier.Core.Utils.TimeUtil;
import tr.com.quadevel.photier.CreateEventActivity;
import tr.com.quadevel.photier.EventFragment;
import tr.com.quadevel.photier.MainActivity;
import tr.com.quadevel.photier.R;
import tr.com.quadevel.photier.UploadAccessoryActivity;

public class ListEventAdapter extends ArrayAdapter<Event> {

    private final MainActivity context;
    private final Fragment fragment;
    private final EventFragment eventFragment;
    /**
     * Row whose action strip was opened last, or null; shared by all rows so only one strip stays
     * open through the action buttons.
     */
    private Holder openHolder;

    public ListEventAdapter(Context context, List<Event> objects, Fragment fragment) {
        super(context, 0, objects);
        // The context must be a MainActivity and the fragment an EventFragment, or construction
        // fails with a ClassCastException.
        this.context = (MainActivity) context;
        this.fragment = fragment;
        this.eventFragment = (EventFragment) fragment;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; a new one is inflated with no parent attached.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_event, null);
        }

        final Event eventItem = getItem(position);
        if (eventItem != null) {
            // A fresh Holder is built on every bind, even for a recycled row, so isActionVisible
            // always starts false here.
            final Holder holder = new Holder();

            holder.bgImage = convertView.findViewById(R.id.bg_image);
            holder.date = convertView.findViewById(R.id.date);
            holder.title = convertView.findViewById(R.id.title);
            holder.description = convertView.findViewById(R.id.photo_count);
            holder.rowLayout = convertView.findViewById(R.id.swipe_layout);
            holder.cardLayout = convertView.findViewById(R.id.content_main);
            holder.actions = convertView.findViewById(R.id.actions);
            holder.actionButton = convertView.findViewById(R.id.card_action_button);
            holder.editButton = convertView.findViewById(R.id.event_edit);
            holder.editButtonIcon = convertView.findViewById(R.id.event_edit_icon);
            holder.infoButton = convertView.findViewById(R.id.event_info);
            holder.deleteButton = convertView.findViewById(R.id.event_delete);

            AssetManager am = getContext().getAssets();
            // Both fonts are loaded from assets again on each bind.
            Typeface boldTypeface = Typeface.createFromAsset(am, String.format(Locale.US, "fonts/%s", "helvetica-bold.ttf"));
            Typeface regularTypeface = Typeface.createFromAsset(am, String.format(Locale.US, "fonts/%s", "helvetica-regular.ttf"));

            // The border drawable shows until Glide has loaded the event image.
            Glide.with(getContext())
                    .load(eventItem.eventImage)
                    .placeholder(ContextCompat.getDrawable(getContext(), R.drawable.border))
                    .dontAnimate()
                    .into(holder.bgImage);
            holder.title.setText(eventItem.title);
            holder.title.setTypeface(boldTypeface);
            // Event dates are expected as "yyyy-MM-dd'T'HH:mm:ss" and are parsed in the device's
            // default time zone. If parsing fails, a stack trace is printed and the date view is
            // emptied.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // This initial value is never shown; on success it is replaced by the parsed date, and
            // on failure the date view is cleared.
            Date tempDate = new Date();
            try {
                tempDate = formatter.parse(eventItem.eventDate);
                holder.date.setText(TimeUtil.convertDateToString(tempDate, "dd.MM.yyy"));
                holder.date.setTypeface(regularTypeface);
            } catch (ParseException e) {
                e.printStackTrace();
                holder.date.setText("");
            }

            // A zero-length animation snaps the strip fully transparent and 200 pixels down before
            // it is made visible, so it starts hidden and matches the false isActionVisible of the
            // new holder.
            holder.actions.animate().alpha(0.0f).translationY(200).setDuration(0);
            holder.actions.setVisibility(View.VISIBLE);

            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: row A is open and row B's button is tapped; A is toggled closed,
                    // openHolder becomes B, then B opens. Tapping A's button while A is open
                    // clears openHolder and closes A.
                    if (holder.isActionVisible) {
                        openHolder = null;
                    } else {
                        if (openHolder != null) {
                            openHolder.toggleActions();
                        }
                        openHolder = holder;
                    }
                    holder.toggleActions();
                }
            });

            holder.description.setText(String.valueOf(eventItem.usersPhotosCount));
            holder.description.setTypeface(regularTypeface);

            // Tapping the card stores the event as selected, flags it as newly selected and opens
            // the event detail fragment.
            holder.cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getContext()).setSelectedEvent(eventItem);
                    ((MainActivity) getContext()).setNewlySelected(true);
                    ((MainActivity) getContext()).openFragment(MainActivity.FRAGMENT_CODE_EVENTDETAIL);
                }
            });

            holder.actionButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    System.out.println("focus changed, " + hasFocus);
                }
            });

            // The delete tap stores the event as selected, then opens a yes/no AlertActivity
            // carrying this row's position as "index"; the answer comes back to the fragment under
            // REQUEST_CODE_DELETE.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.setSelectedEvent(eventItem);
                    Intent intent = new Intent(context, AlertActivity.class);
                    intent.putExtra("title", context.getString(R.string.DELETE));
                    intent.putExtra("desc", context.getString(R.string.ARE_YOU_SURE));
                    intent.putExtra("yesNo", true);
                    intent.putExtra("index", position);
                    fragment.startActivityForResult(intent, EventFragment.REQUEST_CODE_DELETE);
                }
            });

            // Visibility is reset on each bind because a recycled row may still have the edit
            // button hidden.
            holder.editButton.setVisibility(View.VISIBLE);
            // The creator gets an edit button that opens CreateEventActivity in update mode; other
            // users get an upload-accessory button when the event has accessory recognition, and
            // otherwise no button. AppManager.user and its fBID must be non-null here.
            if (AppManager.user.fBID.equals(eventItem.eventCreatorID)) {
                holder.editButtonIcon.setImageResource(android.R.drawable.ic_menu_edit);
                holder.editButton.setOnClickListener(v -> {
                    // The event is handed to the next activity through the static
                    // AppManager.tempSelectedEvent, not through intent extras.
                    AppManager.tempSelectedEvent = eventItem;
                    Intent intent = new Intent(context, CreateEventActivity.class);
                    intent.putExtra("isUpdate", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    fragment.startActivityForResult(intent, EventFragment.CREATE_EVENT_RESULT);
                });
            } else {
                if (AppManager.hasAccessoryRecognition(eventItem)) {
                    // Icon and setImageIcon belong to newer Android API levels; the NewApi
                    // suppression on getView hides that lint check.
                    holder.editButtonIcon.setImageIcon(Icon.createWithResource(context, R.drawable.incognito));
                    holder.editButton.setOnClickListener(v -> {
                        AppManager.tempSelectedEvent = eventItem;
                        Intent intent = new Intent(context, UploadAccessoryActivity.class);
                        fragment.startActivityForResult(intent, EventFragment.UPLOAD_ACCESSORY_RESULT);
                    });
                } else {
                    holder.editButton.setVisibility(View.GONE);
                }
            }

            // The info tap passes only the event ID to the fragment.
            holder.infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eventFragment.openInfoView(eventItem.eventID);
                }
            });

        }

        return convertView;
    }

    /**
     * Touch x and y are compared with the card's on-screen bounds, so the caller must pass
     * coordinates in that same screen frame.
     */
    public void handleTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        if (openHolder != null) {
            int[] xyCoordinates = new int[2];
            openHolder.cardLayout.getLocationOnScreen(xyCoordinates);
            int x2 = xyCoordinates[0] + openHolder.cardLayout.getWidth();
            int y2 = xyCoordinates[1] + openHolder.cardLayout.getHeight();
            if (openHolder.isActionVisible) {
                // A touch inside the open card leaves its strip open.
                if (x >= xyCoordinates[0] && x <= x2 && y >= xyCoordinates[1] && y <= y2) {
                    // user touched inside the card's area
                } else {
                    // user touched outside of card's area
                    openHolder.toggleActions();
                    this.openHolder = null;
                }
            } else {
                // A tracked row whose strip is already closed is dropped, so the next
                // action-button tap starts clean.
                this.openHolder = null;
            }
        }
    }

    /**
     * Holds one bind's views plus whether that row's action strip is currently shown.
     */
    private class Holder {
        public ImageView bgImage;
        public TextView date;
        public TextView title;
        public TextView description;
        public ConstraintLayout rowLayout;
        public CardView cardLayout;
        public LinearLayout actions;
        public ImageView actionButton;
        public FrameLayout editButton;
        public ImageView editButtonIcon;
        public FrameLayout infoButton;
        public FrameLayout deleteButton;
        public boolean isActionVisible;

        /**
         * Fades and slides the strip over 500 ms; the flag flips immediately, not when the
         * animation ends, so a second tap mid-animation reverses it.
         */
        public void toggleActions() {
            if (this.isActionVisible) {
                this.actions.animate().alpha(0.0f).translationY(200).setDuration(500);
            } else {
                this.actions.animate().alpha(1.0f).translationY(0).setDuration(500);
            }
            this.isActionVisible = !this.isActionVisible;
        }
    }
}
