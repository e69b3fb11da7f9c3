/*
 * Keeps stored alarms, the system AlarmManager and the app's broadcasts and widgets in step,
 * behind a reference-counted singleton. Most public calls wrap DAO work in runAsync, which runs it
 * on an io thread and reports to an optional SingleObserver on the main thread. Enabling goes
 * through scheduleAlarm, which computes the next trigger time, saves the row, sets the exact
 * system alarm and re-picks the earliest enabled alarm in scheduleNextAlarm. Disabling goes
 * through disableAlarmRecord, which cancels the system alarm and re-picks in the same way. A
 * running enabled-alarm count and the user settings live in the default SharedPreferences, and
 * registerAllAlarms rebuilds both the system alarms and that count from the table. Type 2 rows are
 * timers: they are shown as a remaining duration, skipped by the enable-all and disable-all paths,
 * and deleted rather than toggled.
 */
package com.app.relialarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.activity.AlarmActivity;
import com.app.relialarm.activity.AlertActivity;
import com.app.relialarm.model.Alarm;
import com.app.relialarm.model.AlarmDao;
import com.app.relialarm.model.DaoSession;
import com.app.relialarm.receiver.AlarmAlertReceiver;
import com.app.relialarm.service.SnoozeService;
import com.app.relialarm.utils.TimeFormatUtils;
import com.app.relialarm.widget.AlarmWidgetProvider;
import com.crashlytics.android.Crashlytics;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class AlarmHandler {
    /**
     * Shared instance; getInstance creates it on first use and release drops it when instanceCount
     * falls back to zero.
     */
    private static AlarmHandler instance;
    /**
     * Number of getInstance calls not yet matched by release; every getInstance call adds one,
     * even when it returns the existing instance.
     */
    private static int instanceCount = 0;

    private AlarmDao alarmDao;
    private AlarmManager alarmManager;
    /**
     * The broadcast PendingIntent last registered by scheduleNextAlarm for the repeating
     * next-alarm update; null before the first registration and after cancelNextAlarm.
     */
    private PendingIntent nextAlarmIntent;

    private SharedPreferences preferences;
    /**
     * Set by the constructor and cleared asynchronously by release; installCustomRingtones falls
     * back to the application instance when it finds it null.
     */
    private Context context;
    private boolean ready;

    /*********************************************/
    //              Constructor etc
    /*********************************************/

    private AlarmHandler(Context context) {
        this.context = context;
        // The fields and default preferences are set at once, so callers can use the instance
        // straight away; the ringtones are then installed off the calling thread.
        initialiseVariables();
        setDefaultPreferences();
        // The lambda only calls initialise and emits nothing; subscribing with no observer just
        // runs it once on an io thread.
        Observable.create(emitter-> initialise()).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe();
    }

    /**
     * Returns the one shared handler; once the instance exists, a later call's context is ignored.
     * Example: two callers call getInstance and one calls release, so instanceCount goes 2 then 1
     * and the instance survives.
     */
    public static AlarmHandler getInstance(Context context) {
        instanceCount++;

        if (instance != null) {
            return instance;
        } else {
            instance = new AlarmHandler(context);
            return instance;
        }
    }

    /**
     * Pairs with getInstance. At zero the context is cleared on an io thread and the static
     * reference is dropped, so the next getInstance builds a fresh handler; a call when the count
     * is already zero does nothing.
     */
    public static void release() {
        if (instanceCount != 0) {
            instanceCount--;

            if (instanceCount == 0) {
                instance.clearContextAsync();
                instance = null;
            }
        }
    }



    /*********************************************/
    //                  CRUD
    /*********************************************/
    // --------------------------------Create---------------------------------------------------------------------
    public void createAlarm(final Alarm alarm, SingleObserver<Long> observer) {
        // runAsync is lazy: the insert runs only when it is subscribed below, so the subscription
        // is what starts the work.
        Single<Long> observable = runAsync(() -> insertAlarm(alarm));

        // A null observer still subscribes, so the insert runs and its result is dropped.
        if(observer==null) observable.subscribe();
        else observable.subscribe(observer);
    }
    /**
     * Same as createAlarm but also enables the alarm; the observer receives the new row id.
     */
    public void createAndSchedule(final Alarm alarm, SingleObserver<Long> observer) {
        Single<Long> observable = runAsync(() -> insertAndSchedule(alarm));

        if (observer == null) observable.subscribe();
        else observable.subscribe(observer);
    }
    /**
     * Returns the id the DAO assigns. The null check reloads alarmDao from the application's
     * DaoSession; the same guard opens most methods below.
     */
    private long insertAlarm(Alarm alarm) {
        //  This is called on a non main thread
        ReliAlarmApplication.logDebug("AlarmHandler: performCreateAlarm()");
        if(alarmDao!=null){
            ReliAlarmApplication.logDebug("db is not null");
        }else{
            ReliAlarmApplication.logDebug("db is null!!!!");
            alarmDao = ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao();
        }

        return alarmDao.insert(alarm);
    }

    /**
     * The id is copied onto the object before scheduleAlarm, because scheduleAlarm updates the row
     * by that key and uses it as the request code of the system alarm.
     */
    private long insertAndSchedule(Alarm alarm) {
        long id = insertAlarm(alarm);
        alarm.setId(id);
        scheduleAlarm(alarm);
        return id;
    }

    // ---------------------------------Update---------------------------------------------------------------------
    public void saveNewAlarm(final Alarm alarm) {
        // Routes through updateAlarm with no observer, so the caller is not told when the save
        // finishes.
        updateAlarm(alarm, null);
    }

    /**
     * The callable returns 0 only because a Single must emit a value.
     */
    public void updateAlarm(final Alarm alarm, SingleObserver<Object> callback) {
        Single<Object> observable= runAsync(
                ()->{
                    persistAlarmUpdate(alarm);
                    return 0;
        });
        if(callback==null) observable.subscribe();
        else observable.subscribe(callback);
    }

    /**
     * Saves the edited row and then always leaves it enabled at a newly computed time. For an
     * enabled alarm the disable step first cancels its current system alarm and lowers
     * enabledAlarmCount, and scheduleAlarm raises the count again, so it is unchanged. For a
     * disabled alarm only scheduleAlarm runs, and the count rises by one.
     */
    public void persistAlarmUpdate(Alarm alarm) {
        ReliAlarmApplication.logDebug("AlarmHandler: performUpdateAlarm()");
        if (alarmDao != null) {
            ReliAlarmApplication.logDebug("db is not null");
        } else {
            ReliAlarmApplication.logDebug("db is null!!!!");
            alarmDao = ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao();
        }
        // The edited fields are written first; the steps after this rewrite the same row with the
        // enabled flag and the new time.
        alarmDao.update(alarm);

        if (alarm.getEnabled()) {
            disableAlarmRecord(alarm);
        }

        scheduleAlarm(alarm);
    }

    // --------------------------------Delete---------------------------------------------------------------------
    public void deleteAlarmById(final long id) {
        // Looks up the row by id and removes only the row; it does not go through
        // disableAlarmRecord, as deleteAlarmByIdAsync does for enabled alarms.
        runAsync(
                () -> {
                    removeFromDb(getAlarm(id));
                    return 0;
        }).subscribe();
    }
    public void removeAlarm(Alarm alarm) {
        deleteAlarm(alarm, null);
    }
    /**
     * Enabled alarms are disabled first, so their system alarm is cancelled and enabledAlarmCount
     * drops before the row is deleted; disabled ones are simply deleted.
     */
    public void deleteAlarmByIdAsync(final long id, SingleObserver<Object> callback) {
        Callable<Object> task= () -> {
            Alarm alarm = getAlarm(id);
            if (alarm.getEnabled()) disableAndRemoveRecord(alarm);
            else removeFromDb(alarm);
            return 0;
        };

        Single<Object> observable = runAsync(task);

        if (callback == null) observable.subscribe();
        else observable.subscribe(callback);
    }

    /**
     * Same split as deleteAlarmByIdAsync, but the enabled check runs on the calling thread against
     * the passed object rather than a freshly loaded row.
     */
    public void deleteAlarm(final Alarm alarm, SingleObserver<Object> callback) {
        if (alarm.getEnabled()) {
            disableAndDeleteAlarm(alarm, callback);
        }else {
            final Callable<Object> task = () -> {
                removeFromDb(alarm);
                return 0;
            };

            Single<Object> observable = runAsync(task);

            if (callback == null) observable.subscribe();
            else observable.subscribe(callback);
        }
    }

    /**
     * Deletes by the entity's key and touches neither the system alarm nor enabledAlarmCount, so
     * callers disable first where that matters.
     */
    private void removeFromDb(Alarm alarm) {
        //  This is called on a non main thread
        ReliAlarmApplication.logDebug("AlarmHandler: deleteAlarm()");
        if (alarmDao != null) {
            ReliAlarmApplication.logDebug("db is not null");
        } else {
            ReliAlarmApplication.logDebug("db is null!!!!");
            alarmDao = ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao();
        }
        alarmDao.delete(alarm);
    }

    // -------------------------------Get---------------------------------------------------------------------
    public void getAlarmAsync(final long id, SingleObserver<Alarm> callback) {
        // The row is read on an io thread and handed to the callback on the main thread.
        final Callable<Alarm> task = () -> getAlarm(id);
        runAsync(task).subscribe(callback);
    }

    /**
     * Unlike the other getters, the table is loaded and sorted on the calling thread. Only the
     * hand-off to the callback goes through runAsync, so the result still arrives on the main
     * thread.
     */
    public void getAlarms(SingleObserver<List<Alarm>> callback) {
        ReliAlarmApplication.logDebug("AlarmHandler: getAlarms()");
        if (alarmDao != null) {
            ReliAlarmApplication.logDebug("db is not null");
        } else {
            ReliAlarmApplication.logDebug("db is null!!!!");
            alarmDao = ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao();
        }
        List<Alarm> alarms = alarmDao.loadAll();
        // After the reverse below, the list is in the opposite of AlarmComparator's order.
        Collections.sort(alarms, new AlarmComparator());
        Collections.reverse(alarms);

        runAsync(() -> alarms).subscribe(callback);
    }

    public Alarm getAlarm(long id) {
        ReliAlarmApplication.logDebug("AlarmHandler: performGetAlarm()");
        if (alarmDao != null) {
            ReliAlarmApplication.logDebug("db is not null");
        } else {
            ReliAlarmApplication.logDebug("db is null!!!!");
            alarmDao = ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao();
        }
        return alarmDao.load(id);
    }


    /*********************************************/
    //             Schedule
    /*********************************************/
    // ---------------------------------Schedule---------------------------------------------------------------------
    public void scheduleAlarmById(final long id) {
        // Reloads the row by id and enables it at a newly computed time.
        runAsync(()->{
            Alarm alarm = getAlarm(id);
            scheduleAlarm(alarm);
            return 0;
        }).subscribe();
    }

    /**
     * Schedules every disabled alarm except timers, and each one raises enabledAlarmCount by one
     * inside scheduleAlarm. Alarms that are already enabled keep their current time.
     */
    public void enableAllAlarms(SingleObserver<Object> callback) {
        ReliAlarmApplication.logDebug("AlarmHandler: enableAllAlarms()");
        if (alarmDao != null) {
            ReliAlarmApplication.logDebug("db is not null");
        } else {
            ReliAlarmApplication.logDebug("db is null!!!!");
            alarmDao = ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao();
        }

        final Callable<Object> task = () -> {
            List<Alarm> alarmList = alarmDao.loadAll();
            for (Alarm alarm : alarmList) {
                if (!alarm.getEnabled() && alarm.getType() != 2)
                    scheduleAlarm(alarm);
            }
            return 0;
        };

        Single<Object> observable = runAsync(task);
        if (callback == null) {
            observable.subscribe();
        } else observable.subscribe(callback);
    }

    /**
     * Adds one to enabledAlarmCount for an alarm that was disabled. Snoozed state is cleared
     * because a freshly computed time replaces any snooze.
     */
    private void scheduleAlarm(Alarm alarm) {
        if (!alarm.getEnabled()) incrementEnabledAlarmCount();
        // The stored time is replaced on every call, so scheduling an already enabled alarm again
        // moves it to its next occurrence after now.
        alarm.setAlarmDateTime(computeNextTriggerTime(alarm));
        alarm.setEnabled(true);
        // Only a snoozed alarm has its snoozed and skipNext flags cleared; other alarms keep
        // skipNext as it was.
        if (alarm.isSnoozed()) {
            alarm.setSnoozed(false);
            alarm.setSkipNext(false);
        }

        // The row must be saved before scheduleNextAlarm, which queries the table for the earliest
        // enabled alarm.
        alarmDao.update(alarm);
        scheduleNextAlarm();
        // The system alarm uses the time just stored. Setting it again replaces the earlier one,
        // because the alert PendingIntent is keyed by the alarm id.
        setExactAlarm(alarm);
        broadcastAlarmEnabled(alarm);
    }

    //----------------------Disable------------------------------------
    public void disableAlarmById(final long id) {
        // Reloads the row by id before disabling, so the current stored state is used rather than
        // an object held by the caller.
        runAsync(()->{
            disableAlarmRecord(getAlarm(id));
            return 0;
        }).subscribe();
    }

    public void disableAlarmNow(Alarm alarm) {
        disableAlarm(alarm, null);
    }

    /**
     * Runs disableAlarmRecord on an io thread for the object as passed; callback may be null.
     */
    public void disableAlarm(final Alarm alarm, SingleObserver<Object> callback) {
        final Callable<Object> task = () -> {
            disableAlarmRecord(alarm);
            return 0;
        };

        Single<Object> observable = runAsync(task);

        if (callback == null) observable.subscribe();
        else observable.subscribe(callback);
    }

    /**
     * Mirror of enableAllAlarms: every enabled alarm except timers is disabled, and each one
     * lowers enabledAlarmCount by one.
     */
    public void disableAllAlarms(SingleObserver<Object> callback) {
        ReliAlarmApplication.logDebug("AlarmHandler: disableAllAlarms()");
        if (alarmDao != null) {
            ReliAlarmApplication.logDebug("db is not null");
        } else {
            ReliAlarmApplication.logDebug("db is null!!!!");
            alarmDao = ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao();
        }

        final Callable<Object> task= () -> {
            List<Alarm> alarmList = alarmDao.loadAll();
            for (Alarm alarm : alarmList) {
                if (alarm.getEnabled() && alarm.getType() != 2)
                    disableAlarmRecord(alarm);
            }
            return 0;
        };

        Single<Object> observable = runAsync(task);
        if (callback == null) observable.subscribe();
        else observable.subscribe(callback);
    }

    private void disableAndDeleteAlarm(final Alarm alarm, SingleObserver<Object> callback) {
        final Callable<Object> task = () -> {
            disableAndRemoveRecord(alarm);
            return 0;
        };

        Single<Object> observable = runAsync(task);
        if (callback == null) observable.subscribe();
        else observable.subscribe(callback);
    }

    /**
     * Decrements enabledAlarmCount only for an alarm that was enabled, so disabling twice keeps
     * the count. The row goes back to alarmDao before scheduleNextAlarm so the disabled alarm
     * drops out of the next-alarm pick.
     */
    private void disableAlarmRecord(Alarm alarm) {
        ReliAlarmApplication.logDebug("AlarmHandler: performDisable()");
        if (alarmDao != null) {
            ReliAlarmApplication.logDebug("db is not null");
        } else {
            ReliAlarmApplication.logDebug("db is null!!!!");
            alarmDao = ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao();
        }

        if (alarm.getEnabled()) decrementEnabledAlarmCount();
        cancelSystemAlarm(alarm); //only canceling system alarm for which intent has been created. If an alarm has not been scheduled on the system then cancel has no effect
        alarm.setEnabled(false);
        alarmDao.update(alarm);
        scheduleNextAlarm();
    }

    /**
     * Order matters: disabling first cancels the system alarm, updates the count and re-picks the
     * next alarm while the row still exists, and only then is the row deleted.
     */
    private void disableAndRemoveRecord(Alarm alarm) {
        disableAlarmRecord(alarm);
        removeFromDb(alarm);
    }
    //------------------------------------------------------
    public void toggleAlarm(final Alarm alarm) {
        final Callable<Object> task = () -> {
            if (alarm.getType() == 2) disableAndRemoveRecord(alarm);
            else {
                //  This is called on a non main thread
                if (alarm.isRepeating())
                    saveNewAlarm(alarm);
                else disableAlarmNow(alarm);
            }
            return 0;
        };

        runAsync(task).subscribe();
    }

    /*********************************************/
    //             Alert
    /*********************************************/
    public void startAlertActivity(final long id, final boolean weatherAlert) {
        // The extras carry the alarm id and whether the weather alert applies.
        Bundle bundle = new Bundle();
        bundle.putLong("alarmId", id);
        bundle.putBoolean("badWeather", weatherAlert);

        Intent alertActivity = new Intent(context, AlertActivity.class);
        alertActivity.putExtras(bundle);

        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the alert screen out of the back stack and the
        // recents list. CLEAR_TOP reuses an existing copy of the activity in the task by clearing
        // whatever sits above it.
        alertActivity.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_TASK |     //FLAG_ACTIVITY_NEW_TASK triggered from a non-Activity context
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(alertActivity);
    }

    /**
     * The system does not persist the repeating alarm hence it will be lost if the device reboots.
     * So if the user reboots we need to read all the enabled recurring alarms set again.
     */
    public void registerAllAlarms(SingleObserver<Object> callback) {
        // Runs the task from buildRegisterAllTask on an io thread. The DAO guard inside
        // buildRegisterAllTask runs here, on the caller's thread, while the task is being built.
        runAsync(buildRegisterAllTask()).subscribe(callback);
    }

    /*********************************************/
    //           Timers & sound
    /*********************************************/
    // ------------------------Snooze---------------------------------------------------------------------
    public void snoozeAlarm(Alarm alarm) {
        //Post snooze request
        Intent snoozeIntent = new Intent(context, SnoozeService.class);
        // Minutes are turned into milliseconds: a snooze time of 9 gives 540000.
        snoozeIntent.putExtra("snoozeDelay", alarm.getSnoozeTime() * 60000);
        snoozeIntent.putExtra("alarmId", alarm.getId());
        // SnoozeService receives the delay and the alarm id and does the waiting itself; nothing
        // is scheduled here.
        context.startService(snoozeIntent);
    }

    /**
     * Falls back to the system default alarm ringtone URI when no sound is stored;
     * setDefaultPreferences normally stores that same value on first run.
     */
    public String getDefaultSound() {
        return preferences.getString("defaultSound", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString());
    }

    public void setDefaultSound(String defaultValue) {
        preferences.edit().putString("defaultSound", defaultValue).apply();
    }

    /**
     * Runs after initialiseVariables, because it reads preferences and context.
     */
    private void initialise() {
        installCustomRingtones();
    }

    /**
     * Must run before setDefaultPreferences, which uses the preferences and context set here.
     * alarmDao is taken once from the application's DaoSession.
     */
    private void initialiseVariables(){
        ReliAlarmApplication.logDebug("AlarmHandler - initialiseVariables");

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        ready = false;
        nextAlarmIntent=null; //initialise the next alarm pendingIntent

        DaoSession daoSession=ReliAlarmApplication.getInstance().getDaoSession();
        if(daoSession!=null) ReliAlarmApplication.logDebug("DaoSession created");
        else ReliAlarmApplication.logDebug("DaoSession is null!!!!!");
        alarmDao=daoSession.getAlarmDao();
    }



    /**
     * Writes a default only for keys that are not yet present, so values a user already chose are
     * kept; all the defaults go out in one apply.
     */
    private void setDefaultPreferences() {
        SharedPreferences.Editor editor = preferences.edit();

        // Repository Settings.
        if (!preferences.contains("enabledAlarmCount")) {
            editor.putInt("enabledAlarmCount", 0);
        }

        // General
        if (!preferences.contains("snooze_delay")) {
            // The snooze delay starts at 9, the same fallback getSnoozeDelay uses.
            editor.putInt("snooze_delay", 9);
        }
        if (!preferences.contains("defaultSound")) {
            editor.putString("defaultSound", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString());
        }
        if (!preferences.contains("gradual")) {
            editor.putBoolean("gradual", false);
        }
        if (!preferences.contains("cVolume")) {
            editor.putBoolean("cVolume", false);
        }
        if (!preferences.contains("hDismiss")) {
            editor.putBoolean("hDismiss", false);
        }
        if (!preferences.contains("sSnooze")) {
            editor.putBoolean("sSnooze", false);
        }
        if (!preferences.contains("mathProblemCount")) {
            editor.putInt("mathProblemCount", 1);
        }
        if (!preferences.contains("mathDiff")) {
            editor.putInt("mathDiff", 1);
        }
        if (!preferences.contains("weatherAlarm")) {
            editor.putBoolean("weatherAlarm", false);
        }
        if (!preferences.contains("weatherInNotification")) {
            editor.putBoolean("weatherInNotification", false);
        }

        // The default volume is this device's maximum for the alarm stream, the same fallback
        // getVolume uses.
        if (!preferences.contains("volume")) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
            editor.putInt("volume", volume);
        }
        editor.apply();
    }

    /**
     * Installs the bundled ringtones once. The customRingtones flag is written only after every
     * sound has been installed, so a skipped or failed run is tried again the next time a handler
     * is built.
     */
    private void installCustomRingtones() {
        if(context !=null){
            ReliAlarmApplication.logDebug("AlarmHandler: installCustomRingTones. context is not null");
        }else{
            ReliAlarmApplication.logDebug("AlarmHandler: installCustomRingTones. context is null!!!");
            // release may clear the context before this io-thread work runs, so the application
            // context stands in for it.
            context=ReliAlarmApplication.getInstance();
        }
        try {
            if (!preferences.contains("customRingtones")) {
                TypedArray ringtoneResourceIds = context.getResources().obtainTypedArray(R.array.ringtones);
                String[] ringtoneFileNames = context.getResources().getStringArray(R.array.ringtone_filenames);
                String[] ringtoneTitles = context.getResources().getStringArray(R.array.ringtone_titles);

                // Sanity check
                if (ringtoneFileNames.length != ringtoneTitles.length) {
                    ringtoneResourceIds.recycle();
                    return;
                }
                // Each index pairs a raw resource id with a file name and a title; a missing
                // resource id reads as 0.
                for (int i = 0; i < ringtoneFileNames.length; i++) {
                    AlarmSoundInstaller.installAlarmSound(
                            context,
                            ringtoneResourceIds.getResourceId(i, 0),
                            ringtoneFileNames[i],
                            ringtoneTitles[i]);
                }
                preferences.edit().putBoolean("customRingtones", true).apply();
                ringtoneResourceIds.recycle();
            }
        } catch (Exception e) {
            // Any failure is only logged to Crashlytics, and customRingtones is then left unset.
            Crashlytics.logException(e);
        }
    }

    // ---------------------------------House keeping & helpers---------------------------------------------------------------------
    private void clearContextAsync(){
        // The emitter never signals; the subscription only runs clearContext on an io thread.
        Single.create((SingleEmitter<Object> emitter) -> {
            clearContext();
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe();
    }

    private void clearContext(){
        context=null;
    }

    /**
     * Finds the earliest enabled alarm and publishes it. With none, the repeating update is
     * cancelled and listeners and widgets are told there is no next alarm. Otherwise a broadcast
     * PendingIntent carrying that alarm's details replaces nextAlarmIntent and is registered to
     * repeat, a one-off update is posted one second later, and the widgets are refreshed.
     */
    private void scheduleNextAlarm() {
        Alarm alarm = getNextAlarm();

        if (alarm == null) {
            /**
             * Need to notify the activity
             * Cancel the broadcaster
             */
            cancelNextAlarm(nextAlarmIntent); //pass the next alarmPendingIntent
            broadcastNoNextAlarm();
        } else {
            String strTimeString = "";
            // Timers show the time left, measured from now, through
            // TimeFormatUtils.formatDuration; other alarms show their clock time through
            // formatAlarmTime.
            switch (alarm.getType()) {
                case 2: {
                    long timeMs = alarm.getAlarmDateTime() - System.currentTimeMillis();
                    strTimeString = TimeFormatUtils.formatDuration(context, timeMs);
                    // createPendingIntent and createAlarmPendingIntent both use request code -1
                    // with FLAG_CANCEL_CURRENT, so each call cancels the previous next-alarm
                    // intent and issues one with the current extras.
                    nextAlarmIntent=createPendingIntent(alarm);
                    break;
                }
                default: {
                    strTimeString = formatAlarmTime(alarm.getAlarmDateTime());
                    nextAlarmIntent=createAlarmPendingIntent(alarm, strTimeString);
                }
            }
            // The one-off broadcast is posted on the main looper after 1000 ms, so it works even
            // when this runs on an io thread.
            postAlarmUpdate(alarm, strTimeString, 1000L);

            setRepeatingAlarm(nextAlarmIntent);

            // Update widgets
            context.sendBroadcast(buildWidgetUpdateIntent());
        }
    }

    /**
     * Scans all enabled rows and keeps the one with the smallest stored alarmDateTime. On a tie
     * the earlier row in the query result wins, because only a strictly smaller time replaces the
     * current pick. Example: enabled times 900, 500, 500 give the second row. Returns null when
     * nothing is enabled.
     */
    public Alarm getNextAlarm() {
        ReliAlarmApplication.logDebug("AlarmHandler: getNextAlarm()");
        if (alarmDao != null) {
            ReliAlarmApplication.logDebug("db is not null");
        } else {
            ReliAlarmApplication.logDebug("db is null!!!!");
            alarmDao = ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao();
        }

        Alarm alarm=null;

        Date now=new Date();
        Date rowDate=new Date();

        alarm = null;
        List<Alarm> alarms = alarmDao.queryBuilder().where(AlarmDao.Properties.Enabled.eq(true)).list();
        if (alarms.isEmpty()) {
            alarm = null;
        } else {
            alarm = alarms.get(0);
            now.setTime(alarms.get(0).getAlarmDateTime());
            for (int i = 1; i < alarms.size(); i++) {
                rowDate.setTime(alarms.get(i).getAlarmDateTime());
                if (rowDate.compareTo(now) < 0) {
                    now.setTime(rowDate.getTime());
                    alarm = alarms.get(i);
                }
            }
        }
        return alarm;
    }

    /**
     * Registers the next-alarm update with ELAPSED_REALTIME, which does not wake the device. The
     * start value of 5000 is measured from boot and is in practice already past, so the first
     * delivery comes as soon as it is registered and later ones follow every 60000 ms, each
     * carrying the extras frozen when the intent was made.
     */
    private void setRepeatingAlarm(PendingIntent intent) {
        //Repeat each minute
        long delay = 5000L;
        long timeMs = 60000L;
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
                delay,
                timeMs /*Interval*/,
                intent);
    }


    /**
     * Cancels the given registration if there is one and always clears the field.
     */
    private void cancelNextAlarm(PendingIntent nextAlarmIntent) {
        if(nextAlarmIntent!=null)alarmManager.cancel(nextAlarmIntent);
        this.nextAlarmIntent=null;
    }


    /**
     * Chooses the pattern from how far away the alarm is: under a day, just the time; under seven
     * days, the weekday and time; otherwise the full date and time. A time already past also shows
     * only the clock time. Example: an alarm 3 days ahead on a 24-hour device uses EEE HH:mm.
     * getBestDateTimePattern then rearranges that skeleton for the default locale.
     */
    public String formatAlarmTime(long timeMs) {
        final Date now = new Date();
        final Date alarm = new Date(timeMs);
        long timeDiff = alarm.getTime() - now.getTime();

        String pattern = DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a";
        if (timeDiff >= 24 * 60 * 60 * 1000L) {
            if (timeDiff < 7 * 24 * 60 * 60 * 1000L) {
                pattern = "EEE " + pattern;
            } else {
                pattern = "MMM dd, yyyy " + pattern;
            }
        }
        String formatPattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), pattern);
        return new SimpleDateFormat(formatPattern, Locale.getDefault()).format(alarm);
    }

    /**
     * Used for non-timer alarms; its intent carries the formatted time.
     */
    private PendingIntent createAlarmPendingIntent(Alarm alarm, String alarmTime) {
        Intent i = buildAlarmUpdateIntent(alarm, alarmTime);
        return PendingIntent.getBroadcast(context, -1, i, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private PendingIntent createPendingIntent(Alarm alarm) {
        Intent i = buildAlarmIntent(alarm);
        return PendingIntent.getBroadcast(context, -1, i, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * alarmTime and timeMs hold the same value, and aTitle is added only when the alarm has a
     * label.
     */
    private Intent buildAlarmUpdateIntent(Alarm alarm, String strTimeString) {
        Intent i = new Intent();
        i.setAction("com.app.relialarm.action.ALARM_UPDATED");
        i.putExtra("formattedTime", strTimeString);
        i.putExtra("alarmId", alarm.getId());
        i.putExtra("alarmTime", alarm.getAlarmDateTime());
        i.putExtra("aType", alarm.getType());
        if (alarm.getLabel() != null)
            i.putExtra("aTitle", alarm.getLabel());
        i.putExtra("timeMs", alarm.getAlarmDateTime());
        return i;
    }

    /**
     * Explicit intent to AlarmWidgetProvider that lists every placed widget id, so each widget
     * redraws.
     */
    public Intent buildWidgetUpdateIntent() {
        Intent widgetIntent = new Intent(ReliAlarmApplication.getInstance(), AlarmWidgetProvider.class);
        widgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(ReliAlarmApplication.getInstance(), AlarmWidgetProvider.class));
        widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        return widgetIntent;
    }

    /**
     * Timer variant without a formatted time; the label is added even when it is null.
     */
    private Intent buildAlarmIntent(Alarm alarm) {
        Intent i = new Intent();
        i.setAction("com.app.relialarm.action.ALARM_UPDATED");
        i.putExtra("aType", alarm.getType());
        i.putExtra("aTitle", alarm.getLabel());
        i.putExtra("timeMs", alarm.getAlarmDateTime());
        i.putExtra("alarmId", alarm.getId());
        return i;
    }

    /**
     * Runs from the main-looper post one second after scheduleNextAlarm. release may clear the
     * context in that time, hence the null check. Timers get the intent without a formatted time.
     */
    private void broadcastAlarmUpdate(Alarm alarm, String strTimeString){
        Intent i = null;
        switch (alarm.getType()) {
            case 2: {
                i = buildAlarmIntent(alarm);
                break;
            }
            default: {
                i = buildAlarmUpdateIntent(alarm, strTimeString);
            }
        }
        if (context != null) context.sendBroadcast(i);
    }
    /**
     * Timers are skipped. For other alarms the update intent is reused with its action switched to
     * ALARM_ENABLED, and the widgets are refreshed as well.
     */
    public void broadcastAlarmEnabled(Alarm alarm) {
        if (alarm.getType() != 2) {
            String incomingMessage = TimeFormatter.formatAlarmTime(context, alarm.getAlarmDateTime(), alarm);
            Intent i = buildAlarmUpdateIntent(alarm, incomingMessage);
            i.setAction("com.app.relialarm.action.ALARM_ENABLED");
            if (context != null) {
                context.sendBroadcast(i);
                context.sendBroadcast(buildWidgetUpdateIntent());
            }
        }
    }
    /**
     * Carries only aType 0, with no alarm id or time, and also refreshes the widgets.
     */
    public void broadcastNoNextAlarm(){
        Intent i = new Intent();
        i.setAction("com.app.relialarm.action.ALARM_UPDATED");
        i.putExtra("aType", 0);
        context.sendBroadcast(i);
        context.sendBroadcast(buildWidgetUpdateIntent());
    }
    /**
     * Always posts to the main looper, whatever thread calls it; delayMs is the wait before
     * broadcasting.
     */
    private void postAlarmUpdate(final Alarm alarm, final String alarmTime, long delayMs) {

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                broadcastAlarmUpdate(alarm, alarmTime);
            }
        }, delayMs);
    }

    /**
     * The alarm id doubles as the request code, so each alarm gets its own PendingIntent.
     * cancelSystemAlarm builds an equal one, and since extras do not count in that match, only the
     * action, the component and the request code, it cancels the matching registration.
     */
    private PendingIntent createAlertPendingIntent(Alarm alarm) {
        // Register pending intent for AlarmAlertReceiver
        Intent intentAlarmReceiver = new Intent();
        intentAlarmReceiver.setAction("com.app.relialarm.action.ALERT");
        intentAlarmReceiver.putExtra("alarmId", alarm.getId());
        //Set the alarm to receiver
        intentAlarmReceiver.setClass(context, AlarmAlertReceiver.class);

        return PendingIntent.getBroadcast(context, alarm.getId().intValue(), intentAlarmReceiver, 0);
    }

    //   ---------------------------------Task for registerAllAlarms---------------------------------------------------------------------
    private Callable<Object> buildRegisterAllTask() {
        ReliAlarmApplication.logDebug("AlarmHandler: registerAllAlarms()");
        if (alarmDao != null) {
            ReliAlarmApplication.logDebug("db is not null");
        } else {
            ReliAlarmApplication.logDebug("db is null!!!!");
            alarmDao = ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao();
        }

        return () -> {
            List<Alarm> allAlarms = alarmDao.loadAll();
            Date now = Calendar.getInstance().getTime();
            Date alarmTime = new Date();
            int count = 0;
            for (Alarm alarm : allAlarms) {
                if (alarm.getEnabled() && alarm.isRepeating()) {    //Resubmit all weekly alarms
                    setExactAlarm(alarm);
                    count++;
                } else if (alarm.getEnabled()) {     //Register all one shot alarms
                    alarmTime.setTime(alarm.getAlarmDateTime());
                    // A one-shot alarm due exactly now counts as past, because after is strict.
                    if (alarmTime.after(now)) {
                        setExactAlarm(alarm);
                        count++;
                    } else {                //Not weekly and past time
                        alarm.setEnabled(false);
                        alarmDao.update(alarm);
                    }
                }
            }
            setEnabledAlarmCount(count);
            // With nothing registered, scheduleNextAlarm is not called, so this task sends no
            // next-alarm broadcast.
            if (count > 0) scheduleNextAlarm();
            return 0;
        };
    }

    /**
     * Repeating alarms go to computeNextWeeklyTrigger. A one-shot alarm is placed at its hour,
     * minute and second today, or on its stored date when isExactDate, and then moved forward one
     * day at a time until it lies after now. Example: 07:00 checked at 09:00 gives 07:00 tomorrow,
     * while checked at 06:00 it stays today.
     */
    private long computeNextTriggerTime(Alarm alarm) {
        long triggerTime;

        if (alarm.isRepeating()) triggerTime = computeNextWeeklyTrigger(alarm);
        else {
            boolean found = false;
            Calendar calendar = Calendar.getInstance();
            Date now = calendar.getTime();
            calendar.set(Calendar.HOUR_OF_DAY, alarm.getHourOfDay());
            calendar.set(Calendar.MINUTE, alarm.getMinute());
            calendar.set(Calendar.SECOND, alarm.getSecond());
            //If alarm has date set
            if (alarm.isExactDate()) {
                calendar.set(Calendar.DAY_OF_MONTH, alarm.getDayOfMonth());
                calendar.set(Calendar.MONTH, alarm.getMonth());
                calendar.set(Calendar.YEAR, alarm.getYear());
            }

            // An exact date far in the past is advanced one day per pass, so the loop runs once
            // for each day between that date and today.
            while (!found) {
                found = calendar.getTime().after(now);
                if (!found) {
                    calendar.add(Calendar.DATE, 1);
                }
            }
            triggerTime = calendar.getTimeInMillis();
        }
        return triggerTime;
    }

    /**
     * Finds the next time for a repeating alarm. The time of day, and the stored date when
     * isExactDate, is set on a calendar, and if that lies after now with an exact date it is
     * returned. Otherwise the weekday decides: today is used if the time is still ahead and
     * today's flag is set, monthly and yearly alarms step by months or years, and weekly alarms
     * check the following seven days in order. With no day flag set, -1 is returned.
     */
    private long computeNextWeeklyTrigger(Alarm alarm) {
        Calendar calendar = Calendar.getInstance();
        // With a lead time, now is taken 16 minutes ahead on a whole minute, so an alarm due
        // within that window counts as passed. Example: at 06:50:40, now becomes 07:06:00 and a
        // 07:00 alarm moves to its next day.
        if (alarm.hasLeadTime()) {
            calendar.set(Calendar.SECOND, 0);
            calendar.add(Calendar.MINUTE, 16);
        }
        Date now = calendar.getTime();
        calendar.set(Calendar.HOUR_OF_DAY, alarm.getHourOfDay());
        calendar.set(Calendar.MINUTE, alarm.getMinute());
        calendar.set(Calendar.SECOND, 0);
        //If alarm has date set
        if (alarm.isExactDate()) {
            calendar.set(Calendar.DAY_OF_MONTH, alarm.getDayOfMonth());
            calendar.set(Calendar.MONTH, alarm.getMonth());
            calendar.set(Calendar.YEAR, alarm.getYear());
        }

        // Calendar numbers the week from 1 for Sunday to 7 for Saturday. With an exact date this
        // is the stored date's weekday, not the current one.
        int today = calendar.get(Calendar.DAY_OF_WEEK);

        if (calendar.getTime().after(now) && alarm.isExactDate()) { //Day specific
            return calendar.getTimeInMillis();
        } else {                                    //Non day specific
            if (calendar.getTime().after(now)) {    //See if alarm not passed

                boolean active = false;

                switch (today) {
                    case 1:
                        active = alarm.isSunday();
                        break;
                    case 2:
                        active = alarm.isMonday();
                        break;
                    case 3:
                        active = alarm.isTuesday();
                        break;
                    case 4:
                        active = alarm.isWednesday();
                        break;
                    case 5:
                        active = alarm.isThursday();
                        break;
                    case 6:
                        active = alarm.isFriday();
                        break;
                    case 7:
                        active = alarm.isSaturday();
                        break;
                }
                if (active) return calendar.getTimeInMillis();
            }
            // Monthly and yearly alarms move the candidate itself by months or years until it is
            // ahead. Example: a monthly alarm on the 5th at 07:00, checked on the 5th at 09:00,
            // gives the 5th of next month at 07:00; a stored date months back moves on as far.
            if (alarm.isMonthly()) {
                do calendar.add(Calendar.MONTH, 1); while (!calendar.getTime().after(now));
                return calendar.getTimeInMillis();
            } else if (alarm.isYearly()) {
                do calendar.add(Calendar.YEAR, 1); while (!calendar.getTime().after(now));
                return calendar.getTimeInMillis();
            } else {
                // Each block starts the day after today and walks seven days, ending on the same
                // weekday a week later. Example: today is 4 (Wednesday) at 08:00 and the alarm is
                // set for 07:00 on Monday and Friday, so Thursday is passed over and Friday 07:00
                // is returned.
                if (today == 1) {
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isMonday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isTuesday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isWednesday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isThursday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isFriday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isSaturday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isSunday()) return calendar.getTimeInMillis();
                }
                if (today == 2) {
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isTuesday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isWednesday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isThursday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isFriday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isSaturday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isSunday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isMonday()) return calendar.getTimeInMillis();
                }
                if (today == 3) {
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isWednesday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isThursday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isFriday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isSaturday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isSunday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isMonday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isTuesday()) return calendar.getTimeInMillis();
                }
                if (today == 4) {
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isThursday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isFriday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isSaturday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isSunday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isMonday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isTuesday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isWednesday()) return calendar.getTimeInMillis();
                }
                if (today == 5) {
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isFriday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isSaturday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isSunday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isMonday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isTuesday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isWednesday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isThursday()) return calendar.getTimeInMillis();
                }
                if (today == 6) {
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isSaturday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isSunday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isMonday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isTuesday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isWednesday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isThursday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isFriday()) return calendar.getTimeInMillis();
                }
                if (today == 7) {
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isSunday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isMonday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isTuesday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isWednesday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isThursday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isFriday()) return calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, 1);
                    if (alarm.isSaturday()) return calendar.getTimeInMillis();
                }
                //Reset calender before month and year adds
                if (alarm.isExactDate()) {
                    calendar.set(Calendar.DAY_OF_MONTH, alarm.getDayOfMonth());
                    calendar.set(Calendar.MONTH, alarm.getMonth());
                    calendar.set(Calendar.YEAR, alarm.getYear());
                }
            }
        }
        //this gets called if alarm does not have a continuous pattern
        return -1;
    }


    /*********************************************/
    //             Alarm Counting
    /*********************************************/
    private int getEnabledAlarmCount() {
        // Running total kept in preferences; 0 when the key is missing.
        return preferences.getInt("enabledAlarmCount", 0);
    }

    /**
     * Overwrites the total; only the reboot task sets it outright.
     */
    private void setEnabledAlarmCount(int alarmCount) {
        preferences.edit().putInt("enabledAlarmCount", alarmCount).apply();
    }

    private void incrementEnabledAlarmCount() {
        // Read, change and write back through apply, which updates the in-memory value at once, so
        // the next read already sees the new count.
        int alarmCount = getEnabledAlarmCount();
        alarmCount++;
        preferences.edit().putInt("enabledAlarmCount", alarmCount).apply();
    }

    private void decrementEnabledAlarmCount() {
        int alarmCount = getEnabledAlarmCount();
        alarmCount--;
        preferences.edit().putInt("enabledAlarmCount", alarmCount).apply();
    }

    // ------------------------------------------------Exact alarms---------------------------------------------------------------------
    private void setExactAlarm(Alarm alarm) {
        // Set the system alarm
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//23

            // This is used to display an 'alarm' icon in the system status bar. The request code
            // is the alarm's id, so the icon opens the alarm it stands for.
            Intent intentAlarmActivity = new Intent(context, AlarmActivity.class);
            intentAlarmActivity.putExtra("alarmId", alarm.getId());
            PendingIntent mShowIntent = PendingIntent.getActivity(context, alarm.getId().intValue(), intentAlarmActivity, 0);

            // From API 23 the alarm is registered as an alarm clock at the wall-clock time stored
            // in alarmDateTime; below that, setExact with RTC_WAKEUP uses the same time. Both fire
            // the alert PendingIntent keyed by the alarm id.
            AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(alarm.getAlarmDateTime(), mShowIntent);
            alarmManager.setAlarmClock(info, createAlertPendingIntent(alarm));
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarm.getAlarmDateTime(), createAlertPendingIntent(alarm));
        }
    }

    private void cancelSystemAlarm(Alarm alarm) {
        // Builds a PendingIntent equal to the one setExactAlarm registered, so cancel matches it.
        alarmManager.cancel(createAlertPendingIntent(alarm));
    }

    /**
     * Wraps the task in an observable that runs on an io thread and answers on the main thread;
     * errors are logged and passed to the observer.
     */
    private <T> Single<T> runAsync(Callable<T> callable) {
        // Single.create is lazy, so each subscription runs the callable again; every caller in
        // this class subscribes once to start the work.
        Single<T> observable = Single.create((SingleEmitter<T> emitter) -> {
            try {
                emitter.onSuccess(callable.call());
            } catch (Exception e) {
                e.printStackTrace();
                // String.valueOf turns a null message into the text null before logging.
                Log.e("AlarmHandler", String.valueOf(e.getLocalizedMessage()));
                emitter.onError(e);
            }
        });
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // ---------------------------- Other Preferences---------------------------------------------------------------------
    public void setCustomVolume(boolean customVolume) {
        preferences.edit().putBoolean("cVolume", customVolume).apply();
    }

    public boolean isCustomVolume() {
        return preferences.getBoolean("cVolume", false);
    }

    public int getSnoozeDelay() {
        // Falls back to 9, the same default setDefaultPreferences writes.
        return preferences.getInt("snooze_delay", 9);
    }

    public void setWeatherAlarm(boolean weatherAlarm) {
        preferences.edit().putBoolean("weatherAlarm", weatherAlarm).apply();
    }

    public boolean isWeatherAlarm() {
        return preferences.getBoolean("weatherAlarm", false);
    }

    public void setWeatherInNotification(boolean weatherInNotification) {
        preferences.edit().putBoolean("weatherInNotification", weatherInNotification).apply();
    }

    public boolean isWeatherInNotification() {
        return preferences.getBoolean("weatherInNotification", false);
    }

    public void setVolume(int volume) {
        preferences.edit().putInt("volume", volume).apply();
    }

    public int getVolume() {

        // Falls back to the alarm stream's maximum when no volume is stored.
        AudioManager audioManager = (AudioManager)
                context.getSystemService(Context.AUDIO_SERVICE);
        return preferences.getInt("volume", audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
    }

    public void setMathProblemCount(int count) {
        preferences.edit().putInt("mathProblemCount", count).apply();
    }

    public int getMathProblemCount() {
        return preferences.getInt("mathProblemCount", 1);
    }

    public void setMathDifficulty(int difficulty) {
        preferences.edit().putInt("mathDiff", difficulty).apply();
    }

    public int getMathDifficulty() {
        return ProblemGenerator.normalizeType(preferences.getInt("mathDiff", 1));
    }

    /*********************************************/
    //              Timer
    /*********************************************/
    public void startNapTimer(int hours, int minutes, SingleObserver<Alarm> notification) {
        ReliAlarmApplication.logDebug("AlarmHandler: startNapTimer()");
        if (alarmDao != null) {
            ReliAlarmApplication.logDebug("db is not null");
        } else {
            ReliAlarmApplication.logDebug("db is null!!!!");
            alarmDao = ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao();
        }

        final Callable<Alarm> task = () -> {
            Alarm alarm = null;
            // Only existence matters here, so limit(1) stops at the first enabled timer.
            List<Alarm> alarmList = alarmDao.queryBuilder().where(AlarmDao.Properties.Type.eq(2), AlarmDao.Properties.Enabled.eq(true)).limit(1).build().list();

            if (alarmList.isEmpty()) {
                // The fields are read from the shifted calendar. Example: at 14:20:30 with 1 hour
                // 45 minutes the timer gets 16:05:30 on today's date, and Calendar carries a sum
                // past midnight into the date fields.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.HOUR_OF_DAY, hours);
                calendar.add(Calendar.MINUTE, minutes);
                alarm = new Alarm();
                alarm.setType(2); //2 - timer
                alarm.setSecond(calendar.get(Calendar.SECOND));
                alarm.setHourOfDay(calendar.get(Calendar.HOUR_OF_DAY));
                alarm.setMinute(calendar.get(Calendar.MINUTE));
                alarm.setDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
                alarm.setMonth(calendar.get(Calendar.MONTH));
                alarm.setYear(calendar.get(Calendar.YEAR));
                alarm.setVibrationEnabled(true);
                alarm.setAutoIncreaseVolume(true);
                alarm.setShowNotification(true);
                alarm.setLabel(context.getResources().getString(R.string.timer));
                alarm.setSoundUri(getDefaultSound());
                long id = insertAndSchedule(alarm);
                alarm.setId(Long.valueOf(id));
            }
            return alarm;
        };

        runAsync(task).subscribe(notification);
    }

    /**
     * Before starting the timer check if there is one already active.
     */
    public void isTimerActive(SingleObserver<Boolean> callback) {
        ReliAlarmApplication.logDebug("AlarmHandler: isTimerActive()");
        if (alarmDao != null) {
            ReliAlarmApplication.logDebug("db is not null");
        } else {
            ReliAlarmApplication.logDebug("db is null!!!!");
            alarmDao = ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao();
        }

        final Callable<Boolean> task = () -> {
            // limit(1) is enough, because only whether an enabled timer exists is returned.
            List<Alarm> alarmList = alarmDao.queryBuilder().where(AlarmDao.Properties.Type.eq(2),AlarmDao.Properties.Enabled.eq(true)).limit(1).build().list();
            if (alarmList.isEmpty()) return false;
            else                     return true;
        };

        runAsync(task).subscribe(callback);
    }

    /**
     * Cancel the active timer.
     * Try finding the active alarm if it exists...
     * If it never existed this will throw an IndexOutOfBoundsException, and the callback is told at once
     */
    public void cancelTimer(SingleObserver<Object> callback) {
        ReliAlarmApplication.logDebug("AlarmHandler: cancelTimer()");
        if (alarmDao != null) {
            ReliAlarmApplication.logDebug("db is not null");
        } else {
            ReliAlarmApplication.logDebug("db is null!!!!");
            alarmDao = ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao();
        }
        try {
            // This query runs on the calling thread; deleteAlarm then disables and deletes the
            // enabled timer on an io thread.
            List<Alarm> alarmList = alarmDao.queryBuilder().where(AlarmDao.Properties.Type.eq(2), AlarmDao.Properties.Enabled.eq(true)).limit(1).build().list();
            deleteAlarm(alarmList.get(0), callback);
        } catch (Exception ex) {
            // The success value 0 matches what the delete tasks emit, so callers see the same
            // result whether or not a timer existed.
            callback.onSuccess(0);
        }
    }

}
