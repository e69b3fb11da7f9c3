/*
 * Snapshot of cached weather, read once from the default SharedPreferences at construction; an
 * existing instance does not see later preference changes.
 */
package com.app.relialarm.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class WeatherPrefs extends Weather {
    private double temperature;
    private double pressure;
    private double humidity;
    private String icon;
    private long datetime;

    private Context context;
    private SharedPreferences prefs;

    public WeatherPrefs(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        // Doubles are stored as raw long bits and decoded here, and a missing entry reads as 0.0;
        // whatever writes these WeatherUpdater keys must use the same names and bit encoding.
        this.humidity = Double.longBitsToDouble(prefs.getLong("WeatherUpdater.HUMIDITY", 0));
        this.temperature = Double.longBitsToDouble(prefs.getLong("WeatherUpdater.TEMPERATURE", 0));
        this.pressure = Double.longBitsToDouble(prefs.getLong("WeatherUpdater.PRESSURE", 0));
        this.icon = prefs.getString("WeatherUpdater.ICON", "");
        this.datetime = prefs.getLong("WeatherUpdater.DATETIME", 0);
    }

    @Override
    public double getTemperature() {
        return temperature;
    }

    @Override
    public double getPressure() {
        return pressure;
    }

    @Override
    public double getHumidity() {
        return humidity;
    }

    @Override
    public String getIcon() {
        return icon;
    }
}
