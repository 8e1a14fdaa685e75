/*
 * Stand-in for DanmakuFlameMaster's Danmakus under its ProGuard name master.flame.danmaku.b.a.a.e
 * (not served by any registry): a list of danmakus.
 */
package master.flame.danmaku.b.a.a;

import java.util.ArrayList;

import master.flame.danmaku.b.a.d;
import master.flame.danmaku.b.a.l;

public class e extends ArrayList<d> implements l {
}
