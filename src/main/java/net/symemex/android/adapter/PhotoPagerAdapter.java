/*
 * Pages through a list of image URLs, one zoomable picture per page, and closes the hosting
 * activity when a picture is tapped. Each position's page is built once: inflated, loaded with
 * Glide, wrapped in a PhotoViewAttacher, then kept in viewCache so that coming back to the
 * position reattaches the same view instead of loading again. destroyItem only detaches the view
 * from the container and leaves it in the cache.
 */
package net.symemex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;

import net.symemex.android.R;
import net.symemex.android.utils.LogUtils;

import java.util.List;

/**
 * @描述 图片pvc
 */

public class PhotoPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Keyed by page position; entries are never removed, so every page visited stays in memory for
     * the adapter's lifetime.
     */
    private SparseArray<View> viewCache;
    private List<String> urls;
    private ViewGroup container;

    public PhotoPagerAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
        viewCache = new SparseArray<View>(urls.size());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Only the first container passed in is recorded; later calls leave it unchanged.
        if (this.container == null) {
            this.container = container;
        }
        View view = viewCache.get(position);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.photo_img_item, container, false);
            // Tags the page with its position as a boxed Integer.
            view.setTag(Integer.valueOf(position));
            final ImageView image = (ImageView) view.findViewById(R.id.photo_image_item_show);
            // The attacher is created before the load starts so the load callback and the tap
            // listener below can both use it.
            final uk.co.senab.photoview.PhotoViewAttacher attacher = new uk.co.senab.photoview.PhotoViewAttacher(image);
            LogUtils.logDebug("" + urls.get(position));
            Glide.with(context).load(urls.get(position))
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.placeholderimage))
                    .error(ContextCompat.getDrawable(context, R.drawable.placeholderimage))
                    .dontAnimate().crossFade(500)
                    .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(image) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                            super.onResourceReady(resource, transition);
                            // After the drawable arrives, attacher.update recalculates zoom and
                            // bounds for the new image size; without it the attacher keeps the
                            // measurements of the placeholder.
                            image.setImageDrawable(resource);
                            attacher.update();
                        }
                    });
            attacher.setOnPhotoTapListener(new uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener() {
                public void onOutsidePhotoTap() {

                }

                // A tap on the picture finishes the activity; the cast requires the adapter's
                // context to be an Activity, or it throws ClassCastException.
                @Override
                public void onPhotoTap(View view, float v, float v1) {
                    ((Activity) context).finish();
                }
            });
            viewCache.put(position, view);
        }
        // The cached or new view is added on each call; this works because destroyItem removed it
        // from the container when the page went out of range.
        container.addView(view);
        return view;
    }
}
