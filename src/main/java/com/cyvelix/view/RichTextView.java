/*
 * Plain TextView, created in code through its single context constructor.
 */
package com.cyvelix.view;

import android.content.Context;
import android.widget.TextView;

/**
 * The text of a chat row.
 */
public class RichTextView extends TextView {

    public RichTextView(Context context) {
        super(context);
    }
}
