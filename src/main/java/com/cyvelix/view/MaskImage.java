/*
 * Plain ImageView; its single constructor allows creation in code only.
 */
package com.cyvelix.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * The picture in a chat row.
 */
public class MaskImage extends ImageView {

    public MaskImage(Context context) {
        super(context);
    }
}
