/*
 * Robolectric tests cover the day clock in MainActivity, its first-launch settings panel and the
 * alarm settings screen. A test either schedules an alarm and seeds a sticky battery broadcast
 * before launching, or clicks through a panel and reads stored preferences, window colours and
 * views back. The first-launch panel writes day-side keys as the user picks. Only the positive
 * answer of the dialog shown on close copies them onto the night display keys. The alarm settings
 * tests feed picker results and permission answers back into the activity, then reopen it to check
 * each switch is restored from preferences.
 */
package com.app.relialarm;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andronicus.cutealarmclock.R;
import com.app.relialarm.activity.AdvancedSettingsActivity;
import com.app.relialarm.activity.MainActivity;
import com.app.relialarm.fragment.AlarmListFragment;
import com.app.relialarm.model.Alarm;
import com.app.relialarm.preference.PreferenceHelper;
import com.app.relialarm.utils.ColourUtils;
import com.app.relialarm.utils.FontCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        LaunchApp.resetStatics();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void dayClockShowsItsFontTheNextAlarmAndTheBatteryAndTicks() throws Exception {
        Alarm alarm = new Alarm();
        alarm.setHourOfDay(7);
        alarm.setMinute(15);
        AlarmHandler.getInstance(app).createAndSchedule(alarm, null);
        LaunchApp.idle();
        // The battery broadcast is sticky, so the screen receives it on registering at launch:
        // level 45 of scale 50 gives 90.0%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        MainActivity main = (MainActivity) LaunchApp.launch("day_launch_mode_complete=true,font=five.ttf");
        TextView time = main.findViewById(R.id.txtTime);
        assertSame(FontCache.getTypeface(app, "five.ttf"), time.getTypeface());
        // The size comes from the alarmlist_retro_font_size dimension when the font is five.ttf.
        assertEquals(app.getResources().getDimension(R.dimen.alarmlist_retro_font_size), time.getTextSize(), 0.1);
        assertTrue(text(main, R.id.nextAlarmTimeTextView).startsWith("7:15"));
        assertFalse(text(main, R.id.timeTillNextAlarmTextView).isEmpty());
        assertEquals("90.0%", text(main, R.id.batteryLevelTextView));

        time.setText("--:--");
        // The clock widget's service listens too; the clock still hears its own news.
        Robolectric.buildService(com.app.relialarm.service.ClockWidgetService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // Here ALARM_UPDATED with aType 0 empties both labels, where the night screen shows the
        // none text instead.
        app.sendBroadcast(new Intent("com.app.relialarm.action.ALARM_UPDATED").putExtra("aType", 0));
        LaunchApp.settle();
        assertTrue(time.getText().toString().matches(" ?\\d{1,2}:\\d{2}"));
        assertEquals("", text(main, R.id.nextAlarmTimeTextView));
        assertEquals("", text(main, R.id.timeTillNextAlarmTextView));

        // The seconds tick once a second, after the clock left the window and came back and
        // after a second start.
        com.app.relialarm.view.ClockView clock = main.findViewById(R.id.clockView);
        android.view.ViewGroup parent = (android.view.ViewGroup) clock.getParent();
        parent.removeView(clock);
        parent.addView(clock);
        // A doubled ticker would add 2 each second and a stopped one would add 0; both would fail
        // the +1 check below.
        clock.setSecondsEnabled(true);
        clock.setSecondsEnabled(true);
        // Idling first runs pending posts, so before holds the value currently shown.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView seconds = clock.findViewById(R.id.txtSeconds);
        int before = Integer.parseInt(seconds.getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Modulo 60 lets the check pass when the seconds wrap from 59 to 0.
        assertEquals((before + 1) % 60, Integer.parseInt(seconds.getText().toString()));
    }

    @Test
    public void firstLaunchPanelRecoloursStoresAndCopiesToTheDisplayOnClose() throws Exception {
        // day_launch_mode_complete is unset, so the first-launch panel shows; theme=1 selects
        // spinner position 1.
        MainActivity main = (MainActivity) LaunchApp.launch("font=five.ttf,theme=1");
        Spinner fonts = main.findViewById(R.id.themeList);
        assertEquals(1, fonts.getSelectedItemPosition());

        LaunchApp.click(main.findViewById(R.id.colorButton));
        assertEquals(View.VISIBLE, main.findViewById(R.id.colourHolder).getVisibility());
        LaunchApp.click(main.findViewById(R.id.colour5));
        ((SeekBar) main.findViewById(R.id.colourStrength)).setProgress(10);
        // The colour is stored as its resource id; colour strength progress 10 is stored as 30.
        LaunchApp.settle();
        assertEquals(R.color.color5, prefs.getInt("daycolour", 0));
        assertEquals(30, prefs.getInt("daycolourstrength", 0));
        // The expected status bar colour is colour5 dimmed by 0.3, then dimmed again by 0.8.
        int colour = ColourUtils.dimColour(app.getResources().getColor(R.color.color5), 0.3f);
        assertEquals(ColourUtils.dimColour(colour, 0.8f), main.getWindow().getStatusBarColor());
        assertEquals("five.ttf", prefs.getString("font", ""));
        // Choosing a colour leaves the stored font and the spinner position unchanged.
        assertEquals(1, fonts.getSelectedItemPosition());

        ((SeekBar) main.findViewById(R.id.unlitSegmentIntensity)).setProgress(60);
        assertEquals(60, prefs.getInt("7_dayUnlitSegmentIntensity", 0));
        // As on the night screen, progress 60 gives the background digits an alpha of 0.2.
        assertEquals(0.2f, main.findViewById(R.id.txtTimeBG).getAlpha(), 0.001);
        LaunchApp.click(main.findViewById(R.id.styleButton));
        LaunchApp.click(main.findViewById(R.id.saveStyle));
        assertEquals("saving the style keeps the stored one", 1, prefs.getInt("theme", 0));

        fonts.setSelection(2);
        // settle lets the spinner's selection listener run before the font is checked.
        LaunchApp.settle();
        assertEquals("montserrat.otf", prefs.getString("font", ""));
        assertSame(FontCache.getTypeface(app, "montserrat.otf"), ((TextView) main.findViewById(R.id.txtTime)).getTypeface());

        LaunchApp.click(main.findViewById(R.id.settingButton));
        LaunchApp.click(main.findViewById(R.id.startNightModeSwitch));
        LaunchApp.click(main.findViewById(R.id.autoStartSwitch));
        // Both switches store their preferences at the click.
        assertTrue(prefs.getBoolean("startup_mode", false));
        assertTrue(prefs.getBoolean("7_autoStart", false));

        LaunchApp.click(main.findViewById(R.id.closeSettings));
        // Closing stores the flag and shows a MaterialDialog. Its positive button copies the day
        // picks onto the night keys: the colour id into displaycolour, strength 30 into
        // clockbrightness, unlit 60 into the night key and the font into 7_timefont. The resolved
        // colour value, not the id, goes into 7_timecolour.
        assertTrue(prefs.getBoolean("day_launch_mode_complete", false));
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        LaunchApp.click(ask.getActionButton(DialogAction.POSITIVE));
        LaunchApp.settle();
        assertEquals(R.color.color5, prefs.getInt("displaycolour", 0));
        assertEquals(30, prefs.getInt("clockbrightness", 0));
        assertEquals(60, prefs.getInt("7_nightUnlitSegmentIntensity", 0));
        assertEquals("montserrat.otf", prefs.getString("7_timefont", ""));
        assertEquals(app.getResources().getColor(R.color.color5), prefs.getInt("7_timecolour", 0));
        // After the dialog, the content container holds the alarm list.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_container) instanceof AlarmListFragment);
        // The first two days after install ask for no rating.
        assertEquals(View.GONE, main.findViewById(R.id.ratingHolder).getVisibility());
    }

    private AdvancedSettingsActivity openAlarmSettings() throws Exception {
        MainActivity main = (MainActivity) LaunchApp.launch("day_launch_mode_complete=true");
        shadowOf(main).clickMenuItem(R.id.alarmSettings);
        // The screen is built from the intent that the alarmSettings menu item started.
        AdvancedSettingsActivity screen = Robolectric.buildActivity(AdvancedSettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        LaunchApp.settle();
        return screen;
    }

    @Test
    public void alarmSettingsStoreTheSoundAndSwitchesAndShowThemOnReopening() throws Exception {
        Robolectric.setupContentProvider(AlarmEditorTest.Media.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AdvancedSettingsActivity screen = openAlarmSettings();
        // The default sound has no title row here.
        assertEquals("Default Ringtone", text(screen, R.id.defaultSoundTextView));

        LaunchApp.click(screen.findViewById(R.id.defaultSoundHolder));
        LaunchApp.click(screen.findViewById(R.id.ringtoneSelection));
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // receiveResult delivers the picked URI as an activity result; the URI is stored as
        // defaultSound and the label shows its title.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        LaunchApp.settle();
        assertEquals(tone.toString(), new PreferenceHelper(app).getString("defaultSound", ""));
        assertEquals("Morning Song", text(screen, R.id.defaultSoundTextView));

        LaunchApp.click(screen.findViewById(R.id.musicSelection));
        Intent music = shadowOf(screen).getNextStartedActivity();
        Uri track = Uri.parse("content://media/external/audio/media/42");
        // A music pick returns its URI as the intent data and overwrites the same defaultSound
        // key.
        shadowOf(screen).receiveResult(music, Activity.RESULT_OK, new Intent().setData(track).putExtra("title", "Morning Song"));
        assertEquals(track.toString(), new PreferenceHelper(app).getString("defaultSound", ""));

        LaunchApp.click(screen.findViewById(R.id.enableWeatherSwitch));
        // Turning weather on first asks for fine location; the test grants it and replays the
        // answer with the recorded request code.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        for (int id : new int[]{R.id.showWeatherInNotificationsSwitch, R.id.nightclockSwitch, R.id.autoStartSwitch, R.id.autoStopSwitch}) {
            LaunchApp.click(screen.findViewById(id));
        }
        assertTrue(prefs.getBoolean("weatherAlarm", false));
        assertTrue(prefs.getBoolean("weatherInNotification", false));
        // All three switches were stored by their clicks.
        assertTrue(prefs.getBoolean("startup_mode", false) && prefs.getBoolean("7_autoStart", false) && prefs.getBoolean("7_autoStop", false));

        shadowOf(screen).clickMenuItem(android.R.id.home);
        // The home item finishes the screen. A new instance built with no intent must read all
        // five switches back as checked.
        assertTrue(screen.isFinishing());
        screen = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
        LaunchApp.settle();
        for (int id : new int[]{R.id.enableWeatherSwitch, R.id.showWeatherInNotificationsSwitch, R.id.nightclockSwitch, R.id.autoStartSwitch, R.id.autoStopSwitch}) {
            assertTrue(((SwitchCompat) screen.findViewById(id)).isChecked());
        }
    }

    @Test
    public void deniedLocationTurnsTheWeatherSwitchBackOff() throws Exception {
        AdvancedSettingsActivity screen = openAlarmSettings();
        SwitchCompat weather = screen.findViewById(R.id.enableWeatherSwitch);
        LaunchApp.click(weather);
        // The switch is checked as soon as it is clicked, before the permission answer arrives.
        assertTrue(weather.isChecked());
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denied answer turns the switch back off and leaves weatherAlarm false.
        assertFalse(weather.isChecked());
        assertFalse(prefs.getBoolean("weatherAlarm", false));
    }
}
