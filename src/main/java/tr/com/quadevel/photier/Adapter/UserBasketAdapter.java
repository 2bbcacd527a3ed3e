/*
 * Shows each basket photo in one of two modes set by isFree. Free baskets load the thumbnail and
 * hide the cart controls. Other baskets load the full photoUrl and show a large add or remove
 * button plus a corner badge that mirror AppManager's basket. Tapping a photo opens
 * BasketActivity's image viewer at its position. Basket membership lives in AppManager; the
 * adapter only reads and updates it, then rebinds every row.
 */
package tr.com.quadevel.photier.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import tr.com.quadevel.photier.BasketActivity;
import tr.com.quadevel.photier.Core.Api.Model.Photo;
import tr.com.quadevel.photier.Core.AppManager;
import tr.com.quadevel.photier.R;

public class UserBasketAdapter extends ArrayAdapter<Photo> {

    /**
     * Fixed for the adapter's life; it picks the image source and whether cart controls appear.
     */
    boolean isFree;

    public UserBasketAdapter(Context context, List<Photo> objects, boolean isFree) {
        super(context, 0, objects);
        this.isFree = isFree;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_event_photo, null);
        }

        final Photo photoItem = getItem(position);
        if (photoItem != null) {
            ImageView bgImage = convertView.findViewById(R.id.bg_image);
            ImageView actionButton = convertView.findViewById(R.id.action_icon);
            Button actionButtonBig = convertView.findViewById(R.id.action_icon_big);
            ImageView inCartIcon = convertView.findViewById(R.id.icon_in_cart);
            ImageView inCartIconCorner = convertView.findViewById(R.id.icon_in_cart_corner);

            // The small action icon and the centre cart icon are always hidden; only the large
            // button and the corner badge are used.
            actionButton.setVisibility(View.GONE);
            inCartIcon.setVisibility(View.GONE);

            // The context must be a BasketActivity, or the tap throws a ClassCastException.
            bgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFree) {
                        ((BasketActivity) getContext()).openImageViewer(position);
                    } else {
                        ((BasketActivity) getContext()).openImageViewer(position);
                    }
                }
            });

            // Free photos use the lighter thumbnail URL, and the cart button and badge are hidden.
            if (isFree) {
                Glide.with(getContext())
                        .load(photoItem.thumbnailUrl)
                        .fitCenter()
                        .into(bgImage);

                actionButtonBig.setVisibility(View.GONE);
                inCartIconCorner.setVisibility(View.GONE);
            } else {
                Glide.with(getContext())
                        .load(photoItem.photoUrl)
                        .fitCenter()
                        .into(bgImage);

                // Text, background, icon and badge are all set in both branches, so a recycled row
                // never shows another photo's cart state.
                actionButtonBig.setVisibility(View.VISIBLE);
                if (AppManager.itemInBasket(photoItem)) {
                    actionButtonBig.setText(R.string.REMOVE_FROM_CART);
                    actionButtonBig.setBackgroundResource(R.drawable.btn_cart_remove);
                    actionButtonBig.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_car_remove_icon, 0, 0, 0);
                    inCartIconCorner.setVisibility(View.VISIBLE);
                } else {
                    actionButtonBig.setText(R.string.ADD_TO_CART);
                    actionButtonBig.setBackgroundResource(R.drawable.btn_cart_add);
                    actionButtonBig.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_car_add_icon, 0, 0, 0);
                    inCartIconCorner.setVisibility(View.GONE);
                }
                // The click removes the photo from the basket, or adds it when it is not there, and
                // rebinds all rows so the buttons and badges match the new basket state.
                actionButtonBig.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Membership is checked again at tap time, not taken from bind time, so
                        // the button reflects any change made since the row was drawn.
                        if (AppManager.itemInBasket(photoItem)) {
                            AppManager.removeFromBasket(photoItem);
                        } else {
                            AppManager.addToBasket(photoItem);
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        }
        return convertView;
    }

}
