/*
 * Puts one banner image into an ImageView. An Integer path is set directly as a drawable resource,
 * and any other path is turned into a string and loaded through Glide, centre-cropped.
 */
package net.symemex.android.views.banner;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads one banner image (a URL, or a drawable resource id) into its page.
 */
public class BannerImageLoader {

    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof Integer) {
            imageView.setImageResource((Integer) path);
        } else {
            Glide.with(context).load(String.valueOf(path)).centerCrop().into(imageView);
        }
    }
}
