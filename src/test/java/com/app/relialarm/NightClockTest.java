/*
 * Robolectric tests drive the night clock screen from start to finish. Each test clears static
 * state and picks up the default SharedPreferences in setUp, then seeds preferences or alarms and
 * launches through LaunchApp. It then clicks views, sends broadcasts and advances the paused main
 * looper before asserting on views, stored preferences and started intents. Preferences written
 * before a launch shape what the screen shows. Preferences written by clicks are read back to
 * prove the choice was kept. Delayed behaviour, such as the controls hiding again, is checked by
 * idling the looper for a set duration rather than by sleeping.
 */
package com.app.relialarm;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.activity.MainActivity;
import com.app.relialarm.activity.NightClockActivity;
import com.app.relialarm.model.Alarm;
import com.app.relialarm.utils.FontCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fixed qualifiers give every test the same screen size and density, so pixel values such as
 * the clock's top margin asserted below come out the same on each run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NightClockTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Static state is cleared before the application and preferences are fetched, so nothing
        // an earlier test left behind carries into this one.
        LaunchApp.resetStatics();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private NightClockActivity startInNightMode() throws Exception {
        // The cast fails with a ClassCastException if a launch with startup_mode set ends on any
        // activity other than the night clock.
        return (NightClockActivity) LaunchApp.launch("startup_mode=true");
    }

    private static TextView text(NightClockActivity night, int id) {
        return night.findViewById(id);
    }

    @Test
    public void opensWithTheClockTheNextAlarmAndTheFirstSettingsSheet() throws Exception {
        // displaycolour holds a colour resource id, not a colour value, which is why the assertion
        // below resolves R.color.color3 through the resources before comparing.
        prefs.edit().putInt("displaycolour", R.color.color3).putString("font", "montserrat.otf").commit();
        Alarm alarm = new Alarm();
        alarm.setHourOfDay(6);
        alarm.setMinute(10);
        AlarmHandler.getInstance(app).createAndSchedule(alarm, null);
        // Idling after scheduling lets queued work finish before the launch, so the next-alarm
        // label can show the 6:10 alarm.
        LaunchApp.idle();
        NightClockActivity night = startInNightMode();
        TextView time = text(night, R.id.txtTime);
        assertEquals(app.getResources().getColor(R.color.color3), time.getCurrentTextColor());
        assertSame(FontCache.getTypeface(app, "montserrat.otf"), time.getTypeface());
        // startsWith rather than equals allows for text after the time in the label.
        assertTrue(text(night, R.id.nextAlarmTimeTextView).getText().toString().startsWith("6:10"));
        // The settings sheet is open on this launch because launch_mode_complete is still unset;
        // closing it below stores that flag.
        assertEquals(View.VISIBLE, night.findViewById(R.id.settingsHolder).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LaunchApp.idle();
        app.sendBroadcast(new Intent("com.app.relialarm.action.ALARM_UPDATED").putExtra("aType", 0));
        // Blanking the time first proves the TIME_TICK handler rewrote it; a time already on
        // screen would otherwise pass the pattern check.
        time.setText("--:--");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        LaunchApp.settle();
        // After the ALARM_UPDATED broadcast with aType 0, the next-alarm label is expected to hold
        // the none text even though the 6:10 alarm was scheduled earlier.
        assertEquals(app.getString(R.string.alarm_none), text(night, R.id.nextAlarmTimeTextView).getText().toString());
        // The pattern allows an optional leading space and one or two hour digits, so " 6:10" and
        // "12:05" both match while "--:--" does not.
        assertTrue(time.getText().toString().matches(" ?\\d{1,2}:\\d{2}"));

        LaunchApp.click(night.findViewById(R.id.closeSettings));
        assertTrue(prefs.getBoolean("launch_mode_complete", false));
        // The second launch starts with launch_mode_complete already stored by the close above, so
        // the bottom sheet stays hidden.
        night = startInNightMode();
        assertEquals(View.GONE, night.findViewById(R.id.bottomSheet).getVisibility());
    }

    @Test
    public void tappingTheSpaceShowsTheControlsForFiveSecondsAndSpeaks() throws Exception {
        prefs.edit().putBoolean("launch_mode_complete", true).commit();
        NightClockActivity night = startInNightMode();
        // Six seconds of idle time let the controls hide on their own first, so the tap below has
        // something to reveal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, night.findViewById(R.id.alarmsbutton).getVisibility());
        View clock = night.findViewById(R.id.clockView);
        ((android.widget.RelativeLayout.LayoutParams) clock.getLayoutParams()).topMargin = 500;
        LaunchApp.click(night.findViewById(R.id.tapSpace));
        assertEquals(View.VISIBLE, night.findViewById(R.id.alarmsbutton).getVisibility());
        assertEquals(View.VISIBLE, night.findViewById(R.id.alarmView).getVisibility());
        assertEquals(168, ((android.widget.RelativeLayout.LayoutParams) clock.getLayoutParams()).topMargin);
        // The first fragment is read for its tts field; a non-null last spoken text shows that the
        // tap made the clock speak.
        Fragment fragment = night.getSupportFragmentManager().getFragments().get(0);
        assertNotNull(shadowOf((TextToSpeech) LaunchApp.field(fragment, "tts")).getLastSpokenText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Idling another six seconds hides the alarms button again, which shows the reveal is
        // timed and not a toggle.
        assertEquals(View.GONE, night.findViewById(R.id.alarmsbutton).getVisibility());
    }

    @Test
    public void settingsSheetPanelsStoreTheirChoices() throws Exception {
        // launch_mode_complete is not set, so the settings sheet and its panel buttons are on
        // screen.
        NightClockActivity night = startInNightMode();
        LaunchApp.click(night.findViewById(R.id.colorButton));
        assertEquals(View.VISIBLE, night.findViewById(R.id.colourHolder).getVisibility());
        LaunchApp.click(night.findViewById(R.id.colour7));
        assertEquals(R.color.color7, prefs.getInt("displaycolour", 0));
        // The colour choice is stored as a resource id and recolours the time at once, with no
        // relaunch.
        assertEquals(app.getResources().getColor(R.color.color7), text(night, R.id.txtTime).getCurrentTextColor());

        LaunchApp.click(night.findViewById(R.id.styleButton));
        assertEquals(View.VISIBLE, night.findViewById(R.id.styleHolder).getVisibility());
        LaunchApp.click(night.findViewById(R.id.theme1));
        assertSame(FontCache.getTypeface(app, "retro"), text(night, R.id.txtTime).getTypeface());
        assertEquals(View.VISIBLE, night.findViewById(R.id.unlitSegmentIntensity).getVisibility());
        // theme1 swaps the preview font and shows the unlit-segment bar, but the theme index is
        // stored only when saveStyle is clicked.
        LaunchApp.click(night.findViewById(R.id.saveStyle));
        assertEquals(1, prefs.getInt("theme", 0));
        // Picking theme0 after the save changes the preview font and hides the unlit-segment bar
        // again.
        LaunchApp.click(night.findViewById(R.id.theme0));
        assertSame(FontCache.getTypeface(app, "montserrat"), text(night, R.id.txtTime).getTypeface());
        assertEquals(View.GONE, night.findViewById(R.id.unlitSegmentIntensity).getVisibility());

        ((SeekBar) night.findViewById(R.id.clockSize)).setProgress(20);
        // setProgress alone fires the change listener, so no touch is needed, and the clock size
        // is stored as the raw progress.
        assertEquals(20, prefs.getInt("clocksize", 0));
        ((SeekBar) night.findViewById(R.id.unlitSegmentIntensity)).setProgress(60);
        assertEquals(60, prefs.getInt("7_nightUnlitSegmentIntensity", 0));
        // The unlit-segment progress sets the alpha of the background digits; the test pins a
        // progress of 60 to an alpha of 0.2.
        assertEquals(0.2f, text(night, R.id.txtTimeBG).getAlpha(), 0.01f);

        LaunchApp.click(night.findViewById(R.id.settingButton));
        assertEquals(View.VISIBLE, night.findViewById(R.id.settingHolder).getVisibility());
        ((SeekBar) night.findViewById(R.id.brightness)).setProgress(30);
        assertEquals(30, prefs.getInt("brightness", 0));
        // The window's screenBrightness follows the brightness progress as a fraction: 30 gives
        // 0.3.
        assertEquals(0.3f, night.getWindow().getAttributes().screenBrightness, 0.01f);
        ((SeekBar) night.findViewById(R.id.clockBrightness)).setProgress(4);
        // Clock brightness is not stored as raw progress: a progress of 4 is stored as 10.
        assertEquals(10, prefs.getInt("clockbrightness", 0));
        // Each switch is tapped once; the assertions below show speaking clock and antiburn start
        // on and auto start starts off.
        for (int id : new int[]{R.id.talkingClockSwitch, R.id.antiburnSwitch, R.id.autoStartSwitch}) {
            LaunchApp.click(night.findViewById(id));
        }
        assertFalse(prefs.getBoolean("7_speakingClock", true));
        assertFalse(prefs.getBoolean("8_antiburn", true));
        assertTrue(prefs.getBoolean("7_autoStart", false));
        LaunchApp.click(night.findViewById(R.id.donotDisturbSwitch));
        // Without notification policy access, the do-not-disturb switch opens the system access
        // settings and leaves 7_settings_silencedevice false. Only a tap after access is granted
        // stores true.
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(night).getNextStartedActivity().getAction());
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        assertFalse(prefs.getBoolean("7_settings_silencedevice", true));
        LaunchApp.click(night.findViewById(R.id.donotDisturbSwitch));
        assertTrue(prefs.getBoolean("7_settings_silencedevice", false));

        LaunchApp.click(night.findViewById(R.id.nightlightbutton));
        assertEquals(View.VISIBLE, night.findViewById(R.id.nightLight).getVisibility());
        LaunchApp.click(night.findViewById(R.id.nightlightbutton));
        // The second tap hides the night light only after time passes, hence the second of idling
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, night.findViewById(R.id.nightLight).getVisibility());
    }

    @Test
    public void doNotDisturbGivesTheUsersRingerModeBack() throws Exception {
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        // With policy access granted and silencing stored up front, the screen silences the ringer
        // as soon as it is set up.
        prefs.edit().putBoolean("launch_mode_complete", true).putBoolean("7_settings_silencedevice", true).commit();
        android.media.AudioManager audio = (android.media.AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Vibrate is the mode to be given back; it differs from silent, so a wrong restore shows
        // in the assertion.
        audio.setRingerMode(android.media.AudioManager.RINGER_MODE_VIBRATE);
        // Left and opened again while silenced, then closed.
        org.robolectric.android.controller.ActivityController<NightClockActivity> night = Robolectric.buildActivity(NightClockActivity.class).setup();
        LaunchApp.settle();
        assertEquals(android.media.AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // Resuming while already silenced must not record silent as the mode to restore, or
        // destroy would leave the ringer silent instead of vibrate.
        night.pause().resume().pause().stop().destroy();
        assertEquals(android.media.AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        // The switch turned off while silenced.
        night = Robolectric.buildActivity(NightClockActivity.class).setup();
        LaunchApp.settle();
        // Turning the switch off restores vibrate at once, without waiting for the activity to
        // end.
        LaunchApp.click(night.get().findViewById(R.id.donotDisturbSwitch));
        assertEquals(android.media.AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void alarmsButtonGoesBackOrOpensTheMainScreen() throws Exception {
        prefs.edit().putBoolean("launch_mode_complete", true).commit();
        NightClockActivity atStart = startInNightMode();
        LaunchApp.click(atStart.findViewById(R.id.tapSpace));
        LaunchApp.click(atStart.findViewById(R.id.alarmsbutton));
        // When the night clock is the start screen, the alarms button starts MainActivity with
        // showad set to true.
        Intent main = shadowOf(atStart).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("showad", false));

        // With startup_mode false the launch ends on MainActivity, whose nightClock menu item
        // yields the intent used to build the night screen below.
        MainActivity day = (MainActivity) LaunchApp.launch("day_launch_mode_complete=true,startup_mode=false");
        shadowOf(day).clickMenuItem(R.id.nightClock);
        Intent opened = shadowOf(day).getNextStartedActivity();
        // Built from the day screen's intent, this night clock's alarms button finishes the
        // activity and starts nothing, in contrast to the start-screen case above.
        NightClockActivity fromDay = Robolectric.buildActivity(NightClockActivity.class, opened).setup().get();
        LaunchApp.settle();
        LaunchApp.click(fromDay.findViewById(R.id.tapSpace));
        LaunchApp.click(fromDay.findViewById(R.id.alarmsbutton));
        assertTrue(fromDay.isFinishing());
        assertNull(shadowOf(fromDay).getNextStartedActivity());
    }
}
