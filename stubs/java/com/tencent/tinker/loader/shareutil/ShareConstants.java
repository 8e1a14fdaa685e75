/*
 * Stand-in for the Tinker loader com.tencent.tinker.loader (not served by any registry): the flag
 * that asks for every kind of patch (the stand-in loads none).
 */
package com.tencent.tinker.loader.shareutil;

public class ShareConstants {

    public static final int TINKER_ENABLE_ALL = 7;
}
