/*
 * Stand-in for DanmakuFlameMaster's DanmakuView (master.flame.danmaku.ui.widget, not served by any
 * registry): a transparent view that moves each danmaku it is given from the right edge to the left
 * across the view, starting at the danmaku's time, one line each, as its context says.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.b.a.a.c;
import master.flame.danmaku.b.a.d;
import master.flame.danmaku.controller.IDanmakuView;

public class DanmakuView extends View implements IDanmakuView {

    /** time a danmaku takes to cross the view at scroll speed factor 1 */
    private static final long DURATION = 3800;

    private master.flame.danmaku.a.c.a_2 callback;
    private c context;
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final master.flame.danmaku.b.a.f timer = new master.flame.danmaku.b.a.f();
    /** added, waiting for their time (any thread, guarded by itself) */
    private final List<d> waiting = new ArrayList<>();
    /** on screen (main thread) */
    private final List<Shown> shown = new ArrayList<>();
    private volatile boolean prepared;
    private volatile boolean started;
    private volatile boolean paused;
    private volatile long base;
    private volatile long pausedAt;

    private static class Shown {
        final d item;
        final int line;
        final long start;

        Shown(d item, int line, long start) {
            this.item = item;
            this.line = line;
            this.start = start;
        }
    }

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCallback(master.flame.danmaku.a.c.a_2 callback) {
        this.callback = callback;
    }

    @Override
    public void a(master.flame.danmaku.b.b.a_2 parser, c context) {
        this.context = context;
        synchronized (waiting) {
            waiting.addAll(parser.a());
        }
        prepared = true;
        // Calls the callback at once on the calling thread, whereas the library prepares on its
        // own drawing thread and reports from there.
        if (callback != null) {
            callback.a();
        }
    }

    @Override
    public void a(boolean enable) {
        setDrawingCacheEnabled(enable);
    }

    @Override
    public boolean a() {
        return prepared;
    }

    @Override
    public boolean b() {
        return paused;
    }

    @Override
    public void c() {
        base = SystemClock.uptimeMillis();
        paused = false;
        started = true;
        postInvalidate();
    }

    @Override
    public void d() {
        if (started && !paused) {
            pausedAt = SystemClock.uptimeMillis();
            paused = true;
        }
    }

    @Override
    public void e() {
        if (paused) {
            base += SystemClock.uptimeMillis() - pausedAt;
            paused = false;
            postInvalidate();
        }
    }

    @Override
    public void f() {
        prepared = false;
        started = false;
        paused = false;
        synchronized (waiting) {
            waiting.clear();
        }
        shown.clear();
        postInvalidate();
    }

    @Override
    public void a(d danmaku) {
        synchronized (waiting) {
            waiting.add(danmaku);
        }
        postInvalidate();
    }

    @Override
    public long getCurrentTime() {
        if (!started) {
            return 0;
        }
        return (paused ? pausedAt : SystemClock.uptimeMillis()) - base;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started || context == null) {
            return;
        }
        long now = getCurrentTime();
        timer.a = now;
        if (callback != null) {
            callback.a(timer);
        }
        // Every danmaku scrolls right to left here, whatever its type, whereas the library also
        // lays out fixed top, fixed bottom and left-to-right ones.
        boolean waits = place(now);
        boolean removed = false;
        for (Iterator<Shown> it = shown.iterator(); it.hasNext(); ) {
            Shown s = it.next();
            float x = x(s, now);
            if (x + s.item.o < 0) {
                it.remove();
                release(s.item);
                removed = true;
                continue;
            }
            style(s.item);
            context.cacheStuffer.draw(s.item, canvas, x, s.line * s.item.p, paint);
        }
        if (removed && shown.isEmpty() && !waits && callback != null) {
            callback.b();
        }
        if (!paused && (waits || !shown.isEmpty())) {
            postInvalidateOnAnimation();
        }
    }

    /** Moves the danmakus whose time has come onto free lines; true while some still wait. */
    private boolean place(long now) {
        synchronized (waiting) {
            for (Iterator<d> it = waiting.iterator(); it.hasNext(); ) {
                d item = it.next();
                if (item.time > now) {
                    continue;
                }
                if (context.duplicateMerging && onScreen(item.b)) {
                    it.remove();
                    release(item);
                    continue;
                }
                if (context.proxy != null) {
                    context.proxy.a(item, false);
                }
                style(item);
                context.cacheStuffer.a(item, paint, false);
                int line = freeLine(item, now);
                if (line < 0) {
                    break;
                }
                it.remove();
                shown.add(new Shown(item, line, now));
                if (callback != null) {
                    callback.a(item);
                }
            }
            return !waiting.isEmpty();
        }
    }

    /** A line whose last danmaku has fully come in, else -1 when overlapping is prevented. */
    private int freeLine(d item, long now) {
        int lines = Math.max(1, (int) (getHeight() / Math.max(1f, item.p)));
        Integer max = context.maxLines == null ? null : context.maxLines.get(c.SCROLL);
        if (max != null && max > 0) {
            lines = Math.min(lines, max);
        }
        for (int line = 0; line < lines; line++) {
            boolean free = true;
            for (Shown s : shown) {
                if (s.line == line && x(s, now) + s.item.o > getWidth()) {
                    free = false;
                }
            }
            if (free) {
                return line;
            }
        }
        Boolean prevent = context.preventOverlapping == null ? null : context.preventOverlapping.get(c.SCROLL);
        return prevent != null && prevent ? -1 : shown.size() % lines;
    }

    private boolean onScreen(CharSequence text) {
        for (Shown s : shown) {
            if (TextUtils.equals(s.item.b, text)) {
                return true;
            }
        }
        return false;
    }

    private float x(Shown s, long now) {
        float duration = DURATION * context.scrollSpeedFactor;
        return getWidth() - (now - s.start) * (getWidth() + s.item.o) / duration;
    }

    private void style(d item) {
        paint.setTextSize(item.k * context.scaleTextSize);
        paint.setColor(item.f);
    }

    private void release(d item) {
        if (context.proxy != null) {
            context.proxy.a(item);
        }
    }
}
