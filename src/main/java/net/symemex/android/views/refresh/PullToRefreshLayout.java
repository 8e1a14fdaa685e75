/*
 * Wraps its first child and moves it, with a text bar above and one below, by one shared vertical
 * offset while the user drags past the child's top or bottom edge. onInterceptTouchEvent takes
 * over a gesture only once it has moved beyond the touch slop in a direction the child can no
 * longer scroll. onTouchEvent then moves everything by half the finger's travel and, on release,
 * either springs back or holds a bar in view and calls the listener. While busy, every touch is
 * left to the child, until refreshFinish or loadMoreFinish animates the offset back to zero.
 */
package net.symemex.android.views.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载: holds one scrolling child. Pulling it down at its top past the header height
 * and letting go calls onPullDown; pulling it up at its bottom past the footer height calls
 * onPullUp. The header or footer stays shown until refreshFinish or loadMoreFinish.
 */
public class PullToRefreshLayout extends FrameLayout {

    /**
     * Distance a finger must move before a drag counts as a pull rather than a tap or the child's
     * own scroll.
     */
    private final int touchSlop;
    /**
     * Height of each bar and also the pull distance that arms a refresh or a load: 50 dp, so 150
     * px at density 3.
     */
    private final int barHeight;
    private TextView header, footer;
    private View content;
    private OnRefreshListener listener;
    /**
     * busy is set when a refresh or load starts and cleared in finish; while it is set, both touch
     * methods return false.
     */
    private boolean canPullDown = true, canPullUp = true, busy;
    /**
     * downY is where the gesture began and decides the pull direction; lastY is the previous
     * event's y, for step-by-step moves; offset is the current translation shared by the content
     * and both bars.
     */
    private float downY, lastY, offset;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        barHeight = (int) (50 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before bar() adds the two bars, so child 0 is still the inflated content; the bars
        // are added later and draw above it.
        content = getChildAt(0);
        header = bar(Gravity.TOP);
        footer = bar(Gravity.BOTTOM);
    }

    private TextView bar(int gravity) {
        TextView bar = new TextView(getContext());
        bar.setGravity(Gravity.CENTER);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, gravity));
        // Starts one bar height outside the edge it is pinned to, the same place move(0) puts it,
        // so it stays hidden until pulled in.
        bar.setTranslationY(gravity == Gravity.TOP ? -barHeight : barHeight);
        return bar;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Turns pulling down (refresh) and pulling up (load more) on or off. */
    public void setPullEnabled(boolean pullDown, boolean pullUp) {
        canPullDown = pullDown;
        canPullUp = pullUp;
    }

    /** Ends a refresh; result 0 is success. */
    public void refreshFinish(int result) {
        finish(header, result == 0 ? "刷新成功" : "刷新失败");
    }

    /** Ends a load more; result 0 is success. */
    public void loadMoreFinish(int result) {
        finish(footer, result == 0 ? "加载成功" : "加载失败");
    }

    private void finish(TextView bar, String text) {
        bar.setText(text);
        busy = false;
        // Animates from where the pull was held (barHeight or -barHeight) back to 0, after 300 ms
        // so the result text can be read first.
        ValueAnimator animator = ValueAnimator.ofFloat(offset, 0);
        animator.setStartDelay(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                move((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void move(float offset) {
        this.offset = offset;
        content.setTranslationY(offset);
        // Keeps the header's bottom edge on the content's top edge and the footer's top edge on
        // its bottom edge; at offset 150 with 150 px bars, the header is fully shown.
        header.setTranslationY(offset - barHeight);
        footer.setTranslationY(offset + barHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (busy || content == null) {
            return false;
        }
        // A new gesture resets both anchors; nothing is intercepted here, so the child still gets
        // the down event.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = lastY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            lastY = ev.getY();
            // Takes the gesture only when it passes the slop downward while the child is at its
            // top, or upward while it is at its bottom; otherwise the child keeps scrolling
            // itself.
            return dy > touchSlop && canPullDown && !content.canScrollVertically(-1)
                    || dy < -touchSlop && canPullUp && !content.canScrollVertically(1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (busy || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger's travel since the previous event, as drag resistance: moving
                // 100 px adds 50 to the offset.
                float next = offset + (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                // Clamped to the side the gesture started toward, so a pull down that reverses
                // stops at 0 instead of turning into a pull up, and the other way round.
                move(downY < lastY ? Math.max(0, next) : Math.min(0, next));
                // The labels flip once the offset passes barHeight, the same test the release
                // uses.
                header.setText(offset > barHeight ? "释放立即刷新" : "下拉刷新");
                footer.setText(-offset > barHeight ? "释放立即加载" : "上拉加载更多");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Past the bar height with a listener set, the bar is held fully in view, touches
                // are blocked until the matching finish call, and the listener is told; anything
                // else springs back to 0.
                if (offset > barHeight && listener != null) {
                    busy = true;
                    move(barHeight);
                    header.setText("正在刷新...");
                    listener.onPullDown(this);
                } else if (-offset > barHeight && listener != null) {
                    busy = true;
                    move(-barHeight);
                    footer.setText("正在加载...");
                    listener.onPullUp(this);
                } else {
                    move(0);
                }
                return true;
        }
        // Returning true keeps this view as the gesture's target, including a down event that no
        // child took.
        return true;
    }

    public interface OnRefreshListener {
        void onPullDown(PullToRefreshLayout layout);

        void onPullUp(PullToRefreshLayout layout);
    }
}
