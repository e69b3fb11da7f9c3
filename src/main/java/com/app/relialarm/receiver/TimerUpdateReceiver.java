/*
 * Routes timer broadcasts to one of three callback methods chosen by the updateType extra, and
 * passes along the formattedTime string.
 */
package com.app.relialarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TimerUpdateReceiver extends BroadcastReceiver {
    private TimerCallback callback;

    public TimerUpdateReceiver(TimerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String formattedTime = intent.getStringExtra("formattedTime");
        // A missing updateType defaults to 1, so such an intent is treated as a tick; values other
        // than 0, 1 and 2 call nothing.
        int updateType = intent.getIntExtra("updateType", 1);
        switch (updateType) {
            case 0:
                callback.onStarted(formattedTime);
                break;
            case 1:
                callback.onTick(formattedTime);
                break;
            case 2:
                // onFinished takes no text, so any formattedTime sent with type 2 is dropped.
                callback.onFinished();
                break;
        }
    }

    public interface TimerCallback {
        void onStarted(String formattedTime);

        void onTick(String formattedTime);

        void onFinished();
    }
}
