/*
 * Supplies a pager of exactly four slides that explain event creation. Each slide is inflated from
 * one layout and filled with its own image, title and body text from resources. A page is built
 * and added to the container when the pager asks for it, and removed again on destroy. The page
 * view itself serves as the key object the pager tracks.
 */
package tr.com.quadevel.photier.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import tr.com.quadevel.photier.R;

public class EventCreateInfoPager extends PagerAdapter {

    Context ctx;

    public EventCreateInfoPager(Context context) {
        ctx = context;
    }

    @Override
    public int getCount() {
        // Must match the cases in instantiateItem, where positions 0 to 3 each have their own
        // image, title and content resources.
        return 4;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself, so an identity comparison is enough. The
        // cast requires the layout's root to be a ConstraintLayout.
        return view == (ConstraintLayout)o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the view is added to the container explicitly below.
        View view = inflater.inflate(R.layout.item_create_event_info_view, container, false);

        ImageView image = view.findViewById(R.id.image);
        TextView title = view.findViewById(R.id.title);
        TextView content = view.findViewById(R.id.content);

        switch (position) {
            case 0:
                image.setImageDrawable(ctx.getResources().getDrawable(R.drawable.event_create_info_1));
                title.setText(ctx.getResources().getString(R.string.EVENT_CREATE_INFO_TITLE1));
                content.setText(ctx.getResources().getString(R.string.EVENT_CREATE_INFO_CONTENT1));
                break;
            case 1:
                image.setImageDrawable(ctx.getResources().getDrawable(R.drawable.event_create_info_2));
                title.setText(ctx.getResources().getString(R.string.EVENT_CREATE_INFO_TITLE2));
                content.setText(ctx.getResources().getString(R.string.EVENT_CREATE_INFO_CONTENT2));
                break;
            case 2:
                image.setImageDrawable(ctx.getResources().getDrawable(R.drawable.event_create_info_3));
                title.setText(ctx.getResources().getString(R.string.EVENT_CREATE_INFO_TITLE3));
                content.setText(ctx.getResources().getString(R.string.EVENT_CREATE_INFO_CONTENT3));
                break;
            case 3:
                image.setImageDrawable(ctx.getResources().getDrawable(R.drawable.event_create_info_4));
                title.setText(ctx.getResources().getString(R.string.EVENT_CREATE_INFO_TITLE4));
                content.setText(ctx.getResources().getString(R.string.EVENT_CREATE_INFO_CONTENT4));
                break;
        }

        // The pager expects instantiateItem to add the page to the container itself before
        // returning its key.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Uses the same ConstraintLayout cast as isViewFromObject and reverses the addView done in
        // instantiateItem.
        container.removeView((ConstraintLayout) object);
    }
}
