/*
 * Re-registers every stored alarm through AlarmHandler as soon as it is created, then stops itself
 * whether that succeeds or fails. onDestroy releases the handler instance obtained in onCreate.
 */
package com.app.relialarm.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.app.relialarm.AlarmHandler;
import com.app.relialarm.ReliAlarmApplication;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class RebootService extends Service {


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ReliAlarmApplication.logDebug("Reboot Service onCreate");
        final AlarmHandler alarmHandler = AlarmHandler.getInstance(ReliAlarmApplication.getInstance());
        // The work starts in onCreate, so further start commands while it is running do not repeat
        // it.
        alarmHandler.registerAllAlarms(new SingleObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Object o) {
                stopSelf();
            }

            @Override
            public void onError(Throwable e) {
                Log.e("RebootService", String.valueOf(e.getLocalizedMessage()));
                stopSelf();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AlarmHandler.release();
    }
}
