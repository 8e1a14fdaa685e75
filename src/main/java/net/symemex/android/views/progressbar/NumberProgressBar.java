/*
 * Custom View that draws a progress line with its whole-number percentage beside the reached end.
 * setMax and setProgress clamp and store the values, then request a redraw. onDraw splits the
 * width into the reached line, the text and the remaining line.
 */
package net.symemex.android.views.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 数字进度条: a thin bar with the percentage written at the end of its filled part.
 */
public class NumberProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int max = 100;
    private int progress;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * density);
    }

    public void setMax(int max) {
        // Max is at least 1, so onDraw never divides by zero.
        this.max = Math.max(1, max);
        // postInvalidate may be called from any thread.
        postInvalidate();
    }

    public void setProgress(int progress) {
        // Progress is clamped to 0..max using the max in effect now: with max 100, 130 becomes
        // 100.
        this.progress = Math.max(0, Math.min(max, progress));
        postInvalidate();
    }

    public void incrementProgressBy(int diff) {
        setProgress(progress + diff);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height defaults to 20dp and is reduced only when the parent's spec requires it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (20 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer percent: progress 37 of max 200 gives 3700 / 200 = 18, shown as 18%.
        String text = progress * 100 / max + "%";
        float textWidth = paint.measureText(text);
        float gap = 4 * density;
        // The bar length excludes the text and the gaps on either side of it.
        float barWidth = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - gap * 2;
        float left = getPaddingLeft();
        float reached = barWidth * progress / max;
        float y = getHeight() / 2f;
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.rgb(0x3F, 0x9F, 0xE0));
        canvas.drawLine(left, y, left + reached, y, paint);
        // Subtracting half of ascent plus descent centres the text's glyphs on the line's y.
        canvas.drawText(text, left + reached + gap, y - (paint.descent() + paint.ascent()) / 2, paint);
        paint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
        // Example at density 3, width 300, no padding and text 30px wide: gap is 12 and barWidth
        // is 246. At 50% the blue line ends at 123, the text starts at 135, and the grey line runs
        // from 177 to 300, the right edge.
        canvas.drawLine(left + reached + textWidth + gap * 2, y, left + barWidth + textWidth + gap * 2, y, paint);
    }
}
