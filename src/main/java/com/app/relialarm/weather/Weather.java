/*
 * Read-only view of weather readings: temperature, pressure, humidity and icon.
 */
package com.app.relialarm.weather;

public abstract class Weather {
    public abstract double getTemperature();
    public abstract double getPressure();
    public abstract double getHumidity();
    public abstract String getIcon();
}
