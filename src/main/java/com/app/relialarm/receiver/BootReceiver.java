/*
 * Re-registers every stored alarm each time this receiver fires. It asks the shared AlarmHandler
 * to register them all and releases the handler once that asynchronous work succeeds or fails.
 * Failures are only logged: asynchronous errors go to the app's debug log, and exceptions thrown
 * during the call itself go to Crashlytics.
 */
package com.app.relialarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.relialarm.AlarmHandler;
import com.app.relialarm.ReliAlarmApplication;
import com.crashlytics.android.Crashlytics;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ReliAlarmApplication.logDebug("BootReceiver onReceive");
        registerAlarms(context);
    }

    private void registerAlarms(Context context) {
        // The handler is taken from the application instance rather than the receiver context, and
        // is released only from the observer callbacks below.
        AlarmHandler alarmHandler = AlarmHandler.getInstance(ReliAlarmApplication.getInstance());
        try {
            alarmHandler
                    .registerAllAlarms(new SingleObserver<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(Object o) {

                            // The observer runs after registerAlarms has returned and releases the
                            // handler it captured as a local.
                            if (alarmHandler != null)
                                AlarmHandler.release();
                        }

                        @Override
                        public void onError(Throwable e) {

                            // Only the message is logged, not the stack trace.
                            ReliAlarmApplication.logDebug(e.getMessage());
                            if (alarmHandler != null)
                                AlarmHandler.release();
                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown synchronously by registerAllAlarms reach here; asynchronous
            // failures arrive in onError.
            Crashlytics.logException(e);
        }
    }
}
