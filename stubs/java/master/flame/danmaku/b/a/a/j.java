/*
 * Stand-in for DanmakuFlameMaster's SpannedCacheStuffer under its ProGuard name
 * master.flame.danmaku.b.a.a.j (not served by any registry): measures a danmaku's text with its
 * padding and draws background, outline and text; subclasses override the three steps.
 */
package master.flame.danmaku.b.a.a;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.b.a.d;

public class j extends b_2 {

    @Override
    public void a(d danmaku, TextPaint paint, boolean fromWorkerThread) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        danmaku.o = paint.measureText(danmaku.b, 0, danmaku.b.length()) + 2 * danmaku.m;
        danmaku.p = metrics.descent - metrics.ascent + 2 * danmaku.m;
    }

    /** drawStroke: the text's outline, in paint (set to the outline colour). */
    public void a(d danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        canvas.drawText(lineText, left, top, paint);
    }

    /** drawBackground: none here. */
    public void a(d danmaku, Canvas canvas, float left, float top) {
    }

    @Override
    public void draw(d danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        a(danmaku, canvas, left, top);
        String text = danmaku.b.toString();
        float x = left + danmaku.m;
        float y = top + danmaku.m - paint.ascent();
        if (danmaku.i != 0) {
            TextPaint stroke = new TextPaint(paint);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeWidth(3);
            stroke.setColor(danmaku.i);
            a(danmaku, text, canvas, x, y, stroke);
        }
        paint.setColor(danmaku.f);
        canvas.drawText(text, x, y, paint);
    }
}
