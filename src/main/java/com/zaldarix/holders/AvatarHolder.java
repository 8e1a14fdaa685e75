/*
 * Holds the avatar image, name text and time text views of one row.
 */
package com.zaldarix.holders;

import android.widget.TextView;

import com.cyvelix.view.CircleImageView;

/**
 * 头像holder
 */
public class AvatarHolder {

    public CircleImageView avatar;
    public TextView nameText;
    public TextView timeText;

}
