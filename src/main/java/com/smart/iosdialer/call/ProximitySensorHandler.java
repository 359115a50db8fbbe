/*
 * Registers for proximity readings in the constructor and uses them to hold a PROXIMITY_SCREEN_OFF
 * wake lock. The lock is held while the reading is below the sensor's maximum range and released
 * otherwise. Owners must call onDestroy when the call ends, or the listener stays registered.
 */
package com.smart.iosdialer.call;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;

/**
 * Keeps the screen off while the proximity sensor reads near (the phone at the ear) during a call.
 * It starts at once; {@link #onDestroy()} stops listening and releases the screen.
 */
public class ProximitySensorHandler implements SensorEventListener {
    private final SensorManager sensorManager;
    private final PowerManager.WakeLock screenOffLock;

    public ProximitySensorHandler(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        screenOffLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "iosdialer:proximity");
        Sensor proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Devices without a proximity sensor get no listener, so the lock is never taken and
        // onDestroy has nothing to release.
        if (proximity != null) {
            sensorManager.registerListener(this, proximity, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Many proximity sensors report only 0 or their maximum, so anything below the maximum
        // counts as near. For example, with a 5 cm maximum a reading of 0 acquires the lock and 5
        // releases it.
        boolean near = event.values[0] < event.sensor.getMaximumRange();
        // The isHeld checks keep acquire and release paired, because the lock is reference counted
        // by default and a second acquire would need a second release.
        if (near && !screenOffLock.isHeld()) {
            screenOffLock.acquire();
        } else if (!near && screenOffLock.isHeld()) {
            screenOffLock.release();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onDestroy() {
        sensorManager.unregisterListener(this);
        if (screenOffLock.isHeld()) {
            screenOffLock.release();
        }
    }
}
