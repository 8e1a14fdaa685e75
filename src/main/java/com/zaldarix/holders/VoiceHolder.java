/*
 * Holds one voice row's duration and time texts, avatar, container and progress bar, and keeps a
 * MediaPlayer field next to those views.
 */
package com.zaldarix.holders;

import android.media.MediaPlayer;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvelix.view.CircleImageView;

/**
 * 语音holder
 */
public class VoiceHolder {

    public TextView durationText;
    public TextView timeText;
    public CircleImageView avatar;
    public RelativeLayout container;
    public MediaPlayer player;
    public ProgressBar progress;

}
