package com.app.relialarm.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.activity.AlertActivity;
import com.app.relialarm.utils.NotificationHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Runs a snooze countdown as a foreground service. Each start reads a delay in milliseconds and an
 * alarm id, shows an ongoing notification with a dismiss action, and counts down with a
 * CountDownTimer wrapped in an Observable. Each one-second tick rewrites the notification text and
 * broadcasts the remaining time. On finish it opens AlertActivity for the alarm, removes the
 * notification, broadcasts the end and stops. The dismiss action sends CANCEL_SNOOZE, which
 * CancelSnoozeReceiver turns into cancelSnooze. Progress goes out on one action, with updateType 0
 * for start, 1 for a tick and 2 for finished.
 */
public class SnoozeService extends Service {
    private NotificationCompat.Builder notificationBuilder;
    private NotificationHelper notificationHelper;
    private NotificationManagerCompat notificationManager;
    private Disposable disposable;
    private CancelSnoozeReceiver cancelReceiver;
    private CountDownTimer countDownTimer;
    private Observable<String> countdownObservable;
    private long alarmId;

    private boolean cancelReceiverRegistered;
    private boolean timerSubscribed;
    private boolean timerStarted;

    /**
     * Registered for CANCEL_SNOOZE in registerCancelReceiver and removed in onDestroy.
     */
    public class CancelSnoozeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            cancelSnooze();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();


        Intent cancelIntent = new Intent();
        cancelIntent.setAction("com.app.relialarm.action.CANCEL_SNOOZE");
        // The dismiss button sends CANCEL_SNOOZE, the same action that cancelReceiver filters on
        // and that AlarmService also treats as a stop.
        PendingIntent pendingCancelIntent = PendingIntent.getBroadcast(this, 0, cancelIntent, 0);

        notificationManager = NotificationManagerCompat.from(this);
        notificationHelper = new NotificationHelper(this, false, false, Color.TRANSPARENT);

