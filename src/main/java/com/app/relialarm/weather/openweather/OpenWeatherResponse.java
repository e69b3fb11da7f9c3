/*
 * Maps the current-weather reply onto the Weather getters. The temperature, pressure and humidity
 * getters read from the nested main object, and the icon comes from the first entry of the weather
 * list.
 */
package com.app.relialarm.weather.openweather;

import com.app.relialarm.weather.Weather;

import java.util.List;

/**
 * The current-weather response, as Gson fills it: the parts that Weather reads.
 */
class OpenWeatherResponse extends Weather {
    Main main;
    List<Condition> weather;

    static class Main {
        double temp;
        double pressure;
        double humidity;
    }

    static class Condition {
        String icon;
    }

    @Override
    public double getTemperature() {
        // All three numeric getters need a reply that carried a main object; otherwise main is
        // null.
        return main.temp;
    }

    @Override
    public double getPressure() {
        return main.pressure;
    }

    @Override
    public double getHumidity() {
        return main.humidity;
    }

    @Override
    public String getIcon() {
        // Only the first condition counts; an empty list throws IndexOutOfBoundsException.
        return weather.get(0).icon;
    }
}
