/*
 * Sets up the global ImageLoader singleton with placeholder images looked up by drawable name,
 * memory and disk caching, and cache limits; it needs to run before any displayImage call, such as
 * the one in ImageDetailFragment.
 */
package com.cyvelix.feedback;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cyvelix.utils.ResourceUtils;

public class ImageLoaderHelper {
    public static void initImageLoader(Context context) {
        // Called before the name-based drawable lookups below.
        ResourceUtils.init(context);
        // An empty URI and the loading state share one placeholder; RGB_565 decodes at 2 bytes per
        // pixel with no alpha channel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(ResourceUtils.getDrawableId("image_loading"))
                .showImageOnFail(ResourceUtils.getDrawableId("image_loading_failed"))
                .showImageOnLoading(ResourceUtils.getDrawableId("image_loading")).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // The memory cache is 1024*1024*10 = 10,485,760 bytes, and the disk cache holds at most 30
        // files.
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .memoryCacheSize(1024*1024*10)
                .diskCacheFileCount(30).build();
        ImageLoader.getInstance().init(config);
    }
}
