/*
 * Groups the avatar, progress bar, rich text view, plain text and enclosing layout views of one
 * row as public fields.
 */
package com.zaldarix.holders;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvelix.view.CircleImageView;
import com.cyvelix.view.RichTextView;

public class RichTextHolder {

    public CircleImageView avatar;
    public ProgressBar progress;
    public RichTextView richText;
    public TextView text;
    public RelativeLayout container;

}
