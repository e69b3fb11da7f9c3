/*
 * Reference-counts callers that want weather updates and keeps the background weather machinery
 * running while any of them holds a start. The first start marks it running, takes a
 * WeatherManager reference, starts LocationUpdater and schedules a repeating alarm that launches
 * WeatherRequestService. Later starts only rebroadcast the weather stored in WeatherPrefs. Each
 * start needs a matching stop, and the last stop undoes all three.
 */
package com.app.relialarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.app.relialarm.service.WeatherRequestService;
import com.app.relialarm.weather.WeatherPrefs;

public abstract class ActivityHelper {

  private static int refCount = 0;
  private static boolean running = false;

  public static void start(final Context context) {
    ++refCount;
    startUpdates(context.getApplicationContext());
  }

  public static void stop(final Context context) {
    // An extra stop at zero is ignored, so the count never goes negative.
    if (refCount != 0) {
      --refCount;
      if (refCount <= 0) {
        stopUpdates(context.getApplicationContext());
      }
    }
  }

  private static void startUpdates(Context context) {
    ReliAlarmApplication.logDebug("Starting Weather Updates");
    if (running) {
      ReliAlarmApplication.logDebug("Weather update service already running - broadcasting stored values from prefs.");
      context.sendBroadcast(
          WeatherIntents.buildWeatherIntent(new WeatherPrefs(context))
      );
    } else {
      running = true;
      // Held until the updates stop, so LocationHandler stores every fix between fetches.
      WeatherManager.getInstance(context);
      LocationUpdater.start(context);
      final AlarmManager alarmManager =
          (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      // ELAPSED_REALTIME counts from boot and does not wake the device; the first launch comes
      // 8000 ms after scheduling, then one every 1800000 ms (30 minutes).
      alarmManager.setRepeating(
          AlarmManager.ELAPSED_REALTIME,
          8000,
          1800000L,
          createServiceIntent(context)
      );
    }
  }

  private static void stopUpdates(Context context) {
    ReliAlarmApplication.logDebug("Stopping Weather Updates");
    if (running) {
      running = false;
      LocationUpdater.stop();
      WeatherManager.release();
      final AlarmManager alarmManager =
          (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      alarmManager.cancel(
          createServiceIntent(
              context.getApplicationContext()
          )
      );
    }
  }

  /**
   * It is built the same way every time (same service component, request code 0, no flags), so the
   * PendingIntent made in stopUpdates matches the one given to setRepeating and cancel removes
   * that alarm.
   */
  private static PendingIntent createServiceIntent(Context context) {
    final Intent weatherService = new Intent(context, WeatherRequestService.class);
    return PendingIntent.getService(
        context.getApplicationContext(),
        0,
        weatherService,
        0
    );
  }
}
