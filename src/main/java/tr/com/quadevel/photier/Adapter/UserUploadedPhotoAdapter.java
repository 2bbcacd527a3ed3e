/*
 * Shows photos the user uploaded as image tiles. It reuses the event photo layout but hides its
 * basket icons. Tapping a tile opens MainActivity's image viewer in "userUpload" mode at the
 * tapped position. The hosting context must be a MainActivity, because the click handler casts it.
 */
package tr.com.quadevel.photier.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import java.util.List;

import tr.com.quadevel.photier.Component.SquaredImageView;
import tr.com.quadevel.photier.Core.Api.Model.UserUploadedPhoto;
import tr.com.quadevel.photier.MainActivity;
import tr.com.quadevel.photier.R;

public class UserUploadedPhotoAdapter extends ArrayAdapter<UserUploadedPhoto> {

    private boolean isFree;

    public UserUploadedPhotoAdapter(Context context, List<UserUploadedPhoto> photos, boolean isFree) {
        super(context, 0, photos);
        this.isFree = isFree;
    }

    /**
     * Holds the child views found once per inflated row; it is attached as the row's tag and read
     * back when a row is recycled.
     */
    private static class UserUploadedPhotoViewHolder {
        SquaredImageView bgImage;
        ImageView actionIcon;
        ImageView iconInCart;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        UserUploadedPhotoViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_event_photo, null);

            holder = new UserUploadedPhotoViewHolder();
            holder.bgImage = convertView.findViewById(R.id.bg_image);
            holder.actionIcon = convertView.findViewById(R.id.action_icon);
            holder.iconInCart = convertView.findViewById(R.id.icon_in_cart);

            convertView.setTag(holder);
        } else {
            holder = (UserUploadedPhotoViewHolder) convertView.getTag();
        }

        final UserUploadedPhoto photo = getItem(position);

        if (photo != null) {
            holder.bgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity activity = (MainActivity) getContext();
                    activity.openImageViewer(activity.getSelectedEvent(), "userUpload", position);
                }
            });

            // The shared layout carries basket icons that do not apply to uploads; hiding them on
            // every bind also clears state left from any earlier use of a recycled row.
            holder.actionIcon.setVisibility(View.GONE);
            holder.iconInCart.setVisibility(View.GONE);

            // Loads the thumbnail URL with a border drawable as placeholder; dontAnimate avoids a
            // fade when a recycled tile swaps images.
            Glide.with(getContext()).load(photo.thumbnailPhotoUrl).placeholder(ContextCompat.getDrawable(getContext(), R.drawable.border)).dontAnimate().into(holder.bgImage);
        }
        return convertView;
    }
}
