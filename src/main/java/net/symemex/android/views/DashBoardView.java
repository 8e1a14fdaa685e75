/*
 * setSpeed stores a non-negative speed and asks for a redraw from any thread. onDraw recomputes
 * the whole geometry from the current view size every time, then draws a grey track, a coloured
 * arc for the scaled speed, and the speed as text.
 */
package net.symemex.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 测速仪表盘: a 270 degree dial whose arc grows with the speed in bytes per second, on a
 * logarithmic scale up to 100 MB/s, with the speed written in its centre.
 */
public class DashBoardView extends View {

    /**
     * 104857600 bytes per second; a speed at or above this draws the full arc.
     */
    private static final double FULL_SCALE = 100 * 1024 * 1024;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int speed;

    public DashBoardView(Context context) {
        super(context);
    }

    public DashBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpeed(int speed) {
        this.speed = Math.max(0, speed);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float stroke = 10 * density;
        // Subtracting the stroke width keeps the thick arc inside the view bounds.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
        // Starting at 135 degrees and sweeping 270 runs from lower left over the top to lower
        // right, which leaves a gap at the bottom.
        canvas.drawArc(oval, 135, 270, false, paint);
        // log1p maps 0 to 0 and gives a log scale. For example, 1048576 gives 13.86 / 18.47 ≈
        // 0.75, which is about 203 of the 270 degrees. Min clamps anything above full scale to 1.
        float part = (float) Math.min(1, Math.log1p(speed) / Math.log1p(FULL_SCALE));
        paint.setColor(Color.rgb(0x3F, 0x9F, 0xE0));
        canvas.drawArc(oval, 135, 270 * part, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(20 * density);
        // Below 1 MB/s, integer division truncates, so 1500 shows "1 KB/s". From 1048576 up, the
        // value is shown in MB with two decimals.
        String text = speed >= 1024 * 1024 ? String.format("%.2f MB/s", speed / 1048576f)
                : speed / 1024 + " KB/s";
        // Shifting by half of descent plus ascent centres the text vertically on cy instead of
        // resting it on the baseline.
        canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
