/*
 * Stand-in for PagerBottomTabStrip's OnTabItemSelectListener under its ProGuard name
 * me.majiajie.pagerbottomtabstrip.a.a_2 (not served by any registry).
 */
package me.majiajie.pagerbottomtabstrip.a;

public interface a_2 {
    /** onSelected: the tab at index was chosen. */
    void a(int index, Object tag);

    /** onRepeatClick: the tab already chosen was clicked again. */
    void b(int index, Object tag);
}
