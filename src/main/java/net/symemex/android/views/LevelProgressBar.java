/*
 * setLevelProgress converts KB/s to Mbit/s, finds the level interval the value falls in, and
 * stores the fraction of the bar to fill. onDraw draws the filled bar in the top half and the
 * level ticks and labels in the bottom half.
 */
package net.symemex.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带宽等级条: places a download speed (KB/s) on a bar of bandwidth levels (2M to 100M), each
 * level an equal part of the bar. May be set from any thread.
 */
public class LevelProgressBar extends View {

    /**
     * Interval bounds in Mbit/s. The six intervals between them each get one sixth of the bar,
     * however wide their range.
     */
    private static final int[] LEVELS = {0, 2, 4, 10, 20, 50, 100};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float part;

    public LevelProgressBar(Context context) {
        super(context);
    }

    public LevelProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevelProgress(int kiloBytesPerSecond) {
        // Uses 8 bits per byte and 1024 KB per MB, so 640 KB/s becomes 5 Mbit/s.
        float mbit = kiloBytesPerSecond * 8 / 1024f;
        int i = 1;
        // Stops at the first upper bound that is at least mbit, or at the last interval. For 5
        // Mbit/s, i ends at 3, the 4-10 interval.
        while (i < LEVELS.length - 1 && mbit > LEVELS[i]) {
            i++;
        }
        // For 5 Mbit/s this gives (5-4)/6 ≈ 0.167, so part = (2 + 0.167)/6 ≈ 0.36. Min caps values
        // above 100 at 1, and max below turns negative speeds into 0.
        float inLevel = Math.min(1, (mbit - LEVELS[i - 1]) / (LEVELS[i] - LEVELS[i - 1]));
        part = (i - 1 + Math.max(0, inLevel)) / (LEVELS.length - 1);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        // The bar takes the top half of the view; the labels sit in the bottom half.
        float w = getWidth(), barBottom = getHeight() / 2f;
        paint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
        canvas.drawRect(0, 0, w, barBottom, paint);
        paint.setColor(Color.rgb(0x3F, 0x9F, 0xE0));
        canvas.drawRect(0, 0, w * part, barBottom, paint);
        paint.setColor(Color.GRAY);
        // The text size is capped at the label half's height so the labels fit short views.
        paint.setTextSize(Math.min(10 * density, barBottom));
        paint.setTextAlign(Paint.Align.RIGHT);
        // Skips the 0 bound. Each tick sits on an interval's right edge, and its label is
        // right-aligned so it ends at the tick.
        for (int i = 1; i < LEVELS.length; i++) {
            float x = w * i / (LEVELS.length - 1);
            canvas.drawLine(x, 0, x, barBottom, paint);
            canvas.drawText(LEVELS[i] + "M", x, getHeight() - paint.descent(), paint);
        }
    }
}
