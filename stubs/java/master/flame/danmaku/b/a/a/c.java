/*
 * Stand-in for DanmakuFlameMaster's DanmakuContext under its ProGuard name
 * master.flame.danmaku.b.a.a.c (not served by any registry): the settings the danmaku view draws
 * with, its danmaku factory (u) and its displayer (b()).
 */
package master.flame.danmaku.b.a.a;

import android.content.res.Resources;

import java.util.Map;

import master.flame.danmaku.b.a.d;

public class c {

    /** danmaku type of a right-to-left scrolling danmaku, the one type made here */
    public static final int SCROLL = 1;

    public final Factory u = new Factory();
    public b_2 cacheStuffer = new j();
    public b_2.a_2 proxy;
    public float scaleTextSize = 1f;
    public float scrollSpeedFactor = 1f;
    public boolean duplicateMerging;
    public Map<Integer, Integer> maxLines;
    public Map<Integer, Boolean> preventOverlapping;
    private final Displayer displayer = new Displayer();

    /** create */
    public static c a() {
        return new c();
    }

    /** setDanmakuStyle: callers ask only for style 0, plain text without shadow or outline. */
    public c a(int style, float... values) {
        // Style and values are ignored here, unlike DanmakuContext, whose setDanmakuStyle hands
        // them to its displayer to set shadow, stroke or projection drawing.
        return this;
    }

    /** setDuplicateMergingEnabled: a danmaku whose text is already on screen is dropped. */
    public c a(boolean enabled) {
        duplicateMerging = enabled;
        return this;
    }

    /** setScrollSpeedFactor: scales the time a danmaku takes to cross the view. */
    public c b(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    /** setScaleTextSize */
    public c a(float scale) {
        scaleTextSize = scale;
        return this;
    }

    /** setCacheStuffer */
    public c a(b_2 stuffer, b_2.a_2 proxy) {
        this.cacheStuffer = stuffer;
        this.proxy = proxy;
        return this;
    }

    /** setMaximumLines, by danmaku type */
    public c a(Map<Integer, Integer> maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    /** preventOverlapping, by danmaku type: a danmaku waits for a free line. */
    public c b(Map<Integer, Boolean> preventOverlapping) {
        this.preventOverlapping = preventOverlapping;
        return this;
    }

    /** getDisplayer */
    public Displayer b() {
        return displayer;
    }

    public static class Factory {
        /** createDanmaku: null for a type not made here. */
        public d a(int type) {
            return type == SCROLL ? new d() {
            } : null;
        }
    }

    public static class Displayer {
        /** getDensity */
        public float g() {
            return Resources.getSystem().getDisplayMetrics().density;
        }
    }
}
