/*
 * Stand-in for DanmakuFlameMaster's BaseDanmakuParser under its ProGuard name
 * master.flame.danmaku.b.b.a_2 (not served by any registry): subclasses parse the danmakus a view
 * starts with.
 */
package master.flame.danmaku.b.b;

import master.flame.danmaku.b.a.l;

public abstract class a_2 {

    /** parse */
    protected abstract l d();

    /** getDanmakus: what d() parses. */
    public l a() {
        // Parses anew on every call, unlike the library, which keeps its first result.
        return d();
    }
}
