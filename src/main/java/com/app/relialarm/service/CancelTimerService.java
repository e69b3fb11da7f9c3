/*
 * Deletes one alarm by id, broadcasts CLEAR_TIMER once the delete succeeds, and stops itself after
 * success or failure. onCreate gets the shared AlarmHandler, onStartCommand starts its
 * asynchronous delete with an observer, and onDestroy releases the handler and disposes of any
 * delete still pending. Only the first start that carries an intent is acted on during the
 * service's lifetime.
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

/**
 * Services the removal of timers
 */
public class CancelTimerService extends Service {
    private AlarmHandler repository;
    private boolean cancelRequest;
    private Disposable disposable;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        repository = AlarmHandler.getInstance(ReliAlarmApplication.getInstance());
        cancelRequest = false;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // cancelRequest latches on the first intent, so two quick starts for ids 5 and 7 delete
        // only alarm 5.
        if (!cancelRequest && intent != null) {
            cancelRequest = true;
            long alarmId = intent.getLongExtra("alarmId", -1);

            // A missing "alarmId" extra reads as -1, and no delete is started.
            if (alarmId >= 0) {
                repository.deleteAlarmByIdAsync(alarmId, new SingleObserver<Object>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that onDestroy can cancel the delete if the service ends before
                        // it completes.
                        disposable = d;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        Intent intent = new Intent();
                        intent.setAction("com.app.relialarm.action.CLEAR_TIMER");
                        // The broadcast goes out only on success; on error the service stops
                        // without it.
                        sendBroadcast(intent);

                        stopSelf();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CancelTimerService", String.valueOf(e.getLocalizedMessage()));
                        stopSelf();
                    }
                });
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AlarmHandler.release();
        if (disposable != null) disposable.dispose();
    }
}
