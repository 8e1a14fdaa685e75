/*
 * Touch handling for text with clickable spans. It highlights a link while it is pressed and fires
 * the link only on a short tap. On DOWN over a span it records the time and lays a background
 * color over that span. On UP it clears every background color span in the text, then either calls
 * the first span's onClick (press of 500 ms or less) or hands the event to Touch. CANCEL, and
 * DOWN, UP or CANCEL off a link, also clear the highlight. Other actions, touches off links and
 * any exception fall through to LinkMovementMethod.
 */
package com.zaldarix.listeners;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * chat中超链接的点击
 */
public class SpanLinkMovementMethod extends LinkMovementMethod {

    /**
     * Times of the last DOWN and UP on a link, in milliseconds. They are fields, so every view
     * sharing one instance shares them.
     */
    private long downTime = 0;
    private long upTime = 0;


    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean result;
        try {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_CANCEL) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts view coordinates to layout coordinates by taking off the padding and
                // adding the scroll. For example, x=50 with left padding 10 and scrollX 0 gives
                // 40.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                // getSpans(off, off) below returns the spans that cover the character under the
                // touch point.
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        upTime = System.currentTimeMillis();
                        // a press longer than 500 ms is not treated as a link click
                        if (Long.valueOf(upTime - downTime) > 500) {
                            // Removes the highlight, then lets Touch handle the long press as
                            // ordinary text touch without opening the link.
                            BackgroundColorSpan[] backgroundColorSpans = buffer.getSpans(0, buffer.length(), BackgroundColorSpan.class);
                            for (BackgroundColorSpan backgroundColorSpan : backgroundColorSpans) {
                                buffer.removeSpan(backgroundColorSpan);
                            }
                            return Touch.onTouchEvent(widget, buffer, event);
                        }
                        // A short press, such as DOWN at 1000 and UP at 1300 (300 ms), clears the
                        // highlight before the link opens.
                        BackgroundColorSpan[] backgroundColorSpans = buffer.getSpans(0, buffer.length(), BackgroundColorSpan.class);
                        for (BackgroundColorSpan backgroundColorSpan : backgroundColorSpans) {
                            buffer.removeSpan(backgroundColorSpan);
                        }
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        downTime = System.currentTimeMillis();
                        // Only the first span found is highlighted, across its full range, in a
                        // fixed color.
                        buffer.setSpan(new BackgroundColorSpan(Color.parseColor("#038cc2")), buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    } else if (action == MotionEvent.ACTION_CANCEL) {
                        BackgroundColorSpan[] backgroundColorSpans = buffer.getSpans(0, buffer.length(), BackgroundColorSpan.class);
                        for (BackgroundColorSpan backgroundColorSpan : backgroundColorSpans) {
                            buffer.removeSpan(backgroundColorSpan);
                        }
                    }
                    // Every DOWN, UP or CANCEL on a link is consumed here, so the parent never
                    // sees it.
                    return true;
                } else {
                    // An UP or CANCEL off a link still removes a highlight left by an earlier DOWN
                    // on one.
                    BackgroundColorSpan[] backgroundColorSpans = buffer.getSpans(0, buffer.length(), BackgroundColorSpan.class);
                    for (BackgroundColorSpan backgroundColorSpan : backgroundColorSpans) {
                        buffer.removeSpan(backgroundColorSpan);
                    }
                }
            }
            result = super.onTouchEvent(widget, buffer, event);
        } catch (Exception e) {
            // On any failure, such as a missing layout, the event gets the parent's default
            // handling.
            result = super.onTouchEvent(widget, buffer, event);
        }
        return result;
    }
}
