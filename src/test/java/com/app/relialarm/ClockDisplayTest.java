package com.app.relialarm;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.activity.ClockDisplay;
import com.app.relialarm.activity.MainActivity;
import com.app.relialarm.activity.Preferences;
import com.app.relialarm.activity.SplashActivity;
import com.app.relialarm.activity.view.ClockView;
import com.app.relialarm.model.Alarm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockDisplayTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        LaunchApp.resetStatics();
        app = RuntimeEnvironment.getApplication();
    }

    /** As the widget's time tap opens it. */
    private ActivityController<ClockDisplay> open() throws Exception {
        // The framework's clock (android.text.format.Time) starts in 1970 under Robolectric.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ActivityController<ClockDisplay> controller = Robolectric.buildActivity(ClockDisplay.class, new Intent(app, ClockDisplay.class)).setup();
        LaunchApp.settle();
        return controller;
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithTimeDateBatteryAndNextAlarmInTheModesColours() throws Exception {
        Alarm alarm = new Alarm();
        alarm.setHourOfDay(6);
        alarm.setMinute(30);
        AlarmHandler.getInstance(app).createAndSchedule(alarm, null);
        LaunchApp.idle();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("7_timecolour", 0xFF00FF00).putInt("7_dayDisplayBrightness", 50).commit();
        ClockDisplay display = open().get();
        assertTrue((display.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        ClockView clock = display.findViewById(R.id.clockView);
        assertTrue(String.valueOf(LaunchApp.field(clock, "timeText")).matches("\\d{1,2}.\\d{2}"));
        assertEquals(AlarmHandler.getInstance(app).getAlarm(alarm.getId()).getAlarmDateTime(), (long) (Long) LaunchApp.field(clock, "alarmTime"));
        Paint digits = (Paint) LaunchApp.field(clock, "digitPaint");
        assertEquals(0x00FF00, digits.getColor() & 0xFFFFFF);
        assertEquals(0.5f, (float) LaunchApp.field(clock, "opacity"), 0.01f);

    }

    @Test
    public void tapShowsTheIconsAndSpeaksLongPressSpeaksPinchStoresTheSize() throws Exception {
        ClockDisplay display = open().get();
        ClockView clock = display.findViewById(R.id.clockView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse((boolean) LaunchApp.field(display, "iconsShowing"));
        tap(clock);
        assertTrue((boolean) LaunchApp.field(display, "iconsShowing"));
        TextToSpeech tts = (TextToSpeech) LaunchApp.field(display, "tts");
        assertTrue(shadowOf(tts).getLastSpokenText().matches("\\d{1,2} \\d{2}( [AP] M)?"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse((boolean) LaunchApp.field(display, "iconsShowing"));

        shadowOf(tts).clearLastSpokenText();
        ((ClockView.TapListener) LaunchApp.field(clock, "tapListener")).onLongTap();
        assertNotNull(shadowOf(tts).getLastSpokenText());

        ((ClockView.ScaledListener) LaunchApp.field(clock, "scaledListener")).onScaled(72);
        assertEquals(72, PreferenceManager.getDefaultSharedPreferences(app).getInt("7_displaySize", 0));
    }

    @Test
    public void iconsOpenTheirScreensAndDialogs() throws Exception {
        Alarm next = new Alarm();
        next.setHourOfDay((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 3) % 24);
        AlarmHandler.getInstance(app).createAndSchedule(next, null);
        LaunchApp.idle();
        ClockDisplay display = open().get();
        ClockView clock = display.findViewById(R.id.clockView);
        LaunchApp.click(display.findViewById(R.id.iv1));
        assertEquals(MainActivity.class.getName(), shadowOf(display).getNextStartedActivity().getComponent().getClassName());
        LaunchApp.click(display.findViewById(R.id.iv4));
        assertEquals(Preferences.class.getName(), shadowOf(display).getNextStartedActivity().getComponent().getClassName());

        // Nap timer: the 30-minute entry starts one and the clock shows it; a second tap asks and
        // cancels it, and the clock shows the stored alarm again.
        LaunchApp.click(display.findViewById(R.id.iv3));
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(list).clickOnItem(1);
        LaunchApp.settle();
        Alarm timer = ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao().loadAll().get(1);
        assertEquals(2, timer.getType());
        assertEquals(30 * 60_000L, timer.getAlarmDateTime() - System.currentTimeMillis(), 5_000);
        assertEquals(timer.getAlarmDateTime(), (long) (Long) LaunchApp.field(clock, "alarmTime"));
        LaunchApp.click(display.findViewById(R.id.iv3));
        LaunchApp.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        LaunchApp.settle();
        assertEquals(1, ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao().loadAll().size());
        assertEquals(AlarmHandler.getInstance(app).getAlarm(next.getId()).getAlarmDateTime(), (long) (Long) LaunchApp.field(clock, "alarmTime"));
        // A nap removed elsewhere (its notification's cancel) still leaves the clock refreshed by Yes.
        LaunchApp.click(display.findViewById(R.id.iv3));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        LaunchApp.settle();
        AlarmHandler.getInstance(app).deleteAlarmByIdAsync(ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao().loadAll().get(1).getId(), null);
        LaunchApp.settle();
        LaunchApp.click(display.findViewById(R.id.iv3));
        LaunchApp.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(AlarmHandler.getInstance(app).getAlarm(next.getId()).getAlarmDateTime(), (long) (Long) LaunchApp.field(clock, "alarmTime"));

        // Volume: the speaking clock's volume of the current mode.
        LaunchApp.click(display.findViewById(R.id.iv5));
        AlertDialog volume = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) volume.findViewById(R.id.volume)).setProgress(4);
        LaunchApp.click(volume.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(app).getInt("7_dayVolume", 0));

        // Mode: toggles with a toast; a long press opens the brightness dialog.
        LaunchApp.click(display.findViewById(R.id.iv6));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("daytimeon", true));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.message_daynight_nightmode)));
        display.findViewById(R.id.iv6).performLongClick();
        AlertDialog brightness = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) brightness.findViewById(R.id.screenBrightness)).setProgress(20);
        ((SeekBar) brightness.findViewById(R.id.displayUnlitSegment)).setProgress(40);
        LaunchApp.click(brightness.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(20, PreferenceManager.getDefaultSharedPreferences(app).getInt("7_nightScreenBrightness", 0));
        assertEquals(40, PreferenceManager.getDefaultSharedPreferences(app).getInt("7_nightUnlitSegmentIntensity", 0));
        assertEquals(0.2f, display.getWindow().getAttributes().screenBrightness, 0.01f);

        // Night mode's extra icon shows and lights the night light; the nap timer keeps its picture.
        assertEquals(R.drawable.ic_nightlight, shadowOf(((ImageView) display.findViewById(R.id.iv2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_timer, shadowOf(((ImageView) display.findViewById(R.id.iv3)).getDrawable()).getCreatedFromResId());
        LaunchApp.click(display.findViewById(R.id.iv2));
        assertEquals(app.getResources().getColor(R.color.nightlight), ((ColorDrawable) display.findViewById(R.id.displayframe).getBackground()).getColor());

        // Day mode's extra icon: the store dialog, or the stopwatch once it is installed.
        LaunchApp.click(display.findViewById(R.id.iv6));
        LaunchApp.click(display.findViewById(R.id.iv2));
        AlertDialog store = (AlertDialog) ShadowDialog.getLatestDialog();
        LaunchApp.click(store.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("market://details?id=com.zabamobile.sportstimerfree", shadowOf(display).getNextStartedActivity().getDataString());
        PackageInfo stopwatch = new PackageInfo();
        stopwatch.packageName = "com.zabamobile.sportstimerfree";
        shadowOf(app.getPackageManager()).installPackage(stopwatch);
        LaunchApp.click(display.findViewById(R.id.iv2));
        assertEquals("com.zabamobile.stopwatch.action.LAUNCH", shadowOf(display).getNextStartedActivity().getAction());
    }

    @Test
    public void brightnessDialogInDayModeKeepsTheDayUnlitSetting() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("7_dayUnlitSegmentIntensity", 60).commit();
        ClockDisplay display = open().get();
        display.findViewById(R.id.iv6).performLongClick();
        AlertDialog brightness = (AlertDialog) ShadowDialog.getLatestDialog();
        LaunchApp.click(brightness.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(60, PreferenceManager.getDefaultSharedPreferences(app).getInt("7_dayUnlitSegmentIntensity", 0));
    }

    @Test
    public void silencesTheRingerWhileShowing() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("7_settings_silencedevice", true).commit();
        ActivityController<ClockDisplay> controller = open();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        controller.pause().stop().destroy();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void chargerStartsTheAppAndUnpluggingClosesTheClock() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("7_autoStart", true).putBoolean("7_autoStop", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        LaunchApp.settle();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ClockDisplay display = open().get();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        LaunchApp.settle();
        assertTrue(display.isFinishing());
    }
}
