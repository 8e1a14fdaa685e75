package com.cyvelix.feedback;

import android.content.Context;
import android.graphics.Bitmap;

import com.c.b.b.e_2;
import com.c.b.b.h;
import com.cyvelix.utils.ResourceUtils;

public class ImageLoaderHelper {
    /**
     * ResourceUtils.init must run before the drawable ids are looked up. RGB_565 uses 2 bytes per
     * pixel and has no alpha. 1024*1024*10 is 10,485,760 bytes.
     */
    public static void initImageLoader(Context context) {
        ResourceUtils.init(context);
        h options = new h.a_2()
                .b(ResourceUtils.getDrawableId("image_loading"))
                .c(ResourceUtils.getDrawableId("image_loading_failed"))
                .a(ResourceUtils.getDrawableId("image_loading")).a(true).b(true)
                .a(Bitmap.Config.RGB_565).a();
        com.c.b.b.i config = new com.c.b.b.i.a_2(context)
                .a(options)
                .a(1024*1024*10)
                .b(30).a();
        e_2.a().a(config);
    }
}
