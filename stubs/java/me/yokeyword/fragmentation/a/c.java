/*
 * Stand-in for Fragmentation's FragmentAnimator under its ProGuard name
 * me.yokeyword.fragmentation.a.c (not served by any registry): the four animation resources of a
 * fragment start (enter, exit) and pop (popEnter, popExit); 0 means none.
 */
package me.yokeyword.fragmentation.a;

public class c {
    public final int enter;
    public final int exit;
    public final int popEnter;
    public final int popExit;

    public c(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }
}
