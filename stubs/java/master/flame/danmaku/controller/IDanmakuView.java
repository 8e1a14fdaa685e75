/*
 * Stand-in for DanmakuFlameMaster's IDanmakuView under its real name (not served by any registry):
 * the same interface as its ProGuard name master.flame.danmaku.a.f.
 */
package master.flame.danmaku.controller;

public interface IDanmakuView extends master.flame.danmaku.a.f {
}
