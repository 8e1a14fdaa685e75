/*
 * Inflates a container layout and, on its first lazy initialization without saved state, loads
 * LoveWallFirstFragment into the R.id.lazy_love_wall holder.
 */
package net.symemex.android.fragment.community;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.symemex.android.R;
import net.symemex.android.fragment.BaseFragment;
import net.symemex.android.utils.LogUtils;

/**
 * 社区-情感墙 主界面
 */
public class LoveWallFragment extends BaseFragment {
    public static LoveWallFragment newInstance() {
        Bundle args = new Bundle();
        LoveWallFragment fragment = new LoveWallFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_love_wall, container, false);
    }

    @Override
    public void onLazyInit(@Nullable Bundle savedInstanceState) {
        super.onLazyInit(savedInstanceState);
        // The child is loaded only when there is no saved state, so a recreated fragment does not
        // add a second root child on top of the restored one.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.lazy_love_wall, LoveWallFirstFragment.newInstance());
            LogUtils.logDebug("");
        }
    }
}
