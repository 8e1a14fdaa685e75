/*
 * Runs the decode loop between the camera and a DecodeThread. Construction starts the thread and
 * the preview and asks for one frame. Each failed decode asks for another, and a success goes to
 * CaptureActivity.handleDecodeResult with no further frame requested. quitSynchronously ends the
 * loop when the activity pauses.
 */
package net.symemex.android.scancode;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;

import net.symemex.android.R;
import net.symemex.android.scancode.camera.CameraManager;
import net.symemex.android.scancode.decode.DecodeThread;
import net.symemex.android.scancode.view.PossiblePointCallback;

final class CaptureHandler extends Handler {
    private static final String TAG = CaptureHandler.class.getSimpleName();
    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    /**
     * SUCCESS lets restartPreviewAndDecode request a frame, PREVIEW marks a frame in flight, and
     * DONE is set on shutdown.
     */
    private State state;
    private final CameraManager cameraManager;
    private String lastText = "";

    CaptureHandler(CaptureActivity activity, CameraManager cameraManager) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity, new PossiblePointCallback(activity.getViewfinderView()));
        decodeThread.start();
        // Starts as SUCCESS so the restartPreviewAndDecode call below passes its check and
        // requests the first frame.
        this.state = State.SUCCESS;
        this.cameraManager = cameraManager;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode_succeeded) {
            state = State.SUCCESS;
            activity.handleDecodeResult((Result) message.obj);
        } else if (message.what == R.id.decode_failed) {// We're decoding as fast as possible, so when one decode fails then start another.
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    /**
     * Stops the preview, asks the decode thread to quit and waits at most 500 ms for it, ignoring
     * interruption. Pending result messages are then removed, so a decode that finishes late does
     * not reach the paused activity.
     */
    void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
        quit.sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            activity.drawViewfinder();
        }
    }

    private enum State {
        PREVIEW, SUCCESS, DONE
    }
}
