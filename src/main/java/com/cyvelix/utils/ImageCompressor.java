/*
 * Makes a downscaled JPEG copy of an image in two decodes. The first reads only the size, and a
 * power-of-two sample size is chosen from it. The second decodes the pixels at that size, which
 * are then written at quality 80 into CacheConfig.CACHE_DIR under a time-stamped name. The source
 * file is left untouched.
 */
package com.cyvelix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvelix.model2.CacheConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {

    private static final int MAX_SIDE = 1280;

    /** A JPEG copy of the image, at most 1280 pixels a side, in the help desk's cache folder. */
    public static File compress(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass loads no pixels; it only fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // The sample size doubles until the longer side fits. For 4000x3000: 4000/1 and
        // 4000/2=2000 are too big, 4000/4=1000 fits, so sample 4 gives 1000x750. If the first
        // decode fails, the sizes are -1, the loop never runs and the decode below returns null.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        // The name comes from the current time in milliseconds.
        File file = new File(CacheConfig.CACHE_DIR, "compressed_" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            // Runs even if compress throws, so the stream is closed and the bitmap's pixels are
            // freed either way.
            out.close();
            bitmap.recycle();
        }
        return file;
    }
}
