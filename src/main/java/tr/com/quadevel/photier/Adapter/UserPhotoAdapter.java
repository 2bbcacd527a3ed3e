/*
 * Binds event photos to tiles or rows that show the image and, for paid photos, an add/remove
 * basket control. Each getView call reads the layout mode from the parent, then sets every
 * variable view state afresh, because rows are recycled. Basket state lives in AppManager. A tap
 * changes it there, directly or through BasketUtil, then tells MainActivity to refresh its basket
 * menu and calls notifyDataSetChanged so every visible row re-reads it. The hosting context must
 * be a MainActivity, because the click handlers cast it.
 */
package tr.com.quadevel.photier.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.concurrent.Callable;

import tr.com.quadevel.photier.Component.SquaredImageView;
import tr.com.quadevel.photier.Core.Api.Model.Photo;
import tr.com.quadevel.photier.Core.AppManager;
import tr.com.quadevel.photier.Core.Utils.BasketUtil;
import tr.com.quadevel.photier.MainActivity;
import tr.com.quadevel.photier.R;

public class UserPhotoAdapter extends ArrayAdapter<Photo> {

    /**
     * When true the photos are free: no basket control is shown, and the thumbnail URL is loaded
     * instead of the full photo URL.
     */
    private boolean isFree;
    private Context ctx;

    public UserPhotoAdapter(Context context, List<Photo> photos, boolean isFree) {
        super(context, 0, photos);
        this.isFree = isFree;
        this.ctx = context;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById; it is stored as the row's
     * tag.
     */
    private static class UserPhotoViewHolder {
        SquaredImageView bgImage;
        ImageView actionIcon;
        Button actionIconBig;
        ImageView iconInCart;
        ImageView iconInCartCorner;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        UserPhotoViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_event_photo, null);

            holder = new UserPhotoViewHolder();
            holder.bgImage = convertView.findViewById(R.id.bg_image);
            holder.actionIcon = convertView.findViewById(R.id.action_icon);
            holder.actionIconBig = convertView.findViewById(R.id.action_icon_big);
            holder.iconInCart = convertView.findViewById(R.id.icon_in_cart);
            holder.iconInCartCorner = convertView.findViewById(R.id.icon_in_cart_corner);

            convertView.setTag(holder);
        }else {
            holder = (UserPhotoViewHolder) convertView.getTag();
        }

        final Photo photo = getItem(position);

        // A ListView or a one-column GridView counts as list mode and uses the large text button;
        // a GridView with, say, 3 columns uses the small icon instead.
        boolean isListMode = true;
        if (parent instanceof GridView && ((GridView) parent).getNumColumns() != 1)
            isListMode = false;//multi-column grid mode

        if (photo != null) {
            holder.bgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity activity = (MainActivity) getContext();
                    activity.openImageViewer(activity.getSelectedEvent(), "user", position);
                }
            });

            // Recycled rows may carry state from an earlier photo, so visibilities are reset on
            // every bind before the free/paid branch decides what to show.
            holder.iconInCart.setVisibility(View.GONE);

            // Hide the control that does not belong to the current mode.
            if(isListMode)
                holder.actionIcon.setVisibility(View.GONE);
            else
                holder.actionIconBig.setVisibility(View.GONE);

            // Free photos hide the remaining control too, so neither basket control appears.
            if (isFree) {
                if(isListMode)
                    holder.actionIconBig.setVisibility(View.GONE);
                else
                    holder.actionIcon.setVisibility(View.GONE);

                Glide.with(getContext()).load(photo.thumbnailUrl).placeholder(ContextCompat.getDrawable(getContext(), R.drawable.border)).dontAnimate().into(holder.bgImage);
            } else {

                if(isListMode)
                    holder.actionIconBig.setVisibility(View.VISIBLE);
                else
                    holder.actionIcon.setVisibility(View.VISIBLE);

                // The basket check below overrides this, so the final badge state depends only on
                // whether the photo is in the basket.
                holder.iconInCartCorner.setVisibility(View.VISIBLE);

                Glide.with(getContext()).load(photo.photoUrl).placeholder(ContextCompat.getDrawable(getContext(), R.drawable.border)).dontAnimate().into(holder.bgImage);

                // Read once at bind time; the click listener below uses this snapshot, so the row
                // must be rebound to reflect a change.
                final boolean isInBasket = AppManager.itemInBasket(photo);
                if (isInBasket) {
                    if(isListMode) {
                        holder.actionIconBig.setText(R.string.REMOVE_FROM_CART);
                        holder.actionIconBig.setBackgroundResource(R.drawable.btn_cart_remove);
                        holder.actionIconBig.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_car_remove_icon, 0, 0, 0);
                    }

                    else
                        holder.actionIcon.setImageResource(R.drawable.icon_remove_basket);

                    holder.iconInCartCorner.setVisibility(View.VISIBLE);
                } else {
                    if(isListMode) {
                        holder.actionIconBig.setText(R.string.ADD_TO_CART);
                        holder.actionIconBig.setBackgroundResource(R.drawable.btn_cart_add);
                        holder.actionIconBig.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_car_add_icon, 0, 0, 0);
                    }
                    else
                        holder.actionIcon.setImageResource(R.drawable.icon_add_basket);

                    holder.iconInCartCorner.setVisibility(View.GONE);
                }
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isInBasket) {
                            // Adding goes through BasketUtil, which receives a callback that calls
                            // notifyDataSetChanged; when and whether that callback runs is decided
                            // by BasketUtil.
                            BasketUtil.checkAndAdd(getContext(), ((MainActivity) getContext()).getSelectedEvent(), photo, new Callable<Boolean>() {
                                @Override
                                public Boolean call() {
                                    notifyDataSetChanged();
                                    return true;
                                }
                            });
                        } else {
                            AppManager.removeFromBasket(photo);
                        }

                        ((MainActivity) getContext()).updateBasketMenu();
                        // Rebinding recomputes isInBasket and swaps the label, icon and
                        // corner badge.
                        notifyDataSetChanged();
                    }
                };

                // Only the control that is visible in the current mode gets the listener; the
                // other may still hold one from an earlier bind, but it is hidden.
                if(isListMode)
                    holder.actionIconBig.setOnClickListener(clickListener);
                else
                    holder.actionIcon.setOnClickListener(clickListener);
            }
        }
        return convertView;
    }
}
