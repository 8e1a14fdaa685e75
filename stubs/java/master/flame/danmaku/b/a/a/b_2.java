/*
 * Stand-in for DanmakuFlameMaster's BaseCacheStuffer under its ProGuard name
 * master.flame.danmaku.b.a.a.b_2 (not served by any registry): measures and draws a danmaku; a_2 is
 * its Proxy, told before a danmaku is measured and after it has left the screen.
 */
package master.flame.danmaku.b.a.a;

import android.graphics.Canvas;
import android.text.TextPaint;

import master.flame.danmaku.b.a.d;

public abstract class b_2 {

    /** measure: sets danmaku.o and danmaku.p from its text in paint. */
    public abstract void a(d danmaku, TextPaint paint, boolean fromWorkerThread);

    /** Draws danmaku with its top left corner at left, top. */
    public abstract void draw(d danmaku, Canvas canvas, float left, float top, TextPaint paint);

    public interface a_2 {
        /** prepareDrawing */
        void a(d danmaku, boolean fromWorkerThread);

        /** releaseResource */
        void a(d danmaku);
    }
}
