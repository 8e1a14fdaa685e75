/*
 * Shows the recommend screen by inflating its layout, with no further logic.
 */
package net.symemex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.symemex.android.R;

/**
 * 推荐界面
 */
public class RecommendFragment extends BaseFragment {


    /**
     * Holds the inflated root view returned from onCreateView.
     */
    private View recommendView;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.recommendView = inflater.inflate(R.layout.fragment_recommend, container, false);
        return recommendView;
    }
}
