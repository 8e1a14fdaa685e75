/*
 * Draws a circular countdown badge over a TextView: a filled disc, an inner ring, centered text
 * and a progress arc. onMeasure makes the view square and sets the radius, and setTime turns a
 * duration into a count of 100 ms ticks. startCountdown runs a Timer thread that advances
 * elapsedTicks and requests redraws. At full progress it hands the end action to the UI thread,
 * and onDraw sizes the arc from elapsedTicks.
 */
package net.symemex.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownView extends TextView {

    private int strokeColor = Color.WHITE;
    private int strokeWidth = 4;

    private int circleBackgroundColor = 0x99ffffff;

    private int textColor = Color.WHITE;
    private int progressColor = Color.WHITE;

    private int progressStrokeWidth = 4;
    private int progress = 0;

    private int duration = 2000;
    private String text = "3";
    private int radius;
    private int centerX;
    private int centerY;

    private Paint paint;
    private Rect bounds;
    private RectF arcBounds;

    private Timer timer;

    /**
     * Written on the Timer thread and read by onDraw on the UI thread.
     */
    private int elapsedTicks;
    /**
     * Total number of ticks; it stays zero until setTime is called.
     */
    private int tickInterval;

    private EndAction endAction;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        paint = new Paint();

        bounds = new Rect();
        arcBounds = new RectF();
        timer = new Timer();
    }

    /**
     * Call setTime and setEndAction first. The timer is cancelled once progress reaches 100, and a
     * java.util.Timer cannot be scheduled again, so this runs once per view. With setTime(3000),
     * tickInterval is 30, giving 30 ticks of 100 ms.
     */
    public void startCountdown() {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                elapsedTicks++;
                // Integer percentage that reaches 100 exactly when elapsedTicks equals
                // tickInterval; 15 of 30 ticks gives 50.
                progress = elapsedTicks * 100 / tickInterval;
                // postInvalidate is used because this runs on the Timer thread, not the UI thread.
                postInvalidate();
                if (progress >= 100) {
                    // post moves the end action onto the UI thread so it can touch views.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (endAction != null) {
                                endAction.onEnd();
                            }
                        }
                    });
                    timer.cancel();
                }
            }
        }, 100, 100);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getDrawingRect(bounds);
        centerX = bounds.centerX();
        centerY = bounds.centerY();

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circleBackgroundColor);

        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);

        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius - strokeWidth, paint);

        Paint textPaint = getPaint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // ascent is negative, so subtracting half of descent plus ascent centers the glyphs
        // vertically. With ascent -30 and descent 8, the baseline sits 11 px below centerY.
        float textBaseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2;

        canvas.drawText(text, centerX, textBaseline, textPaint);

        paint.setStrokeWidth(progressStrokeWidth);
        paint.setColor(progressColor);
        paint.setStrokeCap(Paint.Cap.ROUND);

        arcBounds.set(bounds.left + progressStrokeWidth, bounds.top + progressStrokeWidth, bounds.right - progressStrokeWidth, bounds.bottom - progressStrokeWidth);

        // The arc is skipped until setTime gives a nonzero tick count, which avoids dividing by
        // zero.
        if (tickInterval > 0) {
            // The sweep grows clockwise from -90 degrees, the top of the circle; 15 of 30 ticks
            // sweeps 180 degrees.
            canvas.drawArc(arcBounds, -90F, elapsedTicks * 360F / tickInterval, false, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int measuredWidth = getMeasuredWidth();
        final int measuredHeight = getMeasuredHeight();

        // The larger side is used for both dimensions, so 120 by 80 becomes 120 by 120 with radius
        // 60.
        int size = (measuredWidth > measuredHeight) ? measuredWidth : measuredHeight;

        radius = size / 2;

        setMeasuredDimension(size, size);
    }

    public void setCircleBackgroundColor(int circleBackgroundColor) {
        this.circleBackgroundColor = circleBackgroundColor;
    }

    public void setEndAction(EndAction endAction) {
        this.endAction = endAction;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    /**
     * This overloads TextView's setText. It only stores the string that onDraw paints and does not
     * request a redraw.
     */
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTime(int millis) {
        this.duration = millis;
        // 3000 gives 30 ticks. Values under 100 give 0, which leaves the arc undrawn and makes the
        // tick's division by tickInterval throw ArithmeticException.
        this.tickInterval = millis / 100;
    }

    public interface EndAction {
        void onEnd();
    }
}
