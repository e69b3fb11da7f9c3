/*
 * Mutable weather record whose setters keep display strings in step with temperature and pressure.
 */
package com.app.relialarm.weather;

public class WeatherData {
    private Double temperature;
    private Double pressure;
    private Double humidity;
    private String icon;
    private long time;
    private String temperatureText = "";
    private String pressureText = "";
    private String subtitle = "";

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
        // Formats with one decimal in the default locale, e.g. 21.46 gives "21.5 ℃"; a null
        // temperature gives "null ℃".
        this.temperatureText = String.format("%.1f", temperature) + " ℃";
    }

    public void setPressure(Double pressure) {
        this.pressure = pressure;
        // A null pressure gives "null".
        this.pressureText = String.valueOf(pressure);
    }

    public void setHumidity(Double humidity) {
        this.humidity = humidity;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
