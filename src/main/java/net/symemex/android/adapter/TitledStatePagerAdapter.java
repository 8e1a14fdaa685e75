/*
 * Pages through a caller-owned list of fragments with a parallel titles array, using the
 * state-saving pager base class. getItemPosition reports a fragment's current index in the list,
 * or POSITION_NONE once it is gone. So after the caller edits the list and calls
 * notifyDataSetChanged, the pager moves pages that remain and drops removed ones.
 */
package net.symemex.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class TitledStatePagerAdapter extends FragmentStatePagerAdapter {

    private String[] titles;
    private List<? extends Fragment> fragments;

    public TitledStatePagerAdapter(List<? extends Fragment> fragments,
                                   FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, and then getItem is never asked for a fragment.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Example: if the fragment at index 2 is removed, the one that was at 3 now reports 2, and
        // the removed one reports POSITION_NONE so the pager destroys it.
        int index = fragments.indexOf(object);
        if (index == -1)
            return POSITION_NONE;
        else
            return index;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs an entry for every fragment index; it is not checked against the list size.
        return titles[position];
    }
}
