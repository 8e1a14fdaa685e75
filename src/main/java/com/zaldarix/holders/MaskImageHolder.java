/*
 * Groups the avatar, progress bar, masked image, text and enclosing layout views of one row as
 * public fields.
 */
package com.zaldarix.holders;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvelix.view.CircleImageView;
import com.cyvelix.view.MaskImage;

public class MaskImageHolder {

    public CircleImageView avatar;
    public ProgressBar progress;
    public MaskImage image;
    public TextView text;
    public RelativeLayout container;

}
