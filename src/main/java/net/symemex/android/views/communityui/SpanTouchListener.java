/*
 * A touch listener for a TextView that highlights a PressedSpan while it is held and forwards the
 * DOWN, MOVE, UP and CANCEL events for it to the SpanTouchHelper singleton. spanPressed carries
 * the pressed state from DOWN to the later events. Returning true on DOWN is what makes the view
 * keep sending them.
 */
package net.symemex.android.views.communityui;

import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 高亮被按下的 span 并转发触摸事件
 */
public class SpanTouchListener implements View.OnTouchListener {

    private boolean spanPressed = false;

    @Override
    public boolean onTouch(View pView, MotionEvent pEvent) {
        final TextView layout = (TextView) pView;
        Layout textLayout = layout.getLayout();
        if (textLayout != null) {
            int x = (int) (pEvent.getX());
            int y = (int) (pEvent.getY());

            // Turns the touch point into a character offset on the line under the finger.
            final int position = textLayout.getOffsetForHorizontal(textLayout.getLineForVertical(y), x);

            final TextView widget = (TextView) pView;
            final SpannableString buffer = SpannableString.valueOf(widget.getText());

            int start = 0, end = 0;
            switch (pEvent.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    PressedSpan[] actionSpans = buffer.getSpans(0, buffer.length(), PressedSpan.class);
                    for (PressedSpan actionSpan : actionSpans) {
                        int spanStart = buffer.getSpanStart(actionSpan);
                        int spanEnd = buffer.getSpanEnd(actionSpan);
                        // The range test includes both ends, so a touch on the character just past
                        // a span still counts as that span.
                        if (spanStart <= position && position <= spanEnd) {
                            start = spanStart;
                            end = spanEnd;
                            spanPressed = true;
                            break;
                        }
                    }
                    int line = textLayout.getLineForVertical(y); //获取行
                    float width = textLayout.getLineWidth(line); //获取行宽
                    // Past the end of a short line, the offset snaps to the line end and can match
                    // a span ending there. For example, a 300 px line touched at x = 350 matches
                    // that span, so this width check drops the press.
                    spanPressed = spanPressed & (width >= x);//点击位置是否在span内
                    if (spanPressed) {
                        SpanTouchHelper.getInstance().onTouchEvent(widget, buffer, pEvent);
                        // A light grey background span marks the pressed range, and resetting the
                        // text makes it visible.
                        buffer.setSpan(new BackgroundColorSpan(0xffe9e9e9),
                                start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        widget.setText(buffer);
                    }

                    // Returning false when no span was hit leaves the gesture to the TextView's
                    // own handling.
                    return spanPressed;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (spanPressed) {
                        SpanTouchHelper.getInstance().onTouchEvent(widget, buffer, pEvent);
                        SpanTouchHelper.getInstance().reset();

                        // Every BackgroundColorSpan in the text is removed, not only the one added
                        // on DOWN.
                        BackgroundColorSpan[] backSpans = buffer.getSpans(0, buffer.length(), BackgroundColorSpan.class);
                        for (BackgroundColorSpan span : backSpans) {
                            buffer.removeSpan(span);
                        }
                        widget.setText(buffer);
                        spanPressed = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (spanPressed) {
                        SpanTouchHelper.getInstance().onTouchEvent(widget, buffer, pEvent);
                    }
                    break;
            }
        }
        // MOVE, UP and CANCEL always fall through to here, so the TextView still sees them after
        // forwarding.
        return false;
    }
}
