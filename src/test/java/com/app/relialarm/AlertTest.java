/*
 * Robolectric tests follow an alarm from its scheduled AlarmManager intent to the ringing screen
 * and back out. schedule() stores an alarm at hour 6 with a 5-minute snooze. ring() fires that
 * alarm's ALERT pending intent, starts by hand the AlarmService it requests, and opens the
 * AlertActivity that service launches. The tests then dismiss, hold, answer math problems, snooze,
 * shake or rotate, and check the activity, broadcasts, the stored alarm, audio, vibration and the
 * SnoozeService notification. Main-looper time is advanced with idleFor to drive volume fades,
 * hold timers and countdowns, and the alarmService field set by ring() is read afterwards.
 */
package com.app.relialarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.activity.AlertActivity;
import com.app.relialarm.dialog.MathProblemDialogFragment;
import com.app.relialarm.model.Alarm;
import com.app.relialarm.service.AlarmService;
import com.app.relialarm.service.SnoozeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlertTest {
    /**
     * Robolectric application context, fetched again in each setUp.
     */
    private Context app;
    /**
     * AlarmHandler from the fresh context, used to store, schedule and reload alarms and to get
     * the default sound.
     */
    private AlarmHandler handler;

    @Before
    public void setUp() throws Exception {
        LaunchApp.resetStatics();
        app = RuntimeEnvironment.getApplication();
        handler = AlarmHandler.getInstance(app);
        // Every media source reports a duration of 3,600,000 ms with no preparation delay, so a
        // player starts on any URI and outlasts the longest idle in these tests.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600_000, 0));
    }

    /**
     * Sets hour 6, a 5-minute snooze and snooze on, then stores and schedules the alarm; ring()
     * and later lookups use alarm.getId() after this call.
     */
    private Alarm schedule(Alarm alarm) throws Exception {
        alarm.setHourOfDay(6);
        alarm.setSnoozeTime(5);
        alarm.setSnoozeEnabled(true);
        handler.createAndSchedule(alarm, null);
        LaunchApp.idle();
        LaunchApp.settle();
        return alarm;
    }

    /**
     * Only the sound URI and the sound flag are set here; the other options stay at the Alarm
     * defaults unless a test changes them.
     */
    private static Alarm alarm(String sound) {
        Alarm alarm = new Alarm();
        alarm.setSoundUri(sound);
        alarm.setSoundEnabled(true);
        return alarm;
    }

    /**
     * Set by ring() to the service it started, so later checks can see whether that service
     * stopped itself.
     */
    private ServiceController<AlarmService> alarmService;

    /** The alarm's AlarmManager intent fires; the alert screen that AlarmService opens. */
    private AlertActivity ring(Alarm alarm) throws Exception {
        // Fires only the ALERT pending intent whose alarmId extra matches, so entries for other
        // alarms, or other entries for this one, are not sent.
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent saved = shadowOf(scheduled.operation).getSavedIntent();
            if ("com.app.relialarm.action.ALERT".equals(saved.getAction()) && saved.getLongExtra("alarmId", -1) == alarm.getId()) {
                scheduled.operation.send();
            }
        }
        LaunchApp.settle();
        // The pending intent only asks for AlarmService and Robolectric records the request, so
        // the service is built and started here by hand with the same intent.
        Intent service = shadowOf((android.app.Application) app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), service.getComponent().getClassName());
        alarmService = Robolectric.buildService(AlarmService.class, service).create().startCommand(0, 1);
        // Starting the service is what launches AlertActivity, and the launch must carry the same
        // alarm id.
        Intent started = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), started.getComponent().getClassName());
        assertEquals((long) alarm.getId(), started.getLongExtra("alarmId", -1));
        return open(started);
    }

    private static AlertActivity open(Intent intent) throws Exception {
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, intent).setup().get();
        LaunchApp.settle();
        return alert;
    }

    /**
     * The ringing dialog is the fragment tagged RetainedFragment; its view holds the dismiss and
     * snooze buttons.
     */
    private static View dialogView(AlertActivity alert) {
        return alert.getSupportFragmentManager().findFragmentByTag("RetainedFragment").getView();
    }

    private int volume(int stream) {
        return ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(stream);
    }

    /**
     * Scans every broadcast sent so far, so a dismiss from an earlier ring in the same test also
     * counts.
     */
    private boolean dismissedBroadcast() {
        for (Intent sent : shadowOf((android.app.Application) app).getBroadcastIntents()) {
            if ("com.app.relialarm.action.ALARM_DISMISSED".equals(sent.getAction())) return true;
        }
        return false;
    }

    @Test
    public void dueAlarmRingsWithItsSoundVibrationFadeAndVolume() throws Exception {
        Alarm own = alarm("content://media/internal/audio/media/3");
        own.setVibrationEnabled(true);
        own.setAutoIncreaseVolume(true);
        AlertActivity alert = ring(schedule(own));
        // Reads the activity's mediaPlayer field to inspect the player's state and data source.
        MediaPlayer player = (MediaPlayer) LaunchApp.field(alert, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(DataSource.toDataSource(app, android.net.Uri.parse("content://media/internal/audio/media/3")), shadowOf(player).getDataSource());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        int max = ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_ALARM);
        // With auto-increase on, the stream starts at 0 and climbs: after 30 s it is about half of
        // max, within 1, and after 61 s nearly full. With a max of 7, for example, that is
        // round(3.5) = 4 at 30 s.
        assertEquals(0, volume(AudioManager.STREAM_ALARM));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(Math.round(max / 2f), volume(AudioManager.STREAM_ALARM), 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(volume(AudioManager.STREAM_ALARM) >= max - 1);

        // Without a sound of its own, the default rings; custom volume sets the stream.
        ((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).cancel();
        // With cVolume on and volume 3, the alarm stream is set to exactly 3 when the next alarm
        // rings.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("cVolume", true).putInt("volume", 3).commit();
        // An alarm with a null sound URI must play handler.getDefaultSound().
        alert = ring(schedule(alarm(null)));
        player = (MediaPlayer) LaunchApp.field(alert, "mediaPlayer");
        assertEquals(DataSource.toDataSource(app, android.net.Uri.parse(handler.getDefaultSound())), shadowOf(player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(3, volume(AudioManager.STREAM_ALARM));
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void dismissEndsOneTimeAlarmsRepeatsOthersAndHoldNeedsTheFullCount() throws Exception {
        Alarm once = schedule(alarm("content://media/internal/audio/media/3"));
        AlertActivity alert = ring(once);
        // A one-time alarm is already off in the store as soon as it rings, before any dismiss.
        assertFalse(handler.getAlarm(once.getId()).getEnabled());
        LaunchApp.click(dialogView(alert).findViewById(R.id.dismissButton));
        assertTrue(alert.isFinishing());
        assertTrue(dismissedBroadcast());

        Alarm weekly = alarm("content://media/internal/audio/media/3");
        weekly.setTuesday(true);
        weekly.setHoldToDismiss(true);
        schedule(weekly);
        long first = handler.getAlarm(weekly.getId()).getAlarmDateTime();
        alert = ring(weekly);
        // A Tuesday repeat stays enabled and, on ringing, is moved to a Tuesday in the future.
        Alarm moved = handler.getAlarm(weekly.getId());
        assertTrue(moved.getEnabled());
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(moved.getAlarmDateTime());
        assertEquals(Calendar.TUESDAY, next.get(Calendar.DAY_OF_WEEK));
        assertTrue(moved.getAlarmDateTime() > System.currentTimeMillis());

        Button dismiss = dialogView(alert).findViewById(R.id.dismissButton);
        assertEquals(app.getString(R.string.alarm_holddismiss), dismiss.getText().toString());
        // Holding for 2 s, releasing and waiting 5 s does not dismiss, while an unreleased hold of
        // 4.1 s does; the required hold therefore lies above 2 s and at most 4.1 s.
        dismiss.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        dismiss.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(alert.isFinishing());
        dismiss.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertTrue(alert.isFinishing());
    }

    @Test
    public void mathProblemsMustBeSolvedToDismiss() throws Exception {
        // Two problems at mathDiff 0, which here yields single-digit sums shown as "d + d".
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("mathProblemCount", 2).putInt("mathDiff", 0).commit();
        Alarm math = alarm("content://media/internal/audio/media/3");
        math.setMathProblemEnabled(true);
        AlertActivity alert = ring(schedule(math));
        MathProblemDialogFragment dialog = (MathProblemDialogFragment) alert.getSupportFragmentManager().findFragmentByTag("RetainedFragment");
        TextView problem = dialog.getView().findViewById(R.id.mathProblemTextView);
        int[] buttons = {R.id.answer1, R.id.answer2, R.id.answer3};
        for (int solved = 0; solved < 2; solved++) {
            assertTrue(problem.getText().toString(), problem.getText().toString().matches("\\d \\+ \\d"));
            // correctAnswerIndex counts from 1, hence buttons[right - 1].
            int right = (int) LaunchApp.field(dialog, "correctAnswerIndex");
            String[] parts = problem.getText().toString().split(" \\+ ");
            assertEquals(String.valueOf(Integer.parseInt(parts[0]) + Integer.parseInt(parts[1])),
                    ((Button) dialog.getView().findViewById(buttons[right - 1])).getText().toString());
            if (solved == 0) {
                // A wrong answer keeps the alarm ringing at the same step.
                LaunchApp.click(dialog.getView().findViewById(buttons[right % 3]));
                assertFalse(alert.isFinishing());
                assertEquals(0, (int) LaunchApp.field(dialog, "problemIndex"));
                // Read again after the wrong answer, so the next click hits whichever button the
                // dialog now marks as correct.
                right = (int) LaunchApp.field(dialog, "correctAnswerIndex");
            }
            LaunchApp.click(dialog.getView().findViewById(buttons[right - 1]));
        }
        // Only after both problems are solved does the alert finish and announce the dismissal.
        assertTrue(alert.isFinishing());
        assertTrue(dismissedBroadcast());
    }

    @Test
    public void snoozeCountsDownInANotificationAndRingsAgain() throws Exception {
        Alarm alarm = schedule(alarm("content://media/internal/audio/media/3"));
        AlertActivity alert = ring(alarm);
        LaunchApp.click(dialogView(alert).findViewById(R.id.snoozeButton));
        assertTrue(alert.isFinishing());
        Intent snooze = shadowOf((android.app.Application) app).getNextStartedService();
        assertEquals(SnoozeService.class.getName(), snooze.getComponent().getClassName());
        // The 5-minute snooze time is passed as 300,000 ms in snoozeDelay.
        assertEquals(5 * 60000, snooze.getIntExtra("snoozeDelay", 0));

        ServiceController<SnoozeService> service = Robolectric.buildService(SnoozeService.class, snooze).create().startCommand(0, 1);
        // 61 s into the 5-minute countdown, 239 s remain, so notification 1001 must read 3 minutes
        // and some seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification countdown = shadowOf(notifications).getNotification(1001);
        assertTrue(String.valueOf(shadowOf(countdown).getContentText()), shadowOf(countdown).getContentText().toString().startsWith("3 minutes"));
        // Four more minutes run past the 5-minute mark, so the alert reopens for the same alarm
        // and the countdown notification is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        Intent again = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), again.getComponent().getClassName());
        assertEquals((long) alarm.getId(), again.getLongExtra("alarmId", -1));
        assertNull(shadowOf(notifications).getNotification(1001));
        open(again);
        // After the re-fired alert opens, enabledAlarmCount is 0, since the only alarm is a
        // one-time alarm that was turned off when it first rang.
        assertEquals(0, android.preference.PreferenceManager.getDefaultSharedPreferences(app).getInt("enabledAlarmCount", -1));
    }

    @Test
    public void snoozeNotificationDismissCancelsTheSnooze() throws Exception {
        AlertActivity alert = ring(schedule(alarm("content://media/internal/audio/media/3")));
        LaunchApp.click(dialogView(alert).findViewById(R.id.snoozeButton));
        Intent snooze = shadowOf((android.app.Application) app).getNextStartedService();
        ServiceController<SnoozeService> service = Robolectric.buildService(SnoozeService.class, snooze).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification countdown = shadowOf(notifications).getNotification(1001);
        // Before the cancel, the AlarmService started by ring() is still running.
        assertFalse(shadowOf(alarmService.get()).isStoppedBySelf());
        // The first action on the countdown notification cancels the snooze; that must remove the
        // notification and stop both services.
        countdown.actions[0].actionIntent.send();
        LaunchApp.settle();
        assertNull(shadowOf(notifications).getNotification(1001));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue("the alarm ends with its snooze", shadowOf(alarmService.get()).isStoppedBySelf());
        // Six minutes, past the 5-minute delay, pass without any activity being launched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertNull(shadowOf((android.app.Application) app).getNextStartedActivity());
    }

    @Test
    public void aSnoozeStartedAgainCountsFromItsNewDelayAndAStoppedOneNeverRings() throws Exception {
        // Built directly with no stored alarm; alarmId 1 only labels the intent.
        Intent snooze = new Intent(app, SnoozeService.class).putExtra("snoozeDelay", 60000).putExtra("alarmId", 1L);
        ServiceController<SnoozeService> service = Robolectric.buildService(SnoozeService.class, snooze).create().startCommand(0, 1);
        // A second start with a 5-minute delay replaces the 1-minute one, so nothing rings at 61 s
        // and the notification shows 3 minutes left.
        service.withIntent(new Intent(snooze).putExtra("snoozeDelay", 5 * 60000)).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull(shadowOf((android.app.Application) app).getNextStartedActivity());
        Notification countdown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
        assertTrue(shadowOf(countdown).getContentText().toString().startsWith("3 minutes"));
        // Destroying the service must drop its pending countdown, so five more minutes start no
        // activity.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertNull(shadowOf((android.app.Application) app).getNextStartedActivity());
    }

    @Test
    public void theRingingDialogStaysThroughARotation() throws Exception {
        Alarm alarm = schedule(alarm("content://media/internal/audio/media/3"));
        // Opened directly with an alarmId extra rather than through ring(), so no AlarmService is
        // involved.
        org.robolectric.android.controller.ActivityController<AlertActivity> screen = Robolectric.buildActivity(AlertActivity.class,
                new Intent(app, AlertActivity.class).putExtra("alarmId", alarm.getId())).setup();
        LaunchApp.settle();
        Object dialog = screen.get().getSupportFragmentManager().findFragmentByTag("RetainedFragment");
        assertNotNull(dialog);
        screen.recreate();
        LaunchApp.settle();
        // The very same fragment instance survives recreate, and its view is rebuilt with the
        // dismiss button.
        assertSame(dialog, screen.get().getSupportFragmentManager().findFragmentByTag("RetainedFragment"));
        assertNotNull(dialogView(screen.get()).findViewById(R.id.dismissButton));
    }

    /**
     * Sends ten linear-acceleration events 100 ms apart, alternating +strength and −strength on x,
     * then idles the main looper. A sensor of that type must be added first, or get(0) throws.
     */
    private void shake(float strength) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensors.getSensorList(Sensor.TYPE_LINEAR_ACCELERATION).get(0);
        for (int i = 0; i < 10; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                    .setTimestamp(SystemClock.elapsedRealtimeNanos() + i * 100_000_000L)
                    .setValues(new float[]{i % 2 == 0 ? strength : -strength, 0, 0}).build());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shakingSnoozesWhileWeakMovesDoNot() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Added before ring(), so that a linear-acceleration sensor exists when the alert looks
        // for one.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION));
        Alarm alarm = alarm("content://media/internal/audio/media/3");
        alarm.setShakeToSnooze(true);
        AlertActivity alert = ring(schedule(alarm));
        // Swings of 9 leave the alert open while swings of 20 snooze it, which starts
        // SnoozeService; the threshold lies between the two.
        shake(9f);
        assertFalse(alert.isFinishing());
        shake(20f);
        assertTrue(alert.isFinishing());
        assertEquals(SnoozeService.class.getName(), shadowOf((android.app.Application) app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void previewActsAsDismissAndLeavesTheStoredAlarm() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION));
        Alarm copy = alarm("content://media/internal/audio/media/3");
        copy.setShakeToSnooze(true);
        copy.setSnoozeEnabled(true);
        // Stored with createAlarm rather than createAndSchedule, so the alarm is never scheduled.
        handler.createAlarm(copy, null);
        LaunchApp.idle();
        for (boolean byShake : new boolean[]{false, true}) {
            // The prreview extra opens the screen as a preview; each snooze path, button or shake,
            // then only finishes with the alarm id as result and starts no SnoozeService.
            AlertActivity alert = open(new Intent(app, AlertActivity.class).putExtra("alarmId", copy.getId()).putExtra("prreview", true));
            if (byShake) shake(20f);
            else LaunchApp.click(dialogView(alert).findViewById(R.id.snoozeButton));
            assertTrue(alert.isFinishing());
            assertEquals(copy.getId(), (Long) shadowOf(alert).getResultIntent().getSerializableExtra("alarmId"));
            assertNull(shadowOf((android.app.Application) app).getNextStartedService());
        }
        // The stored alarm is left as it was: still disabled and with an alarm time of 0.
        Alarm stored = handler.getAlarm(copy.getId());
        assertFalse(stored.getEnabled());
        assertEquals(0, stored.getAlarmDateTime());
    }
}
