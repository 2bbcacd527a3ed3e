/*
 * Supplies ViewPager pages that each show one photo from a shared list in a zoomable BigImageView
 * with a pie progress indicator. instantiateItem inflates a page, picks orginalPhotoUrl when
 * eventIsFree is true and photoUrl otherwise, adds the page to the container and returns the page
 * itself as its key. destroyItem removes that page again. removePhoto changes only the list, so
 * the caller must call notifyDataSetChanged afterwards; getItemPosition then decides whether each
 * page is kept or rebuilt.
 */
package tr.com.quadevel.photier.Adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.piasy.biv.view.BigImageView;

import java.util.List;

import tr.com.quadevel.photier.Component.ImageProgressPieIndicator;
import tr.com.quadevel.photier.Core.Api.Model.Photo;
import tr.com.quadevel.photier.ImageViewerActivity;
import tr.com.quadevel.photier.R;

public class ImageViewPager extends PagerAdapter {

    private Activity activity;
    private List<? extends Photo> photos;
    private LayoutInflater inflater;
    /**
     * Chooses which URL field every page loads; it is set only in the constructor.
     */
    private boolean eventIsFree = false;

    // constructor
    public ImageViewPager(Activity activity,
                          List<? extends Photo> photos, boolean eventIsFree) {
        this.activity = activity;
        // The list is kept by reference, so removals made here and changes made by the caller act
        // on the same list.
        this.photos = photos;
        this.eventIsFree = eventIsFree;
    }

    public void removePhoto(Object item) {
        // Removes by equality; getCount shrinks at once, but the pager only redraws after
        // notifyDataSetChanged.
        photos.remove(item);
    }

    public Photo getPhoto(int index) {
        return photos.get(index);
    }

    @Override
    public int getCount() {
        return this.photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the inflated page, so a page matches its key by
        // identity; the cast assumes the layout root is a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.image_view_image_layout, container,
                false);

        BigImageView imgDisplay = viewLayout.findViewById(R.id.mBigImage);
        imgDisplay.setProgressIndicator(new ImageProgressPieIndicator());
        // Tapping the image asks the host to switch view mode, but only when it is an
        // ImageViewerActivity; other hosts ignore the tap.
        imgDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof ImageViewerActivity) {
                    ((ImageViewerActivity) activity).invertViewMode();
                }
            }
        });

        Photo photo = photos.get(position);

        if (eventIsFree) {
            imgDisplay.showImage(Uri.parse(photo.orginalPhotoUrl));
        } else {
            imgDisplay.showImage(Uri.parse(photo.photoUrl));
        }

        ((ViewPager) container).addView(viewLayout);

        // Returning the view as the key is what isViewFromObject and destroyItem rely on.
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE tells the pager to destroy and rebuild that page on
        // notifyDataSetChanged.
        if (photos.contains(object)) {
            return photos.indexOf(object);
        }
        return POSITION_NONE;
    }


}
