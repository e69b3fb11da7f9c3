/*
 * Robolectric tests check the alarm machinery without a screen. Alarms are stored through the DAO
 * or AlarmHandler. A boot broadcast, the alert receiver or a service start is fed in, and the
 * outcome is read from the shadow AlarmManager's scheduled PendingIntents, the database,
 * preferences, started activities and services, sent broadcasts and wake locks. alertIds is the
 * shared probe: it lists the alarmId of every scheduled ALERT intent, so its size and contents
 * show which alarms are registered. Background work is drained with LaunchApp.idle or settle
 * before any assertion that depends on it.
 */
package com.app.relialarm;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.activity.AlertActivity;
import com.app.relialarm.activity.MainActivity;
import com.app.relialarm.model.Alarm;
import com.app.relialarm.model.AlarmDao;
import com.app.relialarm.service.AlarmService;
import com.app.relialarm.service.CancelTimerService;
import com.app.relialarm.service.RebootJobService;
import com.app.relialarm.service.RebootService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServicesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        LaunchApp.resetStatics();
        app = RuntimeEnvironment.getApplication();
    }

    private List<Long> alertIds() {
        List<Long> ids = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent saved = shadowOf(scheduled.operation).getSavedIntent();
            // Scheduled intents with any other action are skipped; an ALERT intent with no alarmId
            // extra adds -1.
            if ("com.app.relialarm.action.ALERT".equals(saved.getAction())) ids.add(saved.getLongExtra("alarmId", -1));
        }
        return ids;
    }

    /** Rows as the database holds them after a reboot: nothing is registered with AlarmManager. */
    private Alarm stored(boolean enabled, boolean weekly, long time) {
        Alarm alarm = new Alarm();
        alarm.setEnabled(enabled);
        alarm.setMonday(weekly);
        alarm.setAlarmDateTime(time);
        // Inserting straight through the DAO assigns the id but schedules nothing, which is the
        // after-reboot state the boot test needs.
        ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao().insert(alarm);
        return alarm;
    }

    private void assertReRegistered(Alarm weekly, Alarm ahead, Alarm passed, Alarm off) {
        // Of the four rows only weekly and ahead are expected back: passed lies an hour in the
        // past and off is disabled.
        assertEquals(2, alertIds().size());
        assertTrue(alertIds().contains(weekly.getId()) && alertIds().contains(ahead.getId()));
        AlarmDao dao = ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao();
        // The one-off alarm whose time has passed is switched off rather than registered; the one
        // already off stays off.
        assertFalse(dao.load(passed.getId()).getEnabled());
        assertFalse(dao.load(off.getId()).getEnabled());
        // The count seeded as 7 must now be 2, so boot recounts the enabled alarms rather than
        // adding to the old value.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("enabledAlarmCount", 0));
        // Besides the ALERT alarms, at least one scheduled intent must carry ALARM_UPDATED; the
        // loop ORs the check over every scheduled alarm.
        boolean broadcaster = false;
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            broadcaster |= "com.app.relialarm.action.ALARM_UPDATED".equals(shadowOf(scheduled.operation).getSavedIntent().getAction());
        }
        assertTrue(broadcaster);
    }

    @Test
    public void bootRegistersTheAlarmsAgainOnAColdStart() throws Exception {
        long now = System.currentTimeMillis();
        // Times are relative to now: weekly at +1 h, ahead at +2 h, passed at -1 h, and off at +1
        // h but disabled.
        Alarm weekly = stored(true, true, now + 3600_000), ahead = stored(true, false, now + 7200_000),
                passed = stored(true, false, now - 3600_000), off = stored(false, false, now + 3600_000);
        // A stale count is seeded so the assertion can tell a recount from an untouched value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("enabledAlarmCount", 7).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        LaunchApp.settle();
        assertReRegistered(weekly, ahead, passed, off);
    }

    @Test
    public void alarmServiceOpensTheAlertAndStopsOnDismiss() throws Exception {
        Alarm alarm = new Alarm();
        alarm.setHourOfDay(6);
        AlarmHandler.getInstance(app).createAndSchedule(alarm, null);
        LaunchApp.idle();
        Intent alert = new Intent("com.app.relialarm.action.ALERT").putExtra("alarmId", alarm.getId());
        // The receiver is called directly, so the next started service is the one it started.
        new com.app.relialarm.receiver.AlarmAlertReceiver().onReceive(app, alert);
        Intent started = shadowOf(app).getNextStartedService();
        // create then startCommand, with flags 0 and startId 1, follows the order in which the
        // system starts a service.
        ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals((long) alarm.getId(), opened.getLongExtra("alarmId", -1));
        // The foreground notification opens MainActivity, and a wake lock is held while the alert
        // is active.
        Notification foreground = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(MainActivity.class.getName(), shadowOf(foreground.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        app.sendBroadcast(new Intent("com.app.relialarm.action.ALARM_DISMISSED"));
        LaunchApp.settle();
        // The dismiss broadcast makes the service stop itself, but the wake lock is released only
        // on destroy, so destroy runs before the last check.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aTimerStartsOffTheMainThreadAlsoWhenAnOldOneWasLeftDisabled() throws Exception {
        Alarm old = new Alarm();
        old.setType(2);
        old.setEnabled(false);
        ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao().insert(old);
        io.reactivex.observers.TestObserver<Alarm> started = new io.reactivex.observers.TestObserver<>();
        AlarmHandler.getInstance(app).startNapTimer(0, 20, started);
        // The answer comes back on the main thread once the background work is done.
        started.assertEmpty();
        // Only after the main looper is drained does the observer receive its single value.
        LaunchApp.idle();
        started.assertValueCount(1);
        assertTrue(started.values().get(0).getEnabled());
        // Exactly one ALERT is scheduled, so the disabled old timer is not registered as well.
        assertEquals(1, alertIds().size());
    }

    @Test
    public void cancelTimerServiceDeletesTheTimerItIsGiven() throws Exception {
        AlarmHandler.getInstance(app).startNapTimer(0, 20, new io.reactivex.observers.TestObserver<>());
        LaunchApp.idle();
        // The new timer is the only row, so loadAll().get(0) is that timer.
        Alarm timer = ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao().loadAll().get(0);
        assertEquals(2, timer.getType());
        ServiceController<CancelTimerService> service = Robolectric.buildService(CancelTimerService.class,
                new Intent(app, CancelTimerService.class).putExtra("alarmId", timer.getId())).create().startCommand(0, 1);
        // settle lets the service's work finish. The row must be gone, its ALERT unscheduled and a
        // CLEAR_TIMER broadcast sent before the service stops itself.
        LaunchApp.settle();
        assertTrue(ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao().loadAll().isEmpty());
        assertTrue(alertIds().isEmpty());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        boolean cleared = false;
        // A CLEAR_TIMER anywhere among all the broadcasts sent counts.
        for (Intent intent : sent) cleared |= "com.app.relialarm.action.CLEAR_TIMER".equals(intent.getAction());
        assertTrue(cleared);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void rebootServicesFinish() throws Exception {
        ServiceController<RebootService> service = Robolectric.buildService(RebootService.class).create();
        LaunchApp.settle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // Returning false from onStartJob tells the job scheduler that no work goes on after the
        // call.
        assertFalse("the job is finished", Robolectric.buildService(RebootJobService.class).create().get().onStartJob(null));
    }

    @Test
    public void minuteTickReachesTheClockScreens() throws Exception {
        MainActivity main = (MainActivity) LaunchApp.launch("day_launch_mode_complete=true");
        TextView time = main.findViewById(R.id.txtTime);
        // Blanking the time first proves the tick rewrote it on the day screen.
        time.setText("--:--");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        LaunchApp.settle();
        assertTrue(time.getText().toString(), time.getText().toString().matches(" ?\\d{1,2}:\\d{2}"));
    }
}
