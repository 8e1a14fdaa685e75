/*
 * Mutable holder for a single int count, zero until set.
 */
package com.cyvelix.model2;

public class Counter {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
