/*
 * Fetches the current weather for the last stored location. A shared, reference-counted instance
 * holds a LocationHandler reference and an OpenWeatherProvider source. fetchWeather reads the
 * stored coordinates on an io thread and subscribes the caller's observer to the provider's
 * weather stream. The last release stops location updates and then, on an io thread, closes the
 * source, disposes the latest fetch and releases the LocationHandler.
 */
package com.app.relialarm;

import android.app.AlarmManager;
import android.content.Context;
import android.location.Location;

import com.app.relialarm.weather.WeatherProvider;
import com.app.relialarm.weather.Weather;
import com.app.relialarm.weather.openweather.OpenWeatherProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class WeatherManager {

  private static WeatherManager instance = null;
  private static int refCount = 0;

  public static WeatherManager getInstance(Context context) {
    // Counted on every call; the LocationHandler reference is taken only when a new manager is
    // built.
    refCount++;
    if (instance != null) {
      return instance;
    } else {
      instance = new WeatherManager(context.getApplicationContext());
      return instance;
    }
  }

  public static void release() {
    if (refCount != 0) {
      refCount--;
      if (refCount == 0) {
        // Cleared at once, so the next getInstance builds a new manager while this one tears down.
        instance.stop();
        instance = null;
      }
    }
  }

  private Context context;
  private LocationHandler locationHandler;
  private AlarmManager alarmManager;
  private Location location;
  private WeatherProvider weatherSource;
  private Observable<? extends Weather> weatherObservable;
  private Disposable disposable;

  private WeatherManager(Context context) {
    // Set up before getInstance returns, so a fetch finds the LocationHandler and the source.
    initialise(context);
  }

  public void setSource(int source) {
    // Every value, 0 included, selects OpenWeatherProvider, which fetchWeather relies on when it
    // casts the source.
    switch (source) {
      case 0:
      default:
        weatherSource = new OpenWeatherProvider();
        break;
    }
  }

  public void fetchWeather(final Observer<Weather> weatherSubscriber) {
    ReliAlarmApplication.logDebug("WeatherHandler/getWeather");
    // Only the latest fetch's Disposable is kept; an earlier one is overwritten, and teardown
    // disposes only the last.
    disposable = Single.create(ignored -> {
      location = locationHandler.getStoredLocation();
      ((OpenWeatherProvider) weatherSource).setUnits("metric");
      weatherObservable = weatherSource
          .getWeather(
              location.getLongitude(),
              location.getLatitude()
          );
      weatherObservable.subscribe(weatherSubscriber);
    })
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe();
  }

  private void initialise(Context appContext) {
    this.context = appContext;
    ReliAlarmApplication.logDebug("Initialising WeatherHandler");
    locationHandler = LocationHandler.getInstance(appContext);
    alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
    setSource(0);
    location = locationHandler.getStoredLocation();
  }

  private void stop() {
    Single.create(ignored -> teardown())
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe();

    // This runs on the calling thread, so updates stop without waiting for the asynchronous
    // teardown.
    locationHandler.stopLocationUpdates();
  }

  private void teardown() {
    if (weatherSource != null) {
      weatherSource.close();
    }
    if (disposable != null) {
      disposable.dispose();
    }
    context = null;
    // Drops the reference taken in initialise, so the LocationHandler can tear down once no other
    // holder remains.
    LocationHandler.release();
  }
}
