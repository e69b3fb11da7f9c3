/*
 * Fetches the current weather through WeatherManager on each start, saves it to the default shared
 * preferences, broadcasts it, and then stops. The one observer created in onCreate handles every
 * fetch and keeps the latest subscription so that onDestroy can dispose of it before releasing the
 * WeatherManager instance.
 */
package com.app.relialarm.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v7.preference.PreferenceManager;
import android.util.Log;

import com.app.relialarm.ReliAlarmApplication;
import com.app.relialarm.WeatherIntents;
import com.app.relialarm.WeatherManager;
import com.app.relialarm.weather.Weather;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class WeatherRequestService extends Service {

    /**
     * Only decides whether a debug line is logged; every start fetches regardless.
     */
    private boolean requestStarted;
    private Disposable disposable;
    private WeatherManager weatherManager;
    private Observer<Weather> weatherObserver;

    @Override
    public void onCreate() {
        super.onCreate();
        weatherManager = WeatherManager.getInstance(this);
        weatherObserver = createWeatherObserver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ReliAlarmApplication.logDebug("WeatherRequestService/onStartCommand");

        if (!requestStarted)
            ReliAlarmApplication.logDebug("Requests arent running");

        weatherManager.fetchWeather(weatherObserver);
        requestStarted = true;
        // START_NOT_STICKY means a killed service is not recreated until it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (disposable != null)
            disposable.dispose();

        WeatherManager.release();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void saveWeather(Weather weather) {
        // SharedPreferences has no double type, so each value is stored as its IEEE 754 bits and
        // must be read back with Double.longBitsToDouble; DATETIME records when the values were
        // saved.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putLong("WeatherUpdater.TEMPERATURE", Double.doubleToLongBits(weather.getTemperature()))
                .putLong("WeatherUpdater.PRESSURE", Double.doubleToLongBits(weather.getPressure()))
                .putLong("WeatherUpdater.HUMIDITY", Double.doubleToLongBits(weather.getHumidity()))
                .putLong("WeatherUpdater.DATETIME", System.currentTimeMillis())
                .putString("WeatherUpdater.ICON", weather.getIcon())
                .apply();
    }

    private Observer<Weather> createWeatherObserver() {
        return new Observer<Weather>() {

            @Override
            public void onNext(Weather weather) {
                saveWeather(weather);
                ReliAlarmApplication.logDebug("Broadcasting Weather");
                sendBroadcast(WeatherIntents.buildWeatherIntent(weather));
                // Calling onComplete directly stops the service after the first weather value
                // instead of waiting for the stream to end.
                onComplete();
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onComplete() {
                stopSelf();
            }

            @Override
            public void onError(Throwable e) {
                Log.e("WeatherRequestService", String.valueOf(e.getLocalizedMessage()));
                stopSelf();
            }
        };
    }

}
