/*
 * Gives a file's size as a fraction of a power-of-1024 unit.
 */
package com.cyvelix.utils;

import java.io.File;

public class FileSizeUtils {

    /** The size of a file in the unit given: 1 bytes, 2 KB, 3 MB, 4 GB. */
    public static double getFileSize(String path, int unit) {
        // Divides the byte count by 1024^(unit-1), so 1536 bytes at unit 2 gives 1.5. A missing
        // file has length 0 and gives 0.
        return new File(path).length() / Math.pow(1024, unit - 1);
    }
}
