/*
 * Runs one recording at a time. start opens a new file and a MediaRecorder, a self-reposting
 * Runnable sends levels to the handler, and getDuration or cancel ends the recording. stop and
 * release both check recorder for null, so a second getDuration just returns the stored value.
 * duration holds the result: 0 while recording, -100 after a failed start, otherwise seconds.
 */
package com.zaldarix.model;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;

/**
 * Records a voice note (AMR) into DirConfig.VOICE_DIR. While recording, the handler gets the
 * sound level as msg.what, 0 to 13, every 100 ms. getDuration gives the seconds recorded, or
 * -100 when the recorder could not start (no permission to record).
 */
public class VoiceRecorder {

    private final Handler handler;
    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private float duration;

    private final Runnable level = new Runnable() {
        @Override
        public void run() {
            if (recorder != null) {
                // Scales the 0 to 32767 amplitude onto 0 to 13; for example 16384 * 14 / 32768 =
                // 7, and 32767 gives 13. The loop ends by itself once release sets recorder to
                // null.
                handler.sendEmptyMessage(Math.min(13, recorder.getMaxAmplitude() * 14 / 32768));
                handler.postDelayed(this, 100);
            }
        }
    };

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    public void start() {
        // Each call picks a new file named by the current time in milliseconds and resets
        // duration, so a value from the previous recording is not carried over.
        File file = new File(DirConfig.VOICE_DIR + System.currentTimeMillis() + ".amr");
        filePath = file.getAbsolutePath();
        duration = 0;
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
            handler.post(level);
        } catch (Exception e) {
            // Any failure from directory creation through recorder.start lands here. The recorder
            // is released and -100 is left for getDuration to report.
            release();
            duration = -100;
        }
    }

    /** Stops recording and keeps the file. */
    private void stop() {
        if (recorder != null) {
            // The length is taken before stop, so it counts recording time only; for example 2500
            // ms elapsed gives 2.5. A RuntimeException from stop resets it to 0.
            duration = (SystemClock.elapsedRealtime() - startTime) / 1000f;
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                duration = 0;
            }
            release();
        }
    }

    /** Stops recording and deletes the file. */
    public void cancel() {
        stop();
        new File(filePath).delete();
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /** Stops a running recording and gives its length in seconds. */
    public float getDuration() {
        stop();
        return duration;
    }

    public String getFilePath() {
        return filePath;
    }
}
