/*
 * Packs a Weather's temperature, pressure, humidity and icon into a WEATHER_UPDATE broadcast
 * intent. The datetime extra is the time the intent is built, in epoch milliseconds, not the time
 * of the reading.
 */
package com.app.relialarm;

import android.content.Intent;

import com.app.relialarm.weather.Weather;

public class WeatherIntents {

  public static Intent buildWeatherIntent(Weather weather) {
    final Intent weatherIntent = new Intent();

    weatherIntent.setAction("com.app.relialarm.receiver.ACTION.WEATHER_UPDATE");
    weatherIntent.putExtra(
        "temperature",
        weather.getTemperature()
    );
    weatherIntent.putExtra(
        "pressure",
        weather.getPressure()
    );
    weatherIntent.putExtra(
        "humidity",
        weather.getHumidity()
    );
    weatherIntent.putExtra(
        "datetime",
        System.currentTimeMillis()
    );
    weatherIntent.putExtra(
        "icon",
        weather.getIcon()
    );

    return weatherIntent;
  }
}
