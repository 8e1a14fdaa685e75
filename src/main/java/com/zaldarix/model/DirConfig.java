/*
 * Holds the chat's storage directories as constants fixed at class load; VOICE_DIR is the voice
 * subfolder inside path.
 */
package com.zaldarix.model;

import com.cyvelix.model2.CacheConfig;

/**
 * Where the chat keeps its files: pictures and saved files (path, the directory the help desk's
 * downloads go to), and voice notes (VOICE_DIR). Both end with a slash.
 */
public class DirConfig {

    public static final String path = CacheConfig.CACHE_DIR;

    public static final String VOICE_DIR = path + "voice/";
}
