/*
 * Feeds a fragment pager two fixed pages, a PingDetectionFragment and then a TopicListFragment,
 * created once in the constructor and returned by index. The caller's titles set both the labels
 * and the page count.
 */
package net.symemex.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.symemex.android.fragment.PingDetectionFragment;
import net.symemex.android.fragment.community.TopicListFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {

    public String[] titles;
    public List<Fragment> fragments = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
        fragments.add(new PingDetectionFragment());
        fragments.add(new TopicListFragment());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // titles must have at most two entries; a third title would make getItem read past the
        // fragment list.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The first title labels the ping page and the second labels the topic list.
        return titles[position];
    }
}
