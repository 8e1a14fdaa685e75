/*
 * A shared, lazily created player for local audio files. The first play builds one MediaPlayer,
 * and later calls reuse it. Each play resets the player, sets the new path and prepares it
 * asynchronously, and onPrepared then starts playback, so a new play cuts off the current sound.
 * stop releases the player, and the next play builds a fresh one. Errors in play are printed and
 * otherwise ignored.
 */
package com.zaldarix.listeners;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 语音播放
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener {
    private static AudioPlayer instance;
    private MediaPlayer mediaPlayer;

    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public void play(String path) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
        }
        try {
            // reset returns the player to the idle state, which setDataSource requires after any
            // earlier source or playback.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            // Preparing asynchronously keeps the calling thread free, and playback begins only in
            // onPrepared.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts the field's player, the only one this listener is registered on.
        mediaPlayer.start();
    }
}
