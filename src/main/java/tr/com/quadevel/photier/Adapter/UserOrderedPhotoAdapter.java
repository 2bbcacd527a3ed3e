/*
 * Feeds a list of ordered photos into rows that show each photo's thumbnail. Tapping a row asks
 * the hosting MainActivity to open its image viewer in "ordered" mode at that row's position. The
 * hosting context must be a MainActivity, because the click handler casts it.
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

import tr.com.quadevel.photier.Core.Api.Model.Photo;
import tr.com.quadevel.photier.MainActivity;
import tr.com.quadevel.photier.R;

public class UserOrderedPhotoAdapter extends ArrayAdapter<Photo> {

    public UserOrderedPhotoAdapter(Context context, List<Photo> photos) {
        super(context, 0, photos);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is reused as it is; only a null convertView costs an inflation.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.item_list_ordered_photo, null);
        }

        Photo photo = getItem(position);
        if (photo != null) {
            ImageView bgImage = row.findViewById(R.id.bg_image);

            // fitCenter scales the thumbnail to fit inside the image view without cropping.
            Glide.with(getContext()).load(photo.thumbnailUrl).fitCenter().into(bgImage);


            bgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity activity = (MainActivity)getContext();
                    activity.openImageViewer(activity.getSelectedEvent(), "ordered", position);
                }
            });
        }
        return row;
    }
}
