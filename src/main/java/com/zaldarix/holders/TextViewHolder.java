/*
 * Holds the primary and secondary text views of one row.
 */
package com.zaldarix.holders;

import android.widget.TextView;

/**
 * 文本holder
 */
public class TextViewHolder {

    public TextView primaryText;
    public TextView secondaryText;

}
