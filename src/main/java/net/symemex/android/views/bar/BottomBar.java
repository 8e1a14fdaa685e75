/*
 * Builds a horizontal tab bar. Each TabItemView added through addItem gets an equal share of the
 * width, its index as its position and a click handler that runs select. select switches the
 * selected flags of the old and new tab and reports the change to the single TabSelectedListener.
 * setCurrentItem reaches the same path by posting a simulated click. currentPosition is the only
 * selection state and starts at 0.
 */
package net.symemex.android.views.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏: a row of TabItemViews of equal width. Tapping a tab selects it and tells the
 * listener which tab was selected, unselected or tapped again. The first tab starts selected.
 */
public class BottomBar extends LinearLayout {

    private final List<TabItemView> tabs = new ArrayList<>();
    private TabSelectedListener listener;
    private int currentPosition = 0;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBar addItem(final TabItemView tab) {
        // The position is the list size before adding, so tabs are numbered 0, 1, 2 in the order
        // they are added.
        tab.setTabPosition(tabs.size());
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(tab.getTabPosition());
            }
        });
        tabs.add(tab);
        // Width 0 with weight 1 splits the bar evenly: with three tabs, each gets a third.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return this;
    }

    private void select(int position) {
        // Without a listener a tap is ignored entirely, so neither the selected flags nor
        // currentPosition change.
        if (listener == null) {
            return;
        }
        // Tapping the current tab only reports a reselect. Because currentPosition starts at 0,
        // the first tap on tab 0 lands here.
        if (position == currentPosition) {
            listener.onTabReselected(position);
            return;
        }
        int previous = currentPosition;
        currentPosition = position;
        tabs.get(previous).setSelected(false);
        tabs.get(position).setSelected(true);
        // The listener hears onTabSelected(new, old) before onTabUnselected(old).
        listener.onTabSelected(position, previous);
        listener.onTabUnselected(previous);
    }

    /** Selects a tab as a tap would, once the current layout pass is done. */
    public void setCurrentItem(final int position) {
        // Posting delays the click until the view's message queue runs. An index at or past the
        // tab count is dropped.
        post(new Runnable() {
            @Override
            public void run() {
                if (position < tabs.size()) {
                    tabs.get(position).performClick();
                }
            }
        });
    }

    public void setOnTabSelectedListener(TabSelectedListener listener) {
        this.listener = listener;
    }

    public interface TabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
