/*
 * Turns accelerometer readings into shake callbacks. A reading that comes at least 70 ms after the
 * last kept one is compared with it, and when the change of acceleration per millisecond, scaled
 * by 10000, reaches 3000, the OnShakeListener is called. The last kept reading and its time are
 * the only state between calls. Listening begins in the constructor and lasts until stop().
 */
package com.game.sdk.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Shake detection on the accelerometer ("摇一摇"). Listening starts with the constructor and ends with
 * {@link #stop()}.
 */
public class ShakeListener implements SensorEventListener {

    /** A shake: |change of acceleration| / interval in ms * 10000 reaches this. */
    private static final int SPEED_THRESHOLD = 3000;
    /** Readings closer together than this (ms) are skipped. */
    private static final int UPDATE_INTERVAL = 70;

    private final SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private long lastUpdateTime;
    private float lastX;
    private float lastY;
    private float lastZ;

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        start();
    }

    private void start() {
        // Without an accelerometer the sensor is null and registering does nothing.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = SystemClock.elapsedRealtime();
        long interval = now - lastUpdateTime;
        // A reading that comes too soon is dropped without updating the stored reading, so the
        // next delta is measured against the last kept reading.
        if (interval < UPDATE_INTERVAL) {
            return;
        }
        // lastUpdateTime is 0 only before the first kept reading. That reading has nothing to
        // compare with, so it only stores x, y and z.
        boolean first = lastUpdateTime == 0;
        lastUpdateTime = now;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        if (first) {
            return;
        }

        // For example, a jump of 21 m/s² on one axis over 70 ms gives 21 / 70 * 10000 = 3000, just
        // enough for a shake; over 140 ms the same jump gives 1500.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / interval * 10000;
        if (speed >= SPEED_THRESHOLD && onShakeListener != null) {
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
