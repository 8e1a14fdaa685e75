/*
 * setProgress clamps the value and asks for a redraw. onDraw paints a translucent rectangle whose
 * width follows the progress, then lets TextView draw the centred text over it.
 */
package net.symemex.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 下载按钮: a button whose background fills from the left with the download progress (0-100)
 * under its text.
 */
public class DownloadProgressButton extends TextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public DownloadProgressButton(Context context) {
        this(context, null);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        paint.setColor(Color.argb(0x66, 0x3F, 0x9F, 0xE0));
    }

    public void setProgress(float progress) {
        // Values outside 0-100 are clamped, so 150 draws as 100 and -5 draws as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        // invalidate, not postInvalidate, so this must be called on the UI thread.
        invalidate();
    }

    public void setCurrentText(String text) {
        setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is proportional to the progress, so a 200px view at 25 fills 50px. The
        // rectangle is drawn before super.onDraw so the text stays on top.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
        super.onDraw(canvas);
    }
}
