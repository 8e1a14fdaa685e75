/*
 * Tracks one touch gesture over a TextView's text. ACTION_DOWN remembers the PressedSpan under the
 * finger, a move over other text forgets it, and ACTION_UP clicks it only if the finger is still
 * over that same span. The single shared INSTANCE keeps pressed between calls, so callers must
 * forward every event of a gesture, and reset drops a leftover press.
 */
package net.symemex.android.views.communityui;

import android.text.Layout;
import android.text.Spannable;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Turns a touch that goes down and up on the same PressedSpan into a tap on it.
 */
public class SpanTouchHelper {

    private static final SpanTouchHelper INSTANCE = new SpanTouchHelper();
    private PressedSpan pressed;

    public static SpanTouchHelper getInstance() {
        return INSTANCE;
    }

    public void onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        PressedSpan span = spanAt(widget, buffer, event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = span;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving off the span cancels the tap for the rest of the gesture, even if the
                // finger comes back onto it.
                if (span != pressed) {
                    pressed = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressed != null && span == pressed) {
                    pressed.onClick(widget);
                }
                break;
        }
    }

    public void reset() {
        pressed = null;
    }

    private static PressedSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        // Converts the touch point to layout coordinates: with x 100, left padding 20 and scrollX
        // 0, x becomes 80.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        PressedSpan[] spans = buffer.getSpans(offset, offset, PressedSpan.class);
        // Only the first span found at that character offset is used.
        return spans.length > 0 ? spans[0] : null;
    }
}
