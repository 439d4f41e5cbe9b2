/*
 * setContext must come first, because enableSensor looks up the sensor service on every call and
 * would fail on a null context. One shared listener is registered at game rate, so disabling needs
 * no sensor reference.
 */
package jp.co.oblato.monsterstrike;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Turns the accelerometer listener on and off; the game reads no motion at present, so the
 * listener ignores the readings.
 */
public class MotionSensorHelper {
    private static Context context = null;

    private static final SensorEventListener LISTENER = new SensorEventListener() {
            public void onSensorChanged(SensorEvent event) {
            }

            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static void enableSensor(boolean enable) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (enable) {
            Sensor accelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // Devices without an accelerometer get null here, and enabling then does nothing.
            if (accelerometer != null) {
                sm.registerListener(LISTENER, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            }
        } else {
            // Removing by listener alone drops it from every sensor it was registered for.
            sm.unregisterListener(LISTENER);
        }
    }
}
