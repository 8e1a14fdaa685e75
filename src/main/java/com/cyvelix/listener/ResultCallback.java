/*
 * Callback that receives a single Counter result through onResult.
 */
package com.cyvelix.listener;

import com.cyvelix.model2.Counter;

public interface ResultCallback {
    void onResult(Counter counter);
}
