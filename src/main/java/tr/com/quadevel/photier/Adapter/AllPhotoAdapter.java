/*
 * Fills a grid or list with event photos, one cell per Photo, and reuses each inflated cell
 * through a view holder kept in its tag. In free mode a cell shows only the thumbnail. Otherwise
 * it loads the full photo and shows a cart button, whose look and action depend on whether
 * AppManager reports the photo as already in the basket. Tapping the image asks the hosting
 * MainActivity to open its viewer for the selected event. Tapping the cart button adds through
 * BasketUtil or removes through AppManager, then refreshes the basket menu and redraws the cells.
 * Both click paths cast getContext() to MainActivity, so the adapter must be created with that
 * activity as its context.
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

public class AllPhotoAdapter extends ArrayAdapter<Photo> {

    /**
     * Set once at construction: true hides every cart control and loads thumbnailUrl instead of
     * photoUrl.
     */
    private boolean isFree;
    private Context ctx;

    public AllPhotoAdapter(Context context, List<Photo> photos, boolean isFree) {
        super(context, 0, photos);
        this.isFree = isFree;
        this.ctx = context;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise inflate the view
        AllPhotoViewHolder holder;
        // The holder lookups run only when a cell is first inflated; a recycled cell already
        // carries its holder as its tag.
        if (view == null) {
            // If there's no view to re-use, inflate a brand new view for row
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.item_event_photo, null);
            holder = new AllPhotoViewHolder();
            holder.bgImage = view.findViewById(R.id.bg_image);
            holder.actionIcon = view.findViewById(R.id.action_icon);
            holder.actionIconBig = view.findViewById(R.id.action_icon_big);
            holder.iconInCart = view.findViewById(R.id.icon_in_cart);
            view.setTag(holder);
        } else {
            // View is being recycled, retrieve the viewHolder object from tag
            holder = (AllPhotoViewHolder) view.getTag();
        }

        // Single-column grids and non-grid parents use the big action button
        boolean bigLayout = !(parent instanceof GridView) || ((GridView)parent).getNumColumns() == 1;

        final Photo photo = getItem(position);
        if (photo != null) {
            // The listener is set again on every bind, so a recycled cell opens the viewer at its
            // current position, not the one it was first built for.
            holder.bgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity)getContext()).openImageViewer(
                            ((MainActivity)getContext()).getSelectedEvent(),
                            "all",
                            position
                    );
                }
            });

            // Only the control that does not fit this layout is hidden here. The branches below
            // settle the other one, because a recycled cell may still show what an earlier bind
            // made visible.
            if (bigLayout) {
                holder.actionIcon.setVisibility(View.GONE);
            } else {
                holder.actionIconBig.setVisibility(View.GONE);
            }

            // Free mode also hides the remaining control, so the cell shows no cart button and no
            // in-cart badge.
            if (isFree) {
                holder.iconInCart.setVisibility(View.GONE);
                if (bigLayout) {
                    holder.actionIconBig.setVisibility(View.GONE);
                } else {
                    holder.actionIcon.setVisibility(View.GONE);
                }
                Glide.with(getContext())
                        .load(photo.thumbnailUrl)
                        .placeholder(ContextCompat.getDrawable(getContext(), R.drawable.border))
                        .dontAnimate()
                        .into(holder.bgImage);
            } else {
                if (bigLayout) {
                    holder.actionIconBig.setVisibility(View.VISIBLE);
                } else {
                    holder.actionIcon.setVisibility(View.VISIBLE);
                }

                Glide.with(getContext())
                        .load(photo.photoUrl)
                        .placeholder(ContextCompat.getDrawable(getContext(), R.drawable.border))
                        .dontAnimate()
                        .into(holder.bgImage);

                // Read once per bind and captured by the click listener, so a tap acts on the
                // basket state shown at bind time. The notifyDataSetChanged after the tap rebinds
                // the cell, which reads the state again.
                final boolean isInBasket = AppManager.itemInBasket(photo);
                if (isInBasket) {
                    if (bigLayout) {
                        holder.actionIconBig.setText(R.string.REMOVE_FROM_CART);
                        holder.actionIconBig.setBackgroundResource(R.drawable.btn_cart_remove);
                        holder.actionIconBig.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_car_remove_icon, 0, 0, 0);
                    } else {
                        holder.actionIcon.setImageResource(R.drawable.icon_remove_basket);
                    }
                    holder.iconInCart.setVisibility(View.VISIBLE);
                } else {
                    if (bigLayout) {
                        holder.actionIconBig.setText(R.string.ADD_TO_CART);
                        holder.actionIconBig.setBackgroundResource(R.drawable.btn_cart_add);
                        holder.actionIconBig.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_car_add_icon, 0, 0, 0);
                    } else {
                        holder.actionIcon.setImageResource(R.drawable.icon_add_basket);
                    }
                    holder.iconInCart.setVisibility(View.GONE);
                }
                (bigLayout ? holder.actionIconBig : holder.actionIcon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A photo not yet in the basket goes through BasketUtil.checkAndAdd, which
                        // is given a callback that redraws the grid; the callback's return value
                        // of true only satisfies the Callable type.
                        if (!isInBasket) {
                            BasketUtil.checkAndAdd(getContext(), ((MainActivity) getContext()).getSelectedEvent(), photo, new Callable<Boolean>() {
                                @Override
                                public Boolean call() {
                                    AllPhotoAdapter.this.notifyDataSetChanged();
                                    return true;
                                }
                            });
                        } else {
                            AppManager.removeFromBasket(photo);
                        }

                        ((MainActivity)getContext()).updateBasketMenu();
                        // This runs right after either branch, so the menu and the cells refresh
                        // without waiting for any callback from checkAndAdd.
                        AllPhotoAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        }

        // Return the completed view to render on screen
        return view;
    }

    // View lookup cache
    private static class AllPhotoViewHolder {
        /**
         * actionIcon is the small image button used in multi-column grids; actionIconBig is the
         * labelled button used for single-column grids and non-grid parents.
         */
        SquaredImageView  bgImage;
        ImageView  actionIcon;
        Button  actionIconBig;
        ImageView  iconInCart;
    }
}
