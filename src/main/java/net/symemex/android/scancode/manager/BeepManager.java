/*
 * Gives scan feedback. updatePrefs builds a ToneGenerator only when beeping is wanted and the
 * ringer is normal. playBeepSoundAndVibrate uses whatever is prepared, and close frees the tone
 * generator.
 */
package net.symemex.android.scancode.manager;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * The scanner's feedback on a result: a short beep (only while the ringer is in normal mode) and a
 * vibration, each if asked for.
 */
public class BeepManager {

    private final Activity activity;
    private final boolean needBeep;
    private final boolean needVibration;
    private ToneGenerator toneGenerator;

    public BeepManager(Activity activity, boolean needBeep, boolean needVibration) {
        this.activity = activity;
        this.needBeep = needBeep;
        this.needVibration = needVibration;
    }

    /** Prepares the beep for the current ringer mode. */
    public synchronized void updatePrefs() {
        // Releasing first means repeated calls never leave an earlier generator open.
        close();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (needBeep && audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            // The volume keys then adjust the music stream that the beep plays on.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
        }
    }

    public synchronized void playBeepSoundAndVibrate() {
        if (toneGenerator != null) {
            // A 150 ms beep at half volume; with no generator, as in silent mode, nothing sounds.
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        // Vibration does not depend on the ringer mode.
        if (needVibration) {
            ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200L);
        }
    }

    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
