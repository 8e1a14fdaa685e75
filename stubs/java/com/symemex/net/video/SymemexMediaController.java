/*
 * Stand-in for the vendor media controller com.symemex.net.video (not served by any registry): a
 * bar under a title with play/pause, a seek bar and a full-screen switch for a SymemexVideoView,
 * and a message line shown while playing is not allowed.
 */
package com.symemex.net.video;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SymemexMediaController extends LinearLayout {

    private final TextView title;
    private final TextView message;
    private final ImageButton play;
    private final SeekBar progress;
    private final ImageButton fullscreen;
    private SymemexVideoView video;
    private boolean controlsEnabled = true;
    private boolean playable = true;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    public SymemexMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setVisibility(GONE);
        play = new ImageButton(context);
        progress = new SeekBar(context);
        fullscreen = new ImageButton(context);
        fullscreen.setImageResource(android.R.drawable.ic_menu_zoom);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(play);
        bar.addView(progress, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(fullscreen);
        addView(title);
        addView(message);
        addView(bar);
        play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (video.isPlaying()) {
                    video.pause();
                } else {
                    video.start();
                }
            }
        });
        fullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                video.setFullscreen(!video.fullscreen);
            }
        });
        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
                if (fromUser) {
                    video.seekTo(position);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        update();
    }

    void attach(SymemexVideoView video) {
        this.video = video;
        update();
    }

    public void setControlsEnabled(boolean enabled) {
        controlsEnabled = enabled;
        update();
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** When not playable the controls are off and text (if any) is shown. */
    public void setPlayable(boolean playable, String text) {
        this.playable = playable;
        message.setText(text);
        message.setVisibility(playable || TextUtils.isEmpty(text) ? GONE : VISIBLE);
        update();
    }

    /** Shows the player's state; repeats every second while it plays. */
    void update() {
        removeCallbacks(tick);
        boolean playing = video != null && video.isPlaying();
        play.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        play.setEnabled(video != null && controlsEnabled && playable);
        progress.setEnabled(video != null && controlsEnabled && playable);
        fullscreen.setEnabled(video != null && controlsEnabled);
        if (video != null) {
            progress.setMax(Math.max(video.getDuration(), 0));
            progress.setProgress(video.getCurrentPosition());
        }
        if (playing) {
            postDelayed(tick, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