        // Visibility and category are set only below O; from O on, the helper's builder is used as
        // it comes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = notificationHelper.getNotificationBuilder();
        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setVisibility(Notification.VISIBILITY_PRIVATE);
                notificationBuilder.setCategory(Notification.CATEGORY_ALARM);
            }
        }

        notificationBuilder.setContentTitle("Time til Snooze Alarm");
        notificationBuilder.setSmallIcon(R.drawable.ic_add_alarm_24dp);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setPriority(Notification.PRIORITY_MAX);
        notificationBuilder.addAction(
                R.drawable.ic_close_black_18dp,
                getString(R.string.alarm_button_dismiss), pendingCancelIntent);

        cancelReceiver = new CancelSnoozeReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int returnVal = START_NOT_STICKY;

        if (intent != null) {
            //Get Snooze Delay
            Bundle extraBundle = intent.getExtras();
            // The delay is read as an int and widened to long, then used as milliseconds by
            // formatDuration and the CountDownTimer; a missing key gives 0.
            long snoozeDelay = extraBundle.getInt("snoozeDelay");

            // A delay of 300000 fills the minute slot with 5 and the second slot with 0.
            broadcastStart(formatDuration(snoozeDelay));

            alarmId = extraBundle.getLong("alarmId");
            registerCancelReceiver();

            //Start Service in Foreground
            startForeground(1001, notificationBuilder.build());

            //Begin the Snooze, again from the new delay when one is running
            if (disposable != null) disposable.dispose();
            // Clearing timerStarted makes startCountdown build a new Observable around the new
            // delay instead of reusing the old one.
            timerStarted = false;
            startCountdown(snoozeDelay);
            // Subscribing runs the create lambda, which starts the timer; CountDownTimer posts its
            // callbacks to the looper of the thread that started it, here the main thread.
            countdownObservable.subscribe(new Observer<String>() {
                @Override
                public void onNext(String time) {
                    updateNotification(time);
                    broadcastTick(time);
                }

                @Override
                public void onSubscribe(Disposable d) {
                     disposable = d;
                }

                @Override
                public void onComplete() {
                    // The alert opens before the notification is removed and the finish broadcast
                    // goes out, and the service stops last.
                    showAlertActivity();
                    notificationManager.cancel(1001);
                    broadcastFinished();
                    stopSelf();
                }

                @Override
                public void onError(Throwable e) {
                    Log.e("SnoozeService", e.getLocalizedMessage());
                }
            });

            // A handled intent asks for a restart after the process is killed; a null intent
            // returns START_NOT_STICKY.
            returnVal = START_STICKY;
        }
        return returnVal;
    }

    private void updateNotification(String text) {
        // onDestroy nulls the builder, so updates after teardown are skipped.
        if (notificationBuilder != null) {
            notificationBuilder.setContentText(text);
            notificationManager.notify(1001, notificationBuilder.build());
        }
    }

    /**
     * Minutes come from whole minutes, and seconds are the total seconds minus those minutes:
     * 125000 ms gives 2 minutes and 125 − 120 = 5 seconds.
     */
    private String formatDuration(long duration) {
        String format = "%d " + getResources().getString(R.string.minutes) +
                ", %d " + getResources().getString(R.string.seconds);
        return String.format(Locale.getDefault(),
                format,
                TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is stopped before the fields are nulled, so no further tick reaches
        // updateNotification.
        if (countDownTimer != null) countDownTimer.cancel();
        if (disposable != null) disposable.dispose();
        notificationManager = null;
        notificationBuilder = null;
        countdownObservable = null;
        unregisterCancelReceiver();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void showAlertActivity() {
        Intent activityIntent = new Intent(this, AlertActivity.class);
        activityIntent.putExtra("alarmId", alarmId);
        activityIntent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(activityIntent);
    }

    private void registerCancelReceiver() {
        if (!cancelReceiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            filter.addAction("com.app.relialarm.action.CANCEL_SNOOZE");
            registerReceiver(cancelReceiver, filter);
            cancelReceiverRegistered = true;
        }
    }

    private void unregisterCancelReceiver() {
        // Unregistering a receiver that is not registered throws, so the flag guards the call.
        if (cancelReceiverRegistered)
            unregisterReceiver(cancelReceiver);
        cancelReceiverRegistered = false;
    }

    private void cancelSnooze() {
        //Cancel Timer
        countDownTimer.cancel();
        disposable.dispose();
        notificationManager.cancel(1001);
        broadcastFinished();
        //Stop Service
        stopSelf();
    }

    private void broadcastStart(String formatted) {
        Intent intent = new Intent();
        intent.setAction("com.app.relialarm.receiver.SnoozeUpdateReceiver.ACTION");
        // updateType 0 carries the full formatted delay before the first tick.
        intent.putExtra("updateType", 0);
        intent.putExtra("formattedTime", formatted);
        sendBroadcast(intent);
    }

    private void broadcastTick(String formatted) {
        Intent intent = new Intent();
        intent.setAction("com.app.relialarm.receiver.SnoozeUpdateReceiver.ACTION");
        intent.putExtra("updateType", 1);
        intent.putExtra("formattedTime", formatted);
        sendBroadcast(intent);
    }

    private void broadcastFinished() {
        Intent intent = new Intent();
        intent.setAction("com.app.relialarm.receiver.SnoozeUpdateReceiver.ACTION");
        // The finished update carries no time text.
        intent.putExtra("updateType", 2);
        sendBroadcast(intent);
    }

    private void startCountdown(final long snoozeDelay) {
        // Builds a new Observable only when timerStarted is false; onStartCommand clears it before
        // each start.
        if (!timerStarted) {
            countdownObservable = Observable.create(emitter -> {
                // After the first subscription, each new one cancels the running timer first, so
                // only one timer counts down.
                if (timerSubscribed) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                try {
                    // The timer ticks every 1000 ms until snoozeDelay runs out, so a 5000 ms delay
                    // ticks about once a second and then completes after five seconds.
                    countDownTimer = new CountDownTimer(snoozeDelay, 1000L) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                             emitter.onNext(formatDuration(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                            emitter.onComplete();
                        }
                    }; //End CountDownTimer
                    countDownTimer.start();
                } catch (Exception e) {
                    Log.e("SnoozeService", e.getLocalizedMessage());
                }
                timerSubscribed = true;
            }); //end new observable on subscribe

            countdownObservable.subscribeOn(Schedulers.io());
            countdownObservable.observeOn(AndroidSchedulers.mainThread());

            timerStarted = true;
        }
    }



}
