/*
 * Backs tabbed event detail pages from a list of title and fragment-class pairs. Each tab's
 * fragment is created by reflection on first request and cached in a list that is rebuilt with one
 * slot per tab whenever the tab list is set.
 */
package tr.com.quadevel.photier.Adapter;

import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tr.com.quadevel.photier.Core.Log;

public class EventDetailPagerAdapter extends FragmentPagerAdapter {

    List<Pair<String, Class>> mTabList;
    /**
     * One slot per tab, null until getItem first builds that tab's fragment.
     */
    ArrayList<Fragment> fragments;

    public EventDetailPagerAdapter(FragmentManager fm, List<Pair<String, Class>> tabList) {
        super(fm);
        mTabList = tabList;
        notifyDataSetChanged();

        fragments = new ArrayList<>();
        for (int i = 0; i < mTabList.size(); i++) {
            fragments.add(null);
        }
    }

    /**
     * The tab list is replaced, and the cache starts again with one null slot per new tab.
     */
    public void updateDataSet(List<Pair<String, Class>> tabList) {
        mTabList = tabList;
        fragments = new ArrayList<>(Collections.nCopies(tabList.size(), null));
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int i) {
        if (i < mTabList.size()) {
            try {
                if (fragments.get(i) == null) {
                    // newInstance needs a public no-argument constructor. Any failure is logged,
                    // and getItem then returns null.
                    fragments.set(i, (Fragment) mTabList.get(i).second.newInstance());
                }
                return fragments.get(i);
            } catch (Exception ex) {
                Log.d("CLASS", ex.toString());
            }
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position < mTabList.size()) {
            return mTabList.get(position).first;
        }
        return null;
    }

    @Override
    public int getCount() {
        return mTabList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as changed makes the pager rebuild all pages after updateDataSet.
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the fragment class, so two tabs that use the same class get the same
        // id.
        return mTabList.get(position).second.hashCode();
    }
}
