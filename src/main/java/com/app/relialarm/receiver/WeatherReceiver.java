/*
 * Copies weather readings from broadcast extras into a new WeatherData and hands it to a callback.
 */
package com.app.relialarm.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.app.relialarm.weather.WeatherData;

public class WeatherReceiver extends WakefulBroadcastReceiver{
    private WeatherCallback callback;

    public WeatherReceiver(WeatherCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WeatherData data=new WeatherData();

        // A missing reading arrives as -1.0 for the three measurements, 0 for the time and null
        // for the icon.
        data.setTemperature(intent.getDoubleExtra("temperature",-1.0));
        data.setPressure(intent.getDoubleExtra("pressure",-1.0));
        data.setHumidity(intent.getDoubleExtra("humidity",-1.0));
        data.setTime(intent.getLongExtra("datetime",0L));
        data.setIcon(intent.getStringExtra("icon"));
        // The callback is called directly inside onReceive; no wakeful service is started here.
        callback.onWeatherReceived(data);


    }

    public interface WeatherCallback {
        void onWeatherReceived(WeatherData data);
    }
}
