/*
 * Supplies a fragment pager with eleven RecommendFragment pages built once in the constructor and
 * returned by index, titled from the caller's array. The page count comes from titles, not from
 * the fragment list.
 */
package net.symemex.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.symemex.android.fragment.RecommendFragment;

public class ChannelPagerAdapter extends FragmentPagerAdapter {

    public String[] titles;
    public List<Fragment> fragments = new ArrayList<>();

    public ChannelPagerAdapter(FragmentManager fm, String[] titles, List<Fragment> items) {
        super(fm);
        this.titles = titles;
        fragments.add(new RecommendFragment());
        fragments.add(new RecommendFragment());
        fragments.add(new RecommendFragment());
        fragments.add(new RecommendFragment());
        fragments.add(new RecommendFragment());
        fragments.add(new RecommendFragment());
        fragments.add(new RecommendFragment());
        fragments.add(new RecommendFragment());
        fragments.add(new RecommendFragment());
        fragments.add(new RecommendFragment());
        fragments.add(new RecommendFragment());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // titles must have at most eleven entries. With twelve titles, page 11 would make getItem
        // read past the list and throw IndexOutOfBoundsException.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Title i labels the fragment at index i, so both arrays are read with the same position.
        return titles[position];
    }
}
