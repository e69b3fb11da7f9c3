/*
 * Base for weather sources that bind an API and emit Weather for coordinates.
 */
package com.app.relialarm.weather;

import io.reactivex.Observable;

public abstract class WeatherProvider {
    protected abstract void init();
    public abstract Observable<? extends Weather> getWeather(double longitude, double latitude);
    public abstract void close();
    protected abstract void bindApi();
}
