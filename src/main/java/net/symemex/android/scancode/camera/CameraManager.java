/*
 * Owns the scanner's back camera and the order it needs: openCamera configures it and attaches the
 * surface, startPreview starts frames, requestPreviewFrame posts one frame to a Handler, then
 * stopPreview and closeCamera undo these. Every method synchronizes on the instance, so camera and
 * previewing stay consistent across the threads that call in.
 */
package net.symemex.android.scancode.camera;

import android.app.Application;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The back camera of the QR scanner (android.hardware.Camera): opens it on the preview surface,
 * starts and stops the preview, hands single preview frames to a handler for decoding, switches
 * the torch, and gives the on-screen scan frame.
 */
public class CameraManager {

    private final Application context;
    /**
     * When true, openCamera raises exposure compensation to half the device maximum.
     */
    private final boolean needExposure;
    private Camera camera;
    private Rect framingRect;
    /**
     * True from startPreview until stopPreview or closeCamera, so a repeated start or stop reaches
     * the camera only once.
     */
    private boolean previewing;

    public CameraManager(Application context, boolean needExposure) {
        this.context = context;
        this.needExposure = needExposure;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void openCamera(SurfaceHolder holder) throws IOException {
        // Camera.open() returns null when the device has no back-facing camera, and that case
        // becomes an IOException.
        Camera theCamera = Camera.open();
        if (theCamera == null) {
            throw new IOException("No back camera");
        }
        // The field is set before configuration, so if a later call here throws, closeCamera still
        // releases the camera.
        camera = theCamera;
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        if (needExposure && parameters.getMaxExposureCompensation() > 0) {
            // For example, a maximum of 12 gives a compensation of 6; a device reporting 0 keeps
            // its default.
            parameters.setExposureCompensation(parameters.getMaxExposureCompensation() / 2);
        }
        camera.setParameters(parameters);
        // Rotates only the on-screen preview for a portrait screen; the frame bytes given to the
        // handler stay unrotated.
        camera.setDisplayOrientation(90);
        camera.setPreviewDisplay(holder);
    }

    public synchronized void closeCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /** Sends the next preview frame to handler as message what (obj the YUV bytes, arg1/arg2 its size). */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        // Does nothing unless the camera is open and previewing; the callback is one-shot, so the
        // caller must ask again for every frame.
        if (camera != null && previewing && handler != null) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera theCamera) {
                    // The size is read when the frame arrives, so arg1 and arg2 are that frame's
                    // width and height.
                    Camera.Size size = theCamera.getParameters().getPreviewSize();
                    handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }

    public synchronized void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        // An unsupported mode is skipped silently, leaving the flash as it was.
        if (flashModes != null && flashModes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /** The scan frame on the screen: a centred square, 5/8 of the screen's shorter side. */
    public synchronized Rect getFramingRect() {
        // Computed once and cached; a 1080x1920 screen gives side 1080*5/8 = 675, left
        // (1080-675)/2 = 202 and top (1920-675)/2 = 622.
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
            int left = (metrics.widthPixels - side) / 2;
            int top = (metrics.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }
}
