/*
 * Stand-in for the vendor video view com.symemex.net.video (not served by any registry): Android's
 * VideoView that reports prepare, start, stop, error and full-screen changes to a callback and
 * drives a SymemexMediaController.
 */
package com.symemex.net.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class SymemexVideoView extends VideoView {

    public interface VideoViewCallback {
        void onVideoPrepared(MediaPlayer mediaPlayer);

        void onFullscreenChanged(boolean fullscreen);

        void onVideoStarted(MediaPlayer mediaPlayer);

        void onVideoStopped(MediaPlayer mediaPlayer);

        void onVideoError(MediaPlayer mediaPlayer);
    }

    private VideoViewCallback callback;
    private SymemexMediaController controller;
    private MediaPlayer player;
    boolean fullscreen;

    public SymemexVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                player = mediaPlayer;
                if (controller != null) {
                    controller.update();
                }
                if (callback != null) {
                    callback.onVideoPrepared(mediaPlayer);
                }
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                if (callback != null) {
                    callback.onVideoError(mediaPlayer);
                }
                return false;
            }
        });
    }

    public void setMediaController(SymemexMediaController controller) {
        this.controller = controller;
        controller.attach(this);
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        super.start();
        if (controller != null) {
            controller.update();
        }
        if (callback != null) {
            callback.onVideoStarted(player);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (controller != null) {
            controller.update();
        }
        if (callback != null) {
            callback.onVideoStopped(player);
        }
    }

    /** Stops playback and frees the player. */
    public void release() {
        stopPlayback();
    }

    public void setFullscreen(boolean fullscreen) {
        if (this.fullscreen != fullscreen) {
            this.fullscreen = fullscreen;
            if (callback != null) {
                callback.onFullscreenChanged(fullscreen);
            }
        }
    }
}
