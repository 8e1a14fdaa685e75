/*
 * Listens to the light sensor between start and stop and turns the camera torch on or off through
 * CameraManager.setTorch.
 */
package net.symemex.android.scancode.manager;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import net.symemex.android.scancode.camera.CameraManager;

/**
 * The scanner's automatic torch: the light sensor switches it on in the dark and off in bright
 * light.
 */
public class FlashlightManager implements SensorEventListener {

    /**
     * Readings between 45 and 450 lux leave the torch as it is, so light near one threshold does
     * not make it flicker; for example, 100 lux changes nothing.
     */
    private static final float DARK_LUX = 45.0f;
    private static final float BRIGHT_LUX = 450.0f;

    private final SensorManager sensorManager;
    private CameraManager cameraManager;

    public FlashlightManager(Activity activity) {
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        Sensor light = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        // On a device without a light sensor nothing registers, so the torch is never switched
        // automatically.
        if (light != null) {
            sensorManager.registerListener(this, light, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
        // Events still queued after stop see null and are ignored.
        cameraManager = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float lux = event.values[0];
        if (cameraManager != null) {
            if (lux <= DARK_LUX) {
                cameraManager.setTorch(true);
            } else if (lux >= BRIGHT_LUX) {
                cameraManager.setTorch(false);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
