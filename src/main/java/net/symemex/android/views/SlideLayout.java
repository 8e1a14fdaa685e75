/*
 * The content fills the row and the holders button sits just past its right edge; sliding scrolls
 * the whole group left to reveal the button. ListViewCompat feeds touches to onRequireTouchEvent,
 * which follows one gesture at a time and moves the scroll while a drag is active. On release, the
 * Scroller settles the row open or closed, driven by computeScroll, and the listener hears each
 * state change.
 */
package net.symemex.android.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import net.symemex.android.R;

/**
 * 侧滑删除行: a list row whose content slides left to show a button (the view with id holders,
 * whose text setButtonText sets). The ListViewCompat holding the row passes it the touches.
 * States told to the listener: 0 closed, 1 sliding, 2 opened.
 */
public class SlideLayout extends ViewGroup {

    private final LinearLayout holders;
    private final TextView button;
    /**
     * Runs the settle animation after release; computeScroll moves the row along it.
     */
    private final Scroller scroller;
    /**
     * The minimum horizontal travel before a gesture counts as a slide.
     */
    private final int touchSlop;
    private View content;
    private OnSlideListener listener;
    /**
     * downX and downY mark where the gesture began; lastX is the x of the previous event, used for
     * step-by-step scrolling.
     */
    private float downX, downY, lastX;
    private boolean dragging;

    public SlideLayout(Context context) {
        super(context);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        holders = new LinearLayout(context);
        holders.setId(R.id.holders);
        holders.setGravity(Gravity.CENTER);
        holders.setBackgroundColor(Color.rgb(0xF5, 0x4E, 0x4E));
        button = new TextView(context);
        button.setText("删除");
        button.setTextColor(Color.WHITE);
        // 20dp of padding on each side sets the button width, and so how far the row can slide.
        int pad = (int) (20 * getResources().getDisplayMetrics().density);
        button.setPadding(pad, 0, pad, 0);
        holders.addView(button);
        // First child, so findViewById(R.id.holders) finds this button before any in the content.
        addView(holders);
    }

    /**
     * The holders view stays child 0; only the content child is swapped.
     */
    public void setContentView(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view);
    }

    public void setButtonText(CharSequence text) {
        button.setText(text);
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    /** Closes the row at once. */
    public void close() {
        // Stopping the Scroller keeps computeScroll from moving the row again after the jump. The
        // listener is not told.
        scroller.abortAnimation();
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec whatever its mode.
        int width = MeasureSpec.getSize(widthMeasureSpec), height = 0;
        if (content != null) {
            LayoutParams lp = content.getLayoutParams();
            // The content gets the full width. Its height is exact only for a fixed positive pixel
            // height; MATCH_PARENT and WRAP_CONTENT are negative, so they measure unspecified.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = content.getMeasuredHeight();
        }
        // The button's width is its own, and its height matches the content.
        holders.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        if (content != null) {
            content.layout(0, 0, width, b - t);
        }
        // Placed off the right edge, so it only appears as scrollX grows.
        holders.layout(width, 0, width + holders.getMeasuredWidth(), b - t);
    }

    /**
     * Follows one touch event of the list; returns true while the gesture is a sideways slide of
     * this row (and on the UP that ends it).
     */
    boolean onRequireTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.abortAnimation();
                downX = lastX = x;
                downY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, with a 24px slop, a move of 30 sideways and 10 down starts a slide.
                // Mostly vertical moves never start one, so the list can scroll.
                if (!dragging && Math.abs(x - downX) > touchSlop && Math.abs(x - downX) > Math.abs(y - downY)) {
                    dragging = true;
                    notifyState(1);
                }
                if (dragging) {
                    // Moving the finger left raises scrollX, clamped to 0 up to the button width.
                    // With a 120px button, scrollX 100 and a 40px move left, the target is 140,
                    // which clamps to 120.
                    int target = (int) (getScrollX() + lastX - x);
                    scrollTo(Math.max(0, Math.min(holders.getWidth(), target)), 0);
                }
                // Updated on every MOVE, even before dragging starts, so the first drag step
                // covers only the last event rather than the slop.
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Opens only past half: with a 120px button, 61 opens and 60 closes.
                    int target = getScrollX() > holders.getWidth() / 2 ? holders.getWidth() : 0;
                    // Uses the Scroller's default duration; invalidate starts the computeScroll
                    // frames.
                    scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0);
                    invalidate();
                    // The final state is reported at release, before the animation finishes.
                    notifyState(target == 0 ? 0 : 2);
                    return true;
                }
                break;
        }
        // False on DOWN and on moves before a drag; true for every move once dragging.
        return dragging;
    }

    private void notifyState(int state) {
        if (listener != null) {
            listener.onSlideStateChanged(this, state);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's position and posts another frame until the animation
        // ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    public interface OnSlideListener {
        void onSlideStateChanged(View view, int state);
    }
}
