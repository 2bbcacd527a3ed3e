/*
 * Lists event packages in a RecyclerView, one card per package showing its name, photo limit, user
 * limit and duration, each formatted through a string resource. The first row is drawn as the
 * selected card and every other row as a plain one. Both branches set every styled property, so a
 * recycled row never keeps the other style. Tapping the duration help icon opens AlertActivity
 * with a title and description. Tapping anywhere else on a row goes to the listener set through
 * setClickListener, if one is set.
 */
package tr.com.quadevel.photier.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tr.com.quadevel.photier.AlertActivity;
import tr.com.quadevel.photier.Billing.Inventory;
import tr.com.quadevel.photier.Core.Api.Model.EventPackage;
import tr.com.quadevel.photier.R;

public class EventPackageAdapter extends RecyclerView.Adapter<EventPackageAdapter.ViewHolder> {

    private List<EventPackage> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context ctx;
    private Inventory mInventory;

    // data is passed into the constructor
    public EventPackageAdapter(Context context, List<EventPackage> data, Inventory inventory) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.ctx = context;
        this.mInventory = inventory;
    }

    /**
     * There is no bounds check, so an index outside the list throws from the list's own get.
     */
    public EventPackage getItemAt(int i) {
        return mData.get(i);
    }

    // inflates the row layout from xml when needed
    @Override
    public EventPackageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_list_event_package, parent, false);
        return new EventPackageAdapter.ViewHolder(view);
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(EventPackageAdapter.ViewHolder holder, int position) {
        // The help listener captures this package, so the description uses the duration of the
        // package the row was last bound to.
        final EventPackage eventPackage = mData.get(position);

        System.out.println(eventPackage.purchaseId);

        holder.title.setText(eventPackage.name);
        // Each limit is passed as the format argument of its string resource.
        holder.photoCount.setText(ctx.getResources().getString(R.string.PHOTO_COUNT_LIMIT, eventPackage.photoCountLimit));
        holder.userCount.setText(ctx.getResources().getString(R.string.USER_COUNT_LIMIT, eventPackage.userCountLimit));
        holder.eventDuration.setText(ctx.getResources().getString(R.string.EVENT_DURATION_INFO, eventPackage.eventDuration));
        holder.durationHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AlertActivity receives its texts in the "title" and "desc" extras and is started
                // from the constructor's context.
                Intent intent = new Intent(ctx, AlertActivity.class);
                intent.putExtra("title", ctx.getResources().getString(R.string.EVENT_DURATION));
                intent.putExtra("desc", ctx.getResources().getString(R.string.EVENT_DURATION_HELP, eventPackage.eventDuration));
                ctx.startActivity(intent);
            }
        });
        // Only the first row gets the selected card background, white text and the check mark;
        // a recycled row gets the plain ones back.
        if (position == 0) {
            ConstraintLayout packageRow = holder.itemView.findViewById(R.id.item_list_event_package);
            packageRow.findViewById(R.id.event_package_card).setBackgroundResource(R.drawable.btn_event_package_selected);
            holder.title.setTextColor(ctx.getResources().getColor(R.color.whiteColor));
            holder.photoCount.setTextColor(ctx.getResources().getColor(R.color.whiteColor));
            holder.userCount.setTextColor(ctx.getResources().getColor(R.color.whiteColor));
            holder.eventDuration.setTextColor(ctx.getResources().getColor(R.color.whiteColor));
            packageRow.findViewById(R.id.selected_check).setVisibility(View.VISIBLE);
        } else {
            ConstraintLayout packageRow = holder.itemView.findViewById(R.id.item_list_event_package);
            packageRow.findViewById(R.id.event_package_card).setBackgroundResource(R.drawable.btn_event_package);
            holder.title.setTextColor(ctx.getResources().getColor(R.color.orangeText));
            holder.photoCount.setTextColor(ctx.getResources().getColor(R.color.orangeText));
            holder.userCount.setTextColor(ctx.getResources().getColor(R.color.orangeText));
            holder.eventDuration.setTextColor(ctx.getResources().getColor(R.color.orangeText));
            packageRow.findViewById(R.id.selected_check).setVisibility(View.GONE);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView photoCount;
        TextView userCount;
        TextView eventDuration;
        ImageView durationHelp;

        View view;

        ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            title = itemView.findViewById(R.id.title);
            photoCount = itemView.findViewById(R.id.photo_count);
            userCount = itemView.findViewById(R.id.user_count);
            eventDuration = itemView.findViewById(R.id.event_duration);
            durationHelp = itemView.findViewById(R.id.duration_help);
            // The whole row is the click target; the help icon has its own listener, set in
            // onBindViewHolder.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed or the data has just changed, and that value is passed on unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        // Only one listener is kept. A later call replaces it, and null turns click forwarding
        // off.
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
