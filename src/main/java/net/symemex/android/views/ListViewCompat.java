/*
 * On each touch DOWN the view finds the row under the finger and keeps it for the whole gesture.
 * Every event goes to that row first, and then to the normal ListView handling.
 */
package net.symemex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView of SlideLayout rows: it passes each touch to the row it started on, so the row can
 * slide open, and does not count a slide as a tap on the row.
 */
public class ListViewCompat extends ListView {

    private SlideLayout touchedRow;

    public ListViewCompat(Context context) {
        super(context);
    }

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Off any row, pointToPosition returns INVALID_POSITION, getChildAt gets a negative
            // index and returns null, and touchedRow becomes null.
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            View row = getChildAt(position - getFirstVisiblePosition());
            touchedRow = row instanceof SlideLayout ? (SlideLayout) row : null;
        }
        // When the row reports that this UP ends a slide, the event is turned into CANCEL, so
        // ListView does not treat the slide as an item click.
        if (touchedRow != null && touchedRow.onRequireTouchEvent(ev)
                && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        // super still gets every event, so vertical scrolling works while no row is sliding.
        return super.onTouchEvent(ev);
    }
}
