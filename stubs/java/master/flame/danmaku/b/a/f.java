/*
 * Stand-in for DanmakuFlameMaster's DanmakuTimer under its ProGuard name master.flame.danmaku.b.a.f
 * (not served by any registry): the danmaku view's current time.
 */
package master.flame.danmaku.b.a;

public class f {
    /** current time in ms */
    public long a;
}
