/*
 * Stand-in for DanmakuFlameMaster's DrawHandler under its ProGuard name master.flame.danmaku.a.c
 * (not served by any registry): holds its Callback a_2, which the danmaku view calls.
 */
package master.flame.danmaku.a;

import master.flame.danmaku.b.a.d;
import master.flame.danmaku.b.a.f;

public class c {

    public interface a_2 {
        /** prepared: the view can be started. */
        void a();

        /** danmakuShown: danmaku has come on screen. */
        void a(d danmaku);

        /** updateTimer: called on every frame with the view's current time. */
        void a(f timer);

        /** drawingFinished: every danmaku added so far has crossed the screen. */
        void b();
    }
}
