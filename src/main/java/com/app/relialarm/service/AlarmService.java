/*
 * Keeps the device awake and the process in service while an alarm is active. onCreate takes a
 * partial wake lock, registers a receiver for alarm updates and one for dismiss or
 * cancelled-snooze broadcasts, goes foreground on Android O and later, and writes a
 * "serviceRunning" flag to the default shared preferences. Each start command reads an "alarmId"
 * extra and is routed by its action; every action other than the bad-weather check is handed to
 * AlarmHandler to open the alert screen. A stop broadcast reaches StopReceiver, which stops the
 * service, and onDestroy then undoes the setup and releases the shared AlarmHandler.
 */
package com.app.relialarm.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.preference.PreferenceManager;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.AlarmHandler;
import com.app.relialarm.ReliAlarmApplication;
import com.app.relialarm.activity.MainActivity;
import com.app.relialarm.model.Alarm;
import com.app.relialarm.receiver.AlarmLoadReceiver;
import com.app.relialarm.utils.NotificationHelper;

import io.reactivex.disposables.Disposable;

public class AlarmService extends Service implements AlarmLoadReceiver.AlarmLoadCallback {

    private AlarmHandler alarmRepository;
    private AlarmLoadReceiver alarmUpdateReceiver;
    private StopReceiver stopReceiver;
    private NotificationManagerCompat notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private SharedPreferences preferences;
    private PowerManager.WakeLock wakeLock;
    private Bitmap icon;
    private NotificationHelper notificationHelper;
    private CountDownTimer countDownTimer;
    private Disposable disposable;

    private boolean alarmUpdateReceiverRegistered;
    private boolean stopReceiverRegistered;
    private boolean timerRunning;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        alarmRepository = AlarmHandler.getInstance(ReliAlarmApplication.getInstance());
        notificationManager = NotificationManagerCompat.from(this);

        // From Android O on, the builder comes from NotificationHelper; older releases get a plain
        // compat builder.
        notificationHelper = new NotificationHelper(this, false, false, Color.GREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = notificationHelper.getNotificationBuilder();
        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
        }

        // A partial wake lock keeps the CPU running while the screen may turn off; it is held from
        // here until releaseWakeLock in onDestroy.
        acquireWakeLock();

