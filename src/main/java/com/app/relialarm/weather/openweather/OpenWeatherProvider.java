/*
 * Fetches current weather through the Retrofit OpenWeatherApi. The constructor binds the API via
 * ServiceLocator and builds one query map holding the APPID; getWeather writes the coordinates
 * into that same map, and setUnits and resetUnits add or drop a units entry that then applies to
 * every later request.
 */
package com.app.relialarm.weather.openweather;

import com.app.relialarm.ReliAlarmApplication;
import com.app.relialarm.ServiceLocator;
import com.app.relialarm.weather.WeatherProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class OpenWeatherProvider extends WeatherProvider {
    private OpenWeatherApi api;
    private Map<String, String> queryParams;

    public OpenWeatherProvider() {
        init();
    }

    @Override
    protected void init() {
        bindApi();
        queryParams = new HashMap<>();
        queryParams.put("APPID", "YOUR_OPENWEATHERMAP_APP_ID");
    }

    @Override
    protected void bindApi() {
        api = ServiceLocator.createService(OpenWeatherApi.class);
    }

    @Override
    public Observable getWeather(double longitude, double latitude) {
        ReliAlarmApplication.logDebug("OpenWeatherProvider/getWeather");
        // Overwrites the previous call's coordinates in the shared map.
        queryParams.put("lon", String.valueOf(longitude));
        queryParams.put("lat", String.valueOf(latitude));

        // Work runs on the IO scheduler and results arrive on the main thread. The path is
        // relative to the weather base URL that ServiceLocator gives the API.
        return api.getCurrentWeather("data/2.5/weather", queryParams)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    public void setUnits(String units) {
        // The literal "default" removes the units entry and any other value is sent as given;
        // units must be non-null.
        if (units.equals("default")) {
            resetUnits();
        } else {
            queryParams.put("units", units);
        }
    }

    public void resetUnits() {
        if (queryParams.containsKey("units")) {
            queryParams.remove("units");
        }
    }

    @Override
    public void close() {

    }
}
