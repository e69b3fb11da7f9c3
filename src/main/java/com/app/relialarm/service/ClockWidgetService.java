/*
 * Keeps home-screen widgets showing the current time. A single RemoteViews built on the
 * widget_home_screen layout is edited in place and pushed to every widget id collected from start
 * intents. A TIME_TICK receiver calls onCalendarChanged each minute to set the time text, while
 * alarm-update broadcasts and a background next-alarm lookup lead to onAlarmLoaded, which pushes
 * the same views again. Receivers are registered in onCreate and removed in onDestroy, which also
 * releases the shared AlarmHandler and disposes of the lookup.
 */
package com.app.relialarm.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.AlarmHandler;
import com.app.relialarm.ReliAlarmApplication;
import com.app.relialarm.model.Alarm;
import com.app.relialarm.receiver.AlarmLoadReceiver;
import com.app.relialarm.receiver.TimeChangeReceiver;
import com.app.relialarm.receiver.WeatherReceiver;
import com.app.relialarm.weather.WeatherData;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The Clock Widget Service updates the time and
 * alarm info shown on the home screen widgets.
 */
public class ClockWidgetService extends Service implements AlarmLoadReceiver.AlarmLoadCallback, TimeChangeReceiver.CalendarCallback, WeatherReceiver.WeatherCallback {
    private RemoteViews views;
    private AppWidgetManager widgetManager;
    private TimeChangeReceiver timeTickReceiver;
    private AlarmLoadReceiver alarmUpdateReceiver;
    private List<Integer> widgetIds;
    private Disposable disposable;
    private AlarmHandler repository;
    private boolean timeTickRegistered;
    private boolean alarmUpdateRegistered;
    private SimpleDateFormat timeFormat;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ReliAlarmApplication.logDebug("ClockWidgetService/OnCreate");
        repository = AlarmHandler.getInstance(ReliAlarmApplication.getInstance());
        widgetManager = AppWidgetManager.getInstance(this);
        // Uses 24-hour time in the default locale, so 7:05 pm shows as "19:05".
        timeFormat = new SimpleDateFormat("HH:mm");
        widgetIds = new ArrayList<>();
        // One RemoteViews is reused for every update, so each push carries all text set on it so
        // far.
        views = new RemoteViews(getPackageName(), R.layout.widget_home_screen);
        registerReceivers();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ReliAlarmApplication.logDebug("ClockWidgetService/OnStartCommand");
        Bundle extras = intent.getExtras();

        // Without extras no ids are added, but the widgets already known are still refreshed.
        if (extras != null) {
            int[] ids = extras.getIntArray("widgetIds");
            addWidgetIds(ids);
        }

        updateWidgets();
        // START_REDELIVER_INTENT makes a restart receive the last intent again, so its widget ids
        // are read once more.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the AlarmHandler.getInstance call in onCreate.
        AlarmHandler.release();
        unregisterReceivers();
        if (disposable != null) disposable.dispose();
    }

    private void registerReceivers() {
        registerTimeTick();
        registerAlarmUpdate();
    }

    private void unregisterReceivers() {
        unregisterTimeTick();
        unregisterAlarmUpdate();
    }

    private void registerTimeTick() {
        if (!timeTickRegistered) {
            if (timeTickReceiver == null) {
                timeTickReceiver = new TimeChangeReceiver(this);
            }

            IntentFilter filter = new IntentFilter();
            // TIME_TICK arrives once a minute and is only delivered to receivers registered in
            // code, which is why it is registered here rather than declared statically.
            filter.addAction(Intent.ACTION_TIME_TICK);
            registerReceiver(timeTickReceiver, filter);
            timeTickRegistered = true;
        }
    }

    private void unregisterTimeTick() {
        // unregisterReceiver throws for a receiver that is not registered, so the flag guard makes
        // an extra call a no-op.
        if (timeTickRegistered) {
            timeTickRegistered = false;
            if (timeTickReceiver != null) {
                unregisterReceiver(timeTickReceiver);
            }
            timeTickReceiver = null;
        }
    }


    private void registerAlarmUpdate() {
        if (!alarmUpdateRegistered) {
            if (alarmUpdateReceiver == null) {
                alarmUpdateReceiver = new AlarmLoadReceiver(this);
            }

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.app.relialarm.action.ALARM_UPDATED");
            registerReceiver(alarmUpdateReceiver, filter);
            alarmUpdateRegistered = true;
        }
    }

    private void unregisterAlarmUpdate() {
        if (alarmUpdateRegistered) {
            if (alarmUpdateReceiver != null) {
                unregisterReceiver(alarmUpdateReceiver);
            }
            alarmUpdateReceiver = null;
            alarmUpdateRegistered = false;
        }
    }

    @Override
    public void onCalendarChanged(Calendar calendar) {
        ReliAlarmApplication.logDebug("ClockWidgetProvider/onTimeChanged");
        // DateFormat.format accepts a Number as epoch milliseconds, so a calendar set to 08:30
        // writes "08:30".
        views.setTextViewText(R.id.timeTextView, timeFormat.format(calendar.getTimeInMillis()));
        // Pushes to every collected id; when none are known, the array is empty.
        widgetManager.updateAppWidget(getWidgetIdArray(), views);
    }

    @Override
    public void onWeatherReceived(WeatherData weatherData) {

    }

    @Override
    public void onAlarmLoaded(Alarm alarm) {
        ReliAlarmApplication.logDebug("ClockWidgetService/onAlarmUpdated");
        // The views are not changed here; the current state is simply sent to the widgets again.
        widgetManager.updateAppWidget(getWidgetIdArray(), views);
    }

    @Override
    public void onAlarmMissing() {

    }

    private void refreshAlarms() {
        // getNextAlarm runs on an io thread and its result arrives on the main thread, and only
        // the latest subscription is kept for disposal.
        Single.fromCallable(() -> repository.getNextAlarm())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Alarm>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onSuccess(Alarm alarm) {
                        onAlarmLoaded(alarm);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the widgets keep whatever they showed before.
                        Log.e("ClockWidgetService", e.getLocalizedMessage());
                    }
                });
    }

    private void updateWidgets() {
        refreshAlarms();
        // Calling the tick receiver directly with a null intent updates the time now instead of
        // waiting up to a minute; it depends on registerReceivers having created the receiver in
        // onCreate.
        timeTickReceiver.onReceive(this, null); //Updates Widget Time
    }

    private void addWidgetIds(int[] ids) {
        if (ids != null) {
            // Ids are appended without removing duplicates, so a redelivered intent adds the same
            // ids again.
            for (int i : ids) {
                widgetIds.add(i);
            }
        }
    }

    /**
     * Unboxes the list into the int array that updateAppWidget needs: [3, 8] becomes {3, 8}, and
     * an empty list gives a zero-length array.
     */
    private int[] getWidgetIdArray() {
        int size = widgetIds.size();
        int[] ret = new int[size];

        if (size != 0) {
            Integer[] tempIds = widgetIds.toArray(new Integer[size]);
            for (int i = 0; i < size; i++) {
                ret[i] = tempIds[i];
            }
        }
        return ret;
    }


}
