/*
 * Turns linear-acceleration readings into shake events. Readings on the first axis above 13 in
 * magnitude are paired with the next such reading, and each sign reversal between a pair is kept
 * as a timestamp. Six reversals within three seconds count as a shake, and at most one shake is
 * reported every three seconds. The sensor listener is registered on subscribe and unregistered by
 * stop or by disposing the subscription.
 */
package com.app.relialarm;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ShakeDetector {

  private Observable<?> samples;
  private SensorManager sensorManager;
  private SensorEventListener listener;

  public ShakeDetector(Context context) {
    sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    // The first linear-acceleration sensor is used; if there is none, samples stays null.
    final List<Sensor> accelerometerSensors = sensorManager.getSensorList(Sensor.TYPE_LINEAR_ACCELERATION);

    if (accelerometerSensors != null && !accelerometerSensors.isEmpty()) {
      samples =
          createSensorObservable(accelerometerSensors.get(0), sensorManager)
              .map(event -> {
                return new SensorSample(event.timestamp, event.values[0]);
              })
              .filter(sample -> Math.abs(sample.value) > 13.0f)
              .buffer(2, 1)
              .filter(list -> {
                float x0 = list.get(0).value;
                float x1 = list.get(1).value;
                // A negative product means the two strong readings point in opposite directions,
                // that is, the device reversed direction.
                return x0 * x1 < 0;
              })
              .map(list -> list.get(1).timestamp / 1000000000.0f) // Timestamp in seconds
              .buffer(6, 1)
              .filter(list -> list.get(5) - list.get(0) < 3.f)
              .throttleFirst(3L, TimeUnit.SECONDS);
    }
  }

  public void subscribe(Observer<Object> subscriber) {
    samples.subscribe(subscriber);
  }

  public void stop(Disposable disposable) {
    sensorManager.unregisterListener(listener);
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
  }

  private Observable<SensorEvent> createSensorObservable(final Sensor sensor, final SensorManager sensorManager) {
    // Each subscription creates and registers a new listener, which its disposal unregisters. The
    // field holds only the latest one, which stop unregisters too.
    Observable<SensorEvent> sensorObservable = Observable.create(emitter -> {
      listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
          emitter.onNext(sensorEvent);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
      };

      sensorManager.registerListener(
          listener,
          sensor,
          SensorManager.SENSOR_DELAY_GAME
      );
      final SensorEventListener registered = listener;
      emitter.setCancellable(() -> sensorManager.unregisterListener(registered));
    });
    // Registration happens on an io thread, and events are observed on the main thread, where the
    // filters and buffers downstream run.
    sensorObservable = sensorObservable.subscribeOn(Schedulers.io());
    sensorObservable = sensorObservable.observeOn(AndroidSchedulers.mainThread());
    return sensorObservable;
  }

  private static class SensorSample {
    final long timestamp;
    final float value;

    SensorSample(long timestamp, float value) {
      this.timestamp = timestamp;
      this.value = value;
    }
  }
}
