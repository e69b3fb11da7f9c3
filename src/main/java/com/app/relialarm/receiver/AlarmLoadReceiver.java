/*
 * Turns a broadcast carrying an alarmId into an Alarm object that it hands to the owner's
 * callback. A missing id reports onAlarmMissing at once. Otherwise the shared AlarmHandler loads
 * the alarm asynchronously and the observer passes the result on. The handler is released after
 * either a result or an error.
 */
package com.app.relialarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.app.relialarm.AlarmHandler;
import com.app.relialarm.ReliAlarmApplication;
import com.app.relialarm.model.Alarm;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class AlarmLoadReceiver extends BroadcastReceiver {
    private AlarmLoadCallback callback;
    private AlarmHandler alarmStore;

    public AlarmLoadReceiver(AlarmLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 0 is treated as a missing id.
        long alarmId = intent.getLongExtra("alarmId", 0);
        if (alarmId == 0) {
            callback.onAlarmMissing();
        } else {
            alarmStore = AlarmHandler.getInstance(ReliAlarmApplication.getInstance());
            // The lookup is asynchronous, so onReceive returns before the alarm arrives.
            alarmStore.getAlarmAsync(alarmId, new SingleObserver<Alarm>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(Alarm alarm) {

                    callback.onAlarmLoaded(alarm);
                    // Release runs after the callback, so the handler is still held while the
                    // owner handles the alarm.
                    AlarmHandler.release();

                }

                @Override
                public void onError(Throwable throwable) {
                    // On failure the callback is not called; the error is only printed and logged.
                    throwable.printStackTrace();
                    // String.valueOf turns a null message into the text "null", so Log.e always
                    // gets a non-null message.
                    Log.e("Relialarm", String.valueOf(throwable.getMessage()));
                    AlarmHandler.release();
                }
            });
        }

    }

    /**
     * Implemented by the owner that creates this receiver; onAlarmMissing fires for id 0, and
     * onAlarmLoaded fires only after a successful load.
     */
    public interface AlarmLoadCallback {
        void onAlarmLoaded(Alarm alarm);

        void onAlarmMissing();
    }
}
