/*
 * Stand-in for PhotoView's attacher under the name the help desk uses (a renamed copy no registry
 * serves): the served uk.co.senab.photoview attacher, whose tap listener here also hears taps
 * outside the picture.
 */
package com.zaldarix.photoview;

import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

    public interface OnPhotoTapListener extends uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener {
        void onOutsidePhotoTap();
    }

    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }

    public void setOnPhotoTapListener(final OnPhotoTapListener listener) {
        super.setOnPhotoTapListener(listener);
        // The served attacher tells the view-tap listener of taps outside the picture.
        setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                listener.onOutsidePhotoTap();
            }
        });
    }
}
