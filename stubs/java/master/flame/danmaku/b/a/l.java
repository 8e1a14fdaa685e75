/*
 * Stand-in for DanmakuFlameMaster's IDanmakus under its ProGuard name master.flame.danmaku.b.a.l
 * (not served by any registry): a collection of danmakus.
 */
package master.flame.danmaku.b.a;

import java.util.Collection;

public interface l extends Collection<d> {
}
