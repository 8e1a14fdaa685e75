/*
 * A no-argument action with no result, run through execute.
 */
package net.symemex.android.adapter.listener;

public interface Callback {
    void execute();
}
