/*
 * Tracks whether the proximity sensor reports an object as near. Each reading updates a flag, then
 * runs a callback the caller may supply. The constructor only stores the callback and looks up the
 * sensor manager. Both event methods check their thread and assert that the event came from a
 * proximity sensor.
 */
package app.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.util.AppUtils;

import org.webrtc.ThreadUtils;

public class ProximitySensorListener implements SensorEventListener {
  public final Runnable proximitySensorChangeCallback;
  public final SensorManager sensorManager;
  public Sensor proximitySensor = null;
  public final ThreadUtils.ThreadChecker threadChecker = new ThreadUtils.ThreadChecker();
  /**
   * Holds the most recent verdict; it reads far until the first reading arrives.
   */
  public boolean lastStateReportIsNear = false;

  public ProximitySensorListener(
          final Context context,
          final Runnable sensorChangeCallback) {
    AppUtils.getThreadInfo();
    proximitySensorChangeCallback = sensorChangeCallback;
    sensorManager = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
  }

  @Override
  public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    threadChecker.checkIsOnValidThread();
    AppUtils.assertTrue(sensor.getType() == Sensor.TYPE_PROXIMITY);
  }

  @Override
  public final void onSensorChanged(SensorEvent event) {
    threadChecker.checkIsOnValidThread();
    AppUtils.assertTrue(event.sensor.getType() == Sensor.TYPE_PROXIMITY);
    float distanceInCentimeters = event.values[0];
    // Near means strictly below the maximum range: with a 5 cm range, a reading of 0 is near and 5
    // is far.
    if (distanceInCentimeters < proximitySensor.getMaximumRange()) {
      lastStateReportIsNear = true;
    } else {
      lastStateReportIsNear = false;
    }

    // With a null callback, only the flag changes.
    if (proximitySensorChangeCallback != null) {
      proximitySensorChangeCallback.run();
    }

    AppUtils.getThreadInfo();
  }

}
