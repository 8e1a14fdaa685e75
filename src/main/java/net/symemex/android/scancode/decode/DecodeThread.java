/*
 * Runs a Looper thread that turns preview frames into QR results. After start, getHandler blocks
 * until run has built the handler. A decode message crops the centre of the frame and runs the
 * shared reader, and the outcome is posted to the activity's handler. The reader is used only from
 * this thread's messages.
 */
package net.symemex.android.scancode.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import net.symemex.android.R;
import net.symemex.android.scancode.CaptureActivity;

/**
 * Decodes the scanner's preview frames on its own thread: a message R.id.decode (obj the frame's YUV
 * bytes, arg1/arg2 its size) is decoded as a QR code in the frame's centred square, and the
 * activity's handler gets R.id.decode_succeeded with the Result or R.id.decode_failed; R.id.quit
 * ends the thread.
 */
public class DecodeThread extends Thread {

    private final CaptureActivity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Counted down by run once the handler exists; getHandler waits on it, so calling getHandler
     * before start() blocks forever.
     */
    private final CountDownLatch ready = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(CaptureActivity activity, ResultPointCallback callback) {
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, callback);
        reader.setHints(hints);
    }

    public Handler getHandler() {
        try {
            ready.await();
        } catch (InterruptedException e) {
            // After an interrupt the flag is restored and the returned handler may still be null.
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        // The no-argument Handler below binds to this thread's Looper, so prepare must come first.
        Looper.prepare();
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == R.id.decode) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == R.id.quit) {
                    Looper.myLooper().quit();
                }
            }
        };
        ready.countDown();
        Looper.loop();
    }

    private void decode(byte[] data, int width, int height) {
        // Crops the same 5/8 square as the on-screen frame, here in frame pixels: a 1280x720 frame
        // gives side 450 at left 415 and top 135.
        int side = Math.min(width, height) * 5 / 8;
        Result result = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    (width - side) / 2, (height - side) / 2, side, side, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // no QR code in this frame
        } finally {
            // reset clears the state that decodeWithState keeps between calls, so every frame
            // starts fresh whether or not it was found.
            reader.reset();
        }
        // If the activity has no handler the outcome is dropped; on failure the message carries a
        // null obj.
        Handler target = activity.getHandler();
        if (target != null) {
            Message.obtain(target, result != null ? R.id.decode_succeeded : R.id.decode_failed, result).sendToTarget();
        }
    }
}
