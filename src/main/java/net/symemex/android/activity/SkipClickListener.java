/*
 * Click handler that forwards every click to the given GuideFinishListener; the listener is fixed
 * at construction and must not be null.
 */
package net.symemex.android.activity;

import android.view.View;

import net.symemex.android.fragment.GuidePages;

/**
 * The guide's skip button: ends the guide at once.
 */
class SkipClickListener implements View.OnClickListener {

    private final GuidePages.GuideFinishListener listener;

    SkipClickListener(GuidePages.GuideFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onGuideFinish();
    }
}
