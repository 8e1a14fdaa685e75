/*
 * Supplies a FragmentPagerAdapter with its two fragments, building each from its factory when the
 * pager asks for it.
 */
package net.symemex.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import net.symemex.android.fragment.mine.FirstMineFragment;
import net.symemex.android.fragment.wifimanager.FirstWifiManagePage;

/**
 * The two pages of the tab shell: home (Wi-Fi) and mine, in the order of its tabs.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 gives the Wi-Fi page. Every other position, which with a count of 2 means 1,
        // gives the mine page.
        return position == 0 ? FirstWifiManagePage.newInstance() : FirstMineFragment.newInstance();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
