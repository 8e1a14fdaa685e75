/*
 * Stand-in for Fragmentation's DefaultNoAnimator under its ProGuard name
 * me.yokeyword.fragmentation.a.a_2 (not served by any registry): fragments start and pop without
 * animation.
 */
package me.yokeyword.fragmentation.a;

public class a_2 extends c {
    public a_2() {
        super(0, 0, 0, 0);
    }
}
