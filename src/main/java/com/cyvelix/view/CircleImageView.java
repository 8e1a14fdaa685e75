package com.cyvelix.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * The avatar in a chat row.
 */
public class CircleImageView extends ImageView {

    /**
     * Plain ImageView; its only constructor allows creation in code, not XML inflation.
     */
    public CircleImageView(Context context) {
        super(context);
    }
}
