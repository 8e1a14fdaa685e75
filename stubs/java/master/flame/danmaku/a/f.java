/*
 * Stand-in for DanmakuFlameMaster's IDanmakuView under its ProGuard name master.flame.danmaku.a.f
 * (not served by any registry): what callers use of the danmaku view (ui.widget.DanmakuView).
 */
package master.flame.danmaku.a;

import master.flame.danmaku.b.a.d;

public interface f {

    void setVisibility(int visibility);

    void setCallback(master.flame.danmaku.a.c.a_2 callback);

    /** prepare: takes the parser's danmakus and the context, then calls back prepared. */
    void a(master.flame.danmaku.b.b.a_2 parser, master.flame.danmaku.b.a.a.c context);

    /** enableDanmakuDrawingCache */
    void a(boolean enable);

    /** isPrepared */
    boolean a();

    /** isPaused */
    boolean b();

    /** start */
    void c();

    /** pause */
    void d();

    /** resume */
    void e();

    /** release */
    void f();

    /** addDanmaku: shows danmaku once the view's time reaches its time; safe from any thread. */
    void a(d danmaku);

    long getCurrentTime();
}
