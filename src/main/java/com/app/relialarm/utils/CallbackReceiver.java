/*
 * Forwards every broadcast it receives to one callback as onTimeChanged. It ignores the intent's
 * action and extras, so the filter used when the receiver is registered decides what triggers it.
 */
package com.app.relialarm.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CallbackReceiver extends BroadcastReceiver {

    private final ReceiverCallback callback;

    public interface ReceiverCallback {
        void onTimeChanged();
    }

    public CallbackReceiver(ReceiverCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A receiver built with a null callback just ignores broadcasts.
        if(callback != null) {
            callback.onTimeChanged();
        }
    }
}
