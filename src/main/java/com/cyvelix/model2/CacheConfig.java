/*
 * Holds one cache directory path, built at class load and ending in a slash.
 */
package com.cyvelix.model2;

import android.os.Environment;

public class CacheConfig {

    public final static String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()+"/kf5cache/FILES/";
}
