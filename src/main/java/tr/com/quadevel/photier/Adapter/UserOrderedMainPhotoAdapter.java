/*
 * Shows ordered photos as images loaded by Glide; tapping one asks MainActivity to open its viewer
 * with the whole list and the tapped position.
 */
package tr.com.quadevel.photier.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import tr.com.quadevel.photier.Core.Api.Model.OrderedPhoto;
import tr.com.quadevel.photier.MainActivity;
import tr.com.quadevel.photier.R;

public class UserOrderedMainPhotoAdapter extends ArrayAdapter<OrderedPhoto> {

    /**
     * Keeps the list given to the constructor, so the viewer gets the full set with a position
     * that indexes into it.
     */
    List<OrderedPhoto> data;

    public UserOrderedMainPhotoAdapter(Context context, List<OrderedPhoto> objects) {
        super(context, 0, objects);
        data = objects;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_ordered_photo, null);
        }

        final OrderedPhoto imageItem = getItem(position);
        if (imageItem != null) {
            ImageView bgImage = convertView.findViewById(R.id.bg_image);

            Glide.with(getContext())
                    .load(imageItem.photoUrl)
                    .fitCenter()
                    .into(bgImage);

            bgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getContext()).openViewerForOrderedFragment(data, position);
                }
            });
        }
        return convertView;
    }
}
