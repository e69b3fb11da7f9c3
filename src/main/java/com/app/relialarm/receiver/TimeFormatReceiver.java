/*
 * Relays the formattedTime string extra from each broadcast to a callback unchanged.
 */
package com.app.relialarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TimeFormatReceiver extends BroadcastReceiver {

    private TimeFormatCallback callback;

    public TimeFormatReceiver(TimeFormatCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null when the sender set no such extra; the callback then receives that null.
        String formattedTime = intent.getStringExtra("formattedTime");
        callback.onTimeFormatted(formattedTime);
    }

    public interface TimeFormatCallback {
        void onTimeFormatted(String formattedTime);
    }
}