        registerReceivers();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification id 6352 is the same id that onDestroy cancels, so the two must stay in
            // step.
            startForeground(6352, buildNotification());
        }

        // The flag stays true from here until onDestroy writes false; apply() stores it
        // asynchronously.
        setServiceRunning(true);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ReliAlarmApplication.logDebug("AlarmService onStartCommand");
        // A START_STICKY restart delivers a null intent, and an intent without extras is also
        // skipped; a missing "alarmId" reads as -1.
        if (intent != null && intent.getExtras() != null) {
            long alarmId = intent.getLongExtra("alarmId", -1);

            switch (intent.getAction()) {
                case "com.app.relialarm.action.BAD_WEATHER_CHECK":
                    ReliAlarmApplication.logDebug("onBadWeather()");
                    onBadWeatherCheck(alarmId);
                    break;
                default:
                    alarmRepository.startAlertActivity(alarmId, false);
                    break;
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which arrives
        // here with a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receivers go first so that no further broadcast calls back into a service that is being
        // torn down.
        unregisterReceivers();
        setServiceRunning(false);
        releaseWakeLock();
        cancelTimers();
        clearPendingWork();
        // Pairs with the AlarmHandler.getInstance call in onCreate.
        AlarmHandler.release();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
            notificationManager.cancel(6352);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Notification buildNotification() {
        Intent intent = new Intent(this, MainActivity.class);
        // Tapping the notification opens MainActivity with CLEAR_TOP and CLEAR_TASK, so it starts
        // over as a fresh task rather than stacking on old screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        notificationBuilder.setContentTitle(getText(R.string.alarm_notification_begin));
        notificationBuilder.setContentText("");
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setSmallIcon(R.drawable.ic_add_alarm_24dp);
        notificationBuilder.setLargeIcon(icon);
        notificationBuilder.setPriority(Notification.PRIORITY_HIGH);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // These setters exist only from Lollipop on; PRIVATE hides the notification's content
            // on a secure lock screen.
            notificationBuilder.setVisibility(Notification.VISIBILITY_PRIVATE);
            notificationBuilder.setCategory(Notification.CATEGORY_ALARM);
        }

        return notificationBuilder.build();
    }

    private void setServiceRunning(boolean isRunning) {
        preferences.edit()
                .putBoolean("serviceRunning", isRunning)
                .apply();
    }

    private void acquireWakeLock() {
        PowerManager pMgr = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = pMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.app.relialarm.WAKELOCK");
        wakeLock.acquire();
    }

    private void releaseWakeLock() {
        // Must follow acquireWakeLock, since it uses the lock created there.
        wakeLock.release();
        wakeLock = null;
    }

    private void registerReceivers() {
        registerAlarmUpdateReceiver();
        registerStopReceiver();
    }


    /**
     * Registers a listener for alarm creations/updates
     */
    private void registerAlarmUpdateReceiver() {
        // The flag guard keeps a second call from registering the receiver twice; an existing
        // receiver object is reused.
        if (!alarmUpdateReceiverRegistered) {
            if (alarmUpdateReceiver == null) {
                alarmUpdateReceiver = new AlarmLoadReceiver(this);
            }
            IntentFilter filter = new IntentFilter();
            // Filter priority only orders delivery of ordered broadcasts; plain broadcasts reach
            // every receiver either way.
            filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            filter.addAction("com.app.relialarm.action.ALARM_UPDATED");
            registerReceiver(alarmUpdateReceiver, filter);
            alarmUpdateReceiverRegistered = true;
        }
    }

    private void registerStopReceiver() {
        if (!stopReceiverRegistered) {
            if (stopReceiver == null) {
                stopReceiver = new StopReceiver();
                // The back-reference lets the receiver stop this service when a broadcast arrives.
                stopReceiver.service = this;
            }
            IntentFilter filter = new IntentFilter();
            filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            filter.addAction("com.app.relialarm.action.ALARM_DISMISSED");
            // A cancelled snooze ends the alarm as a dismiss does.
            filter.addAction("com.app.relialarm.action.CANCEL_SNOOZE");
            registerReceiver(stopReceiver, filter);
            stopReceiverRegistered = true;
        }
    }


    /**
     * Both receiver objects that exist are unregistered, but only the alarm-update receiver's
     * object and flag are cleared here.
     */
    private void unregisterReceivers() {
        alarmUpdateReceiverRegistered = false;

        if (alarmUpdateReceiver != null) {
            unregisterReceiver(alarmUpdateReceiver);
        }
        if (stopReceiver != null) {
            unregisterReceiver(stopReceiver);
        }

        alarmUpdateReceiver = null;
    }

    private void cancelTimers() {
        timerRunning = false;
        if (countDownTimer != null) countDownTimer.cancel();
        if (disposable != null) disposable.dispose();
    }

    private void clearPendingWork() {

    }

    private void onBadWeatherCheck(long alarmId) { }


    //Handles new and updated alarm
    @Override
    public void onAlarmLoaded(Alarm alarm) {
        // Only type 2 is passed on to handleAlarmUpdate; every other type is ignored.
        switch (alarm.getType()) {
            case 2:
                handleAlarmUpdate(alarm);
                break;
            default:
                break;
        }
    }


    @Override
    public void onAlarmMissing() { }


    private void handleAlarmUpdate(Alarm alarm) { }


    public class StopReceiver extends BroadcastReceiver {
        AlarmService service;
        @Override
        public void onReceive(Context context, Intent intent) {
            ReliAlarmApplication.logDebug("AlarmService StopSelf");
            // stopSelf leads to onDestroy, which performs the full teardown.
            service.stopSelf();
        }
    }
}
