/*
 * Behaves exactly like DownloadProgressButton and only forwards its constructors.
 */
package net.symemex.android.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The home game list's download button: a DownloadProgressButton labelled with setText.
 */
public class ProgressButton extends DownloadProgressButton {

    public ProgressButton(Context context) {
        super(context);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
