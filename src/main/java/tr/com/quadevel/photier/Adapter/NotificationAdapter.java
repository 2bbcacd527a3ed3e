/*
 * Lists notifications under sticky section headers. Callers add a header with
 * addSectionHeaderItem, then its items with addItem; each item records the index of the last
 * header added, and getHeaderId returns that index so the sticky list groups a run of items under
 * one header. Item rows are tinted by seen state and, when tapped, post an order, event or URL
 * message on AppManager.bus. The header at markButtonLocation shows a button that marks all
 * notifications seen and reloads them through the fragment. Headers are not counted in getCount.
 */
package tr.com.quadevel.photier.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import tr.com.quadevel.photier.Core.Api.LittleServices;
import tr.com.quadevel.photier.Core.Api.Model.Notification;
import tr.com.quadevel.photier.Core.AppManager;
import tr.com.quadevel.photier.Core.Messages;
import tr.com.quadevel.photier.NotificationFragment;
import tr.com.quadevel.photier.R;

public class NotificationAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private Context context;

    public static class ViewHolder {
        public TextView textView;
        public LinearLayout bgLayout;
    }
    public static class HeaderHolder {
        public TextView textView;
        public TextView markSeenButton;
        public ConstraintLayout bgLayout;
    }

    /**
     * Only items are stored here; headers live in mHeaders and are reached through sectionHeader.
     */
    private ArrayList<Notification> mData = new ArrayList<Notification>();
    private ArrayList<Notification> mHeaders = new ArrayList<Notification>();
    /**
     * Runs parallel to mData: entry i is the index in mHeaders of item i's header.
     */
    private ArrayList<Integer> sectionHeader = new ArrayList<Integer>();

    private LayoutInflater mInflater;
    private NotificationFragment mFragment;
    /**
     * Index of the last header added, equal to mHeaders.size() - 1; an item added while it is
     * still -1 has no header, and drawing that header fails on mHeaders.get(-1).
     */
    private Integer lastHeader = -1;
    /**
     * Item position whose header shows the mark-all-seen button; 0 puts it on the first item's
     * header.
     */
    private Integer markButtonLocation = 0;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    public NotificationAdapter(Context context, NotificationFragment notificationFragment) {
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mFragment = notificationFragment;
    }

    public void setMarkButtonLocation(int location) {
        // An unchanged location skips the redraw that notifyDataSetChanged would cause.
        if (location == this.markButtonLocation) {
            return;
        }
        this.markButtonLocation = location;
        this.notifyDataSetChanged();
    }

    public void addItem(final Notification item) {
        mData.add(item);
        // Example: header, item, item, header, item gives sectionHeader [0, 0, 1], so the first
        // two items share header 0.
        sectionHeader.add(lastHeader);
        notifyDataSetChanged();
    }

    public void addSectionHeaderItem(final Notification item) {
        mHeaders.add(item);
        lastHeader++;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if(this.sectionHeader.contains(position)) {
            return TYPE_SEPARATOR;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Notification getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The ViewHolder is kept in the view tag so a recycled row skips the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.notification_item, null);
            holder.textView = convertView.findViewById(R.id.text);
            holder.bgLayout = convertView.findViewById(R.id.item_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Unseen notifications get the hint colour and seen ones white; both branches set a colour
        // so a recycled row never keeps the old one.
        if (!mData.get(position).isSeen) {
            holder.bgLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.edtHintColor));
        } else {
            holder.bgLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.whiteColor));
        }

        // The tap reads mData at the position captured when the row was bound.
        holder.bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no URL (null or empty), a null eventID posts an OrderMessage and any other
                // eventID an EventMessage; with a URL a UrlMessage is posted. Each message carries
                // the notification's ID.
                if (mData.get(position).url == null || mData.get(position).url.isEmpty()) {
                    // open order or event
                    if (mData.get(position).eventID == null) {
                        AppManager.bus.post(new Messages.OrderMessage(mData.get(position).iD));
                    } else {
                        AppManager.bus.post(new Messages.EventMessage(mData.get(position).eventID, mData.get(position).iD));
                    }
                } else {
                    // open url
                    AppManager.bus.post(new Messages.UrlMessage(mData.get(position).url, mData.get(position).iD));
                }
            }
        });
        holder.textView.setText(mData.get(position).content);

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        final HeaderHolder holder;
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = mInflater.inflate(R.layout.notification_header, null);
            holder.textView = convertView.findViewById(R.id.text);
            holder.bgLayout = convertView.findViewById(R.id.item_bg);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        // Maps the item position to its header index, then shows that header's content.
        holder.textView.setText(mHeaders.get(sectionHeader.get(position)).content);
        TextView markSeenButton = convertView.findViewById(R.id.header_mark_read);
        // Hidden first so a recycled header view does not keep the button from another section.
        markSeenButton.setVisibility(View.GONE);
        // The position here is an item position, so the button appears on the header of the item
        // at markButtonLocation.
        if (this.markButtonLocation == position) {
            markSeenButton.setVisibility(View.VISIBLE);
            markSeenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks every notification of the current user as seen, then reloads the list;
                    // a failure while reloading is reported to Crashlytics instead of crashing the
                    // tap.
                    LittleServices.markAllNotificationsAsSeen(AppManager.user.fBID);
                    if (mFragment != null) {
                        try {
                            mFragment.loadNotifications(AppManager.user.fBID);
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }
            });
        }

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Items sharing a header index share an ID, which is how the sticky list draws one header
        // for each run.
        return this.sectionHeader.get(position).longValue();
    }
}
