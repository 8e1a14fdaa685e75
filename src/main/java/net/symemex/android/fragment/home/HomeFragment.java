/*
 * Hosts the home screen: inflates its layout and, only when created fresh, loads a
 * FirstMainFragment as the root child into the symemex_first_container view. newInstance attaches
 * an empty argument Bundle, so no arguments are read.
 */
package net.symemex.android.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import net.symemex.android.R;
import net.symemex.android.fragment.BaseFragment;

/**
 * 首页容器
 */
public class HomeFragment extends BaseFragment {

    @Override
    public void onInit(@Nullable Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.view.View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The child is loaded before the view is returned; on a fresh creation this happens during
        // every onCreateView call.
        addFirstFragment(savedInstanceState);
        return view;
    }

    private void addFirstFragment(Bundle savedInstanceState) {
        // A non-null savedInstanceState means the fragment is being re-created, so the root child
        // is not loaded again on restore.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.symemex_first_container, FirstMainFragment.newInstance());
        }
    }

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
