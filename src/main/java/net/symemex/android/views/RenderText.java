/*
 * Draws three dots, highlights the one at step % 3, and schedules its own next frame while it is
 * shown, so the animation runs purely by redrawing itself.
 */
package net.symemex.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载中: three dots that light up in turn while the view is shown.
 */
public class RenderText extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step;

    public RenderText(Context context) {
        super(context);
    }

    public RenderText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred size is 72x24dp, but resolveSize gives way to exact or smaller parent
        // specs.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * 3, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dot centres are 3r apart, so the dots span 8r; dividing the width by 9 leaves a
        // margin. At 72x24 and density 1, r = 8.
        float r = Math.min(getWidth() / 9f, getHeight() / 2f);
        for (int i = 0; i < 3; i++) {
            paint.setColor(i == step % 3 ? Color.rgb(0x3F, 0x9F, 0xE0) : Color.LTGRAY);
            canvas.drawCircle(getWidth() / 2f + (i - 1) * r * 3, getHeight() / 2f, r, paint);
        }
        // While hidden no frame is posted, so the animation stops until something else redraws the
        // view.
        if (isShown()) {
            step++;
            postInvalidateDelayed(300);
        }
    }
}
