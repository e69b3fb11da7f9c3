/*
 * Robolectric tests that drive the alarm editor from the main screen, then check what ends up in
 * storage, in the alarm manager's schedule, in shared preferences and in sent broadcasts. A small
 * content provider stands in for the media store so the sound pickers find one track. Most tests
 * open the editor through openEditor, set the time through the latest dialog, press save, and read
 * the single stored alarm with stored(). Tests that store a second alarm remove the first one
 * beforehand, because stored() asserts exactly one row.
 */
package com.app.relialarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.activity.AlarmActivity;
import com.app.relialarm.activity.AlertActivity;
import com.app.relialarm.activity.LocalSoundPickerActivity;
import com.app.relialarm.activity.MainActivity;
import com.app.relialarm.activity.MusicPickerActivity;
import com.app.relialarm.model.Alarm;
import com.app.relialarm.receiver.AlarmAlertReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmEditorTest {
    /**
     * The Robolectric application, used for system services, preferences and broadcasts.
     */
    private Context app;
    /**
     * Its shadow lists every scheduled alarm with its trigger time and PendingIntent.
     */
    private AlarmManager alarmManager;

    /** The media store as the pickers query it: one track. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Builds one row in the order of the requested projection, so any projection gets matching
         * columns. Names missing from the map come back null; the selection, arguments and sort
         * order are ignored.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            java.util.Map<String, Object> track = new java.util.HashMap<>();
            // The _ID 42 is the id the music test taps and expects at the end of the stored Uri.
            track.put(MediaStore.Audio.Media._ID, 42L);
            track.put(MediaStore.Audio.Media.ARTIST, "Band");
            track.put(MediaStore.Audio.Media.TITLE, "Morning Song");
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) row[i] = track.get(projection[i]);
            cursor.addRow(row);
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return uri; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // Runs before anything touches the application, so each test starts from LaunchApp's reset
        // state.
        LaunchApp.resetStatics();
        app = RuntimeEnvironment.getApplication();
        alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Every media source reports a one-hour duration (3600_000 ms) with no preparation delay,
        // so players can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600_000, 0));
        // Granted so the pickers may query external audio.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // "media" is the MediaStore authority, so the app's media queries, including the ringtone
        // title lookup, reach the Media provider above.
        Robolectric.setupContentProvider(Media.class, "media");
    }

    /** The main screen's add button or card, then the editor it opens. */
    private AlarmActivity openEditor(int buttonId, Alarm existing) throws Exception {
        // With "day_launch_mode_complete" true, MainActivity puts the alarm list in the content
        // area, which holds the add buttons and alarm cards.
        MainActivity main = (MainActivity) LaunchApp.launch("day_launch_mode_complete=true");
        // The buttonId counts only when no alarm exists; callers editing an alarm pass 0.
        if (existing == null) {
            LaunchApp.click(main.findViewById(buttonId));
        } else {
            RecyclerView recycler = main.findViewById(R.id.recycler);
            // Measuring and laying out at 800 by 2000 px creates the card views, so child 0 exists
            // to be clicked.
            recycler.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            recycler.layout(0, 0, 800, 2000);
            LaunchApp.click(recycler.getChildAt(0).findViewById(R.id.cardviewHolder));
        }
        // Robolectric only records the started intent, so the editor is built from it here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        AlarmActivity editor = Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();
        LaunchApp.settle();
        return editor;
    }

    /**
     * Acts on the latest dialog, so the caller must make sure a time picker is the newest dialog.
     */
    private static void setTime(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        LaunchApp.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * The month is 0-based, as Calendar.MONTH gives it.
     */
    private static void setDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        LaunchApp.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static Alarm stored() {
        // Asserting exactly one row also catches a save that created a duplicate instead of
        // updating.
        List<Alarm> all = ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao().loadAll();
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static Calendar at(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        return c;
    }

    /**
     * A 6:45 alarm with a nine-minute snooze and the system alarm sound. The idle and settle calls
     * let the scheduling work finish before the test reads it.
     */
    private Alarm existingAlarm(String label) throws Exception {
        Alarm alarm = new Alarm();
        alarm.setHourOfDay(6);
        alarm.setMinute(45);
        alarm.setLabel(label);
        alarm.setSnoozeTime(9);
        alarm.setSoundUri("content://settings/system/alarm_alert");
        // A null observer means nothing is notified. The alarm object passed in is read afterwards
        // for its id and next time.
        AlarmHandler.getInstance(app).createAndSchedule(alarm, null);
        LaunchApp.idle();
        LaunchApp.settle();
        return alarm;
    }

    @Test
    public void newOneTimeAlarmIsStoredAndScheduled() throws Exception {
        // A new alarm's editor opens on a time picker, so setTime can answer it at once.
        AlarmActivity editor = openEditor(R.id.fab_normal_alarm, null);
        setTime(5, 40);
        LaunchApp.click(editor.findViewById(R.id.saveButton));
        // Two seconds of main-looper time run delayed work left after saving.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Alarm alarm = stored();
        assertTrue(alarm.getEnabled());
        Calendar next = at(alarm.getAlarmDateTime());
        assertEquals(5, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(40, next.get(Calendar.MINUTE));
        // A one-time 5:40 alarm must land within the next 24 hours, either later today or
        // tomorrow.
        assertTrue(alarm.getAlarmDateTime() > System.currentTimeMillis());
        assertTrue(alarm.getAlarmDateTime() - System.currentTimeMillis() <= 24 * 3600 * 1000L);

        ShadowAlarmManager.ScheduledAlarm exact = shadowOf(alarmManager).getNextScheduledAlarm();
        Intent alert = null;
        // Only the ALERT PendingIntent is checked for its receiver, alarm id and trigger time;
        // other scheduled entries are skipped.
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf(alarmManager).getScheduledAlarms()) {
            Intent saved = shadowOf(scheduled.operation).getSavedIntent();
            if ("com.app.relialarm.action.ALERT".equals(saved.getAction())) {
                alert = saved;
                assertEquals(alarm.getAlarmDateTime(), scheduled.triggerAtTime);
            }
        }
        assertNotNull(exact);
        assertEquals(AlarmAlertReceiver.class.getName(), alert.getComponent().getClassName());
        assertEquals((long) alarm.getId(), alert.getLongExtra("alarmId", -1));
        boolean updated = false;
        // The editor must also have broadcast ALARM_UPDATED carrying this alarm's id.
        for (Intent sent : shadowOf((android.app.Application) app).getBroadcastIntents()) {
            updated |= "com.app.relialarm.action.ALARM_UPDATED".equals(sent.getAction()) && sent.getLongExtra("alarmId", -1) == alarm.getId();
        }
        assertTrue(updated);
        // A successful save closes the editor with RESULT_OK.
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    @Test
    public void repeatingAndReminderAlarmsGetTheirNextTime() throws Exception {
        AlarmActivity editor = openEditor(R.id.fab_repeating_alarm, null);
        setTime(8, 0);
        // With only Wednesday picked, the next ring is a Wednesday at 8:00, at most seven days
        // ahead.
        LaunchApp.click(editor.findViewById(R.id.wednesdayButton));
        LaunchApp.click(editor.findViewById(R.id.saveButton));
        Alarm weekly = stored();
        Calendar next = at(weekly.getAlarmDateTime());
        assertEquals(Calendar.WEDNESDAY, next.get(Calendar.DAY_OF_WEEK));
        assertEquals(8, next.get(Calendar.HOUR_OF_DAY));
        assertTrue(weekly.getAlarmDateTime() > System.currentTimeMillis());
        assertTrue(weekly.getAlarmDateTime() - System.currentTimeMillis() <= 7 * 24 * 3600 * 1000L);
        // Removed so the reminder below is the only stored row when stored() runs.
        AlarmHandler.getInstance(app).removeAlarm(weekly);
        LaunchApp.idle();

        // The reminder date is three days from today. For example, if today is day 100 of the
        // year, the stored alarm must fall on day 103 at 18:30.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 3);
        editor = openEditor(R.id.fab_reminder, null);
        // In the reminder editor the date picker is answered first, then the time picker.
        setDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        setTime(18, 30);
        EditText label = editor.findViewById(R.id.labelEditText);
        label.setText("Dentist");
        // Pressing Done on the keyboard commits the typed label. The title still shows the
        // reminder title, not the label.
        label.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(app.getString(R.string.title_reminder), editor.getSupportActionBar().getTitle());
        LaunchApp.click(editor.findViewById(R.id.saveButton));
        Alarm reminder = stored();
        assertEquals("Dentist", reminder.getLabel());
        next = at(reminder.getAlarmDateTime());
        assertEquals(day.get(Calendar.DAY_OF_YEAR), next.get(Calendar.DAY_OF_YEAR));
        assertEquals(18, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, next.get(Calendar.MINUTE));
    }

    @Test
    public void monthlyAndYearlyAlarmsWithADateMoveOnAfterRinging() throws Exception {
        for (boolean monthly : new boolean[]{true, false}) {
            Calendar rang = Calendar.getInstance();
            // The first date lies three months (monthly) or three years (yearly) in the past, so
            // the alarm's next time must be moved forward.
            rang.add(monthly ? Calendar.MONTH : Calendar.YEAR, -3);
            Alarm alarm = new Alarm();
            alarm.setHourOfDay(7);
            alarm.setExactDate(true);
            alarm.setDayOfMonth(rang.get(Calendar.DAY_OF_MONTH));
            alarm.setMonth(rang.get(Calendar.MONTH));
            alarm.setYear(rang.get(Calendar.YEAR));
            alarm.setMonthly(monthly);
            alarm.setYearly(!monthly);
            alarm.setSoundUri("content://settings/system/alarm_alert");
            AlarmHandler handler = AlarmHandler.getInstance(app);
            handler.createAndSchedule(alarm, null);
            LaunchApp.idle();
            // Ringing moves a repeating alarm on to its next time.
            handler.toggleAlarm(handler.getAlarm(alarm.getId()));
            LaunchApp.idle();
            Alarm next = handler.getAlarm(alarm.getId());
            long ahead = next.getAlarmDateTime() - System.currentTimeMillis();
            assertTrue(ahead > 0);
            // A monthly alarm must come within 32 days and a yearly one within 366, on the same
            // day of the month as the first date.
            assertTrue(ahead <= (monthly ? 32L : 366L) * 24 * 3600 * 1000);
            assertEquals(rang.get(Calendar.DAY_OF_MONTH), at(next.getAlarmDateTime()).get(Calendar.DAY_OF_MONTH));
            // Removed so the next pass of the loop starts with an empty store.
            handler.removeAlarm(next);
            LaunchApp.idle();
        }
    }

    @Test
    public void eachStatusBarAlarmIconOpensItsOwnAlarm() throws Exception {
        existingAlarm("one");
        existingAlarm("two");
        int alerts = 0;
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf(alarmManager).getScheduledAlarms()) {
            Intent alert = shadowOf(scheduled.operation).getSavedIntent();
            if (!"com.app.relialarm.action.ALERT".equals(alert.getAction())) continue;
            alerts++;
            // The show intent of each alarm-clock entry must open the editor for the same alarm.
            Intent show = shadowOf(scheduled.getAlarmClockInfo().getShowIntent()).getSavedIntent();
            assertEquals(AlarmActivity.class.getName(), show.getComponent().getClassName());
            // The defaults differ (-1 and -2), so two intents both missing the extra cannot pass
            // as equal.
            assertEquals(alert.getLongExtra("alarmId", -1), show.getLongExtra("alarmId", -2));
        }
        // Two alarms give exactly two ALERT entries, one per alarm.
        assertEquals(2, alerts);
    }

    @Test
    public void editingFromTheCardLoadsSavesAndMovesTheAlarm() throws Exception {
        Alarm alarm = existingAlarm("Gym");
        long before = alarm.getAlarmDateTime();
        // Passing the alarm makes openEditor click its card instead of an add button.
        AlarmActivity editor = openEditor(0, alarm);
        assertEquals("Gym", ((TextView) editor.findViewById(R.id.labelEditText)).getText().toString());
        assertEquals("Gym", editor.getSupportActionBar().getTitle());
        // The time button shows the stored 6:45; only the start is checked, since the rest of the
        // format can vary.
        assertTrue(((TextView) editor.findViewById(R.id.timeButton)).getText().toString().startsWith("6:45"));

        LaunchApp.click(editor.findViewById(R.id.timeButton));
        setTime(6, 15);
        LaunchApp.click(editor.findViewById(R.id.saveButton));
        Alarm saved = stored();
        assertEquals(15, saved.getMinute());
        // Moving the time from 6:45 to 6:15 must change both the stored next time and the ALERT
        // trigger time.
        assertNotEquals(before, saved.getAlarmDateTime());
        boolean moved = false;
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf(alarmManager).getScheduledAlarms()) {
            moved |= "com.app.relialarm.action.ALERT".equals(shadowOf(scheduled.operation).getSavedIntent().getAction())
                    && scheduled.triggerAtTime == saved.getAlarmDateTime();
        }
        assertTrue(moved);
        // Editing leaves one enabled alarm in the stored count, so the edit neither adds nor drops
        // one.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("enabledAlarmCount", 0));
    }

    @Test
    public void labelByDialogAndTheKeyboardCallback() throws Exception {
        AlarmActivity editor = openEditor(R.id.fab_normal_alarm, null);
        setTime(7, 0);
        // The label row opens a dialog, and its positive button copies the text into both the
        // label field and the title.
        LaunchApp.click(editor.findViewById(R.id.labelHolder));
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("Swim");
        LaunchApp.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Swim", ((TextView) editor.findViewById(R.id.labelEditText)).getText().toString());
        assertEquals("Swim", editor.getSupportActionBar().getTitle());

        // The keyboard opening hides the button bar; closing it brings the bar back.
        View root = editor.findViewById(android.R.id.content);
        View buttons = editor.findViewById(R.id.buttonHolder);
        // The layout changes the root height by 2000 px to stand for the keyboard opening, then
        // shrinks it back to stand for it closing.
        root.getRootView().layout(0, 0, root.getRootView().getWidth(), root.getRootView().getHeight() + 2000);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.GONE, buttons.getVisibility());
        root.getRootView().layout(0, 0, root.getRootView().getWidth(), root.getRootView().getHeight() - 2000);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.VISIBLE, buttons.getVisibility());

        LaunchApp.click(editor.findViewById(R.id.saveButton));
        assertEquals("Swim", stored().getLabel());
    }

    @Test
    public void soundsFromThePickersAreStoredWithTheirTitle() throws Exception {
        AlarmActivity editor = openEditor(R.id.fab_normal_alarm, null);
        setTime(7, 0);
        TextView title = editor.findViewById(R.id.ringtoneTextView);

        LaunchApp.click(editor.findViewById(R.id.ringtoneHolder));
        // The system ringtone picker is launched; its result is fed back by hand.
        LaunchApp.click(editor.findViewById(R.id.ringtoneSelection));
        Intent picker = shadowOf(editor).getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        LaunchApp.settle();
        // The title comes from a media lookup of the picked Uri, and the Media provider returns
        // its single track for any query.
        assertEquals("Morning Song", title.getText().toString());

        LaunchApp.click(editor.findViewById(R.id.presetSelection));
        Intent presetIntent = shadowOf(editor).getNextStartedActivity();
        LocalSoundPickerActivity presets = Robolectric.buildActivity(LocalSoundPickerActivity.class, presetIntent).setup().get();
        ListView list = presets.findViewById(R.id.listView);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1000);
        // Tapping the second preset starts its preview player at once.
        list.performItemClick(list.getChildAt(1), 1, 1);
        LaunchApp.settle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((android.media.MediaPlayer) LaunchApp.field(presets, "previewPlayer")).getState());
        LaunchApp.click(presets.findViewById(R.id.selectButton));
        // The preset picker's own result code and intent are passed back to the editor unchanged.
        shadowOf(editor).receiveResult(presetIntent, shadowOf(presets).getResultCode(), shadowOf(presets).getResultIntent());
        assertEquals("Beep", title.getText().toString());
        LaunchApp.click(editor.findViewById(R.id.saveButton));
        assertTrue(stored().getSoundUri().endsWith("Alarms/beep.ogg"));
        // Removed so the music pass below again stores a single alarm.
        AlarmHandler.getInstance(app).removeAlarm(stored());
        LaunchApp.idle();

        editor = openEditor(R.id.fab_normal_alarm, null);
        setTime(7, 0);
        LaunchApp.click(editor.findViewById(R.id.musicSelection));
        Intent musicIntent = shadowOf(editor).getNextStartedActivity();
        MusicPickerActivity music = Robolectric.buildActivity(MusicPickerActivity.class, musicIntent).setup().get();
        list = music.findViewById(R.id.listView);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1000);
        assertEquals("Morning Song", ((TextView) list.getChildAt(0).findViewById(R.id.titleTextView)).getText().toString());
        // Id 42 matches the provider's _ID, so the returned Uri ends in "/42".
        list.performItemClick(list.getChildAt(0), 0, 42);
        LaunchApp.click(music.findViewById(R.id.selectButton));
        shadowOf(editor).receiveResult(musicIntent, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        assertEquals("Morning Song", ((TextView) editor.findViewById(R.id.ringtoneTextView)).getText().toString());
        LaunchApp.click(editor.findViewById(R.id.saveButton));
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/42", stored().getSoundUri());
    }

    @Test
    public void switchesAndSteppersAreStored() throws Exception {
        // The math problem count is read from preferences when a new alarm's editor opens.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("mathProblemCount", 3).commit();
        AlarmActivity editor = openEditor(R.id.fab_normal_alarm, null);
        setTime(7, 0);
        // A new alarm's screen shows the stored count and a volume bar of the alarm stream's steps.
        assertEquals("3", ((TextView) editor.findViewById(R.id.mathProblemCount)).getText().toString());
        assertEquals(((android.media.AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(android.media.AudioManager.STREAM_ALARM),
                ((SeekBar) editor.findViewById(R.id.alarmVolumeSeekBar)).getMax());
        // Each of these switches is flipped once from its starting state.
        for (int id : new int[]{R.id.fadeVolumeEnabledSwitch, R.id.alarmVolumeSwitch, R.id.holdDismissEnabledSwitch,
                R.id.shakeSnoozeEnabledSwitch, R.id.snoozeEnabledSwitch}) {
            LaunchApp.click(editor.findViewById(id));
        }
        SeekBar volume = editor.findViewById(R.id.alarmVolumeSeekBar);
        assertEquals(View.VISIBLE, volume.getVisibility());
        volume.setProgress(2);
        TextView snooze = editor.findViewById(R.id.snoozeTime);
        // Ten minus clicks bring the shown snooze to 3, and the plus click below makes the stored
        // 4.
        for (int i = 0; i < 10; i++) LaunchApp.click(editor.findViewById(R.id.minusButton));
        assertEquals("3", snooze.getText().toString());
        LaunchApp.click(editor.findViewById(R.id.plusButton));
        LaunchApp.click(editor.findViewById(R.id.mathProblemEnabledSwitch));
        // Two plus clicks raise the stored count from 3 to 5.
        LaunchApp.click(editor.findViewById(R.id.mathplusButton));
        LaunchApp.click(editor.findViewById(R.id.mathplusButton));
        SeekBar difficulty = editor.findViewById(R.id.mathProblemDifficulty);
        // At difficulty 3 the sample problem has three factors, such as "12 * 7 * 3".
        difficulty.setProgress(3);
        String sample = ((TextView) editor.findViewById(R.id.mathProblemDifficulty_label)).getText().toString();
        assertTrue(sample, sample.matches("\\d+ \\* \\d+ \\* \\d+"));
        LaunchApp.click(editor.findViewById(R.id.vibrationEnabledSwitch));
        LaunchApp.click(editor.findViewById(R.id.saveButton));

        Alarm alarm = stored();
        assertTrue(alarm.isVibrationEnabled());
        assertFalse(alarm.isSoundEnabled());
        assertTrue(alarm.isAutoIncreaseVolume() && alarm.isHoldToDismiss() && alarm.isShakeToSnooze() && alarm.isMathProblemEnabled());
        assertFalse(alarm.isSnoozeEnabled());
        assertEquals(4, alarm.getSnoozeTime());
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The volume choice is stored in preferences, not on the alarm.
        assertTrue(prefs.getBoolean("cVolume", false));
        assertEquals(2, prefs.getInt("volume", 0));
        assertEquals(5, prefs.getInt("mathProblemCount", 0));
        assertEquals(3, prefs.getInt("mathDiff", 0));

        // From a stored count of 0, a minus stops at the floor of 1; closing the screen frees its
        // sound player.
        prefs.edit().putInt("mathProblemCount", 0).commit();
        editor = openEditor(R.id.fab_normal_alarm, null);
        LaunchApp.click(editor.findViewById(R.id.mathminusButton));
        // One minus from 0 stores 1, and the -5 default shows that a value was written.
        assertEquals(1, prefs.getInt("mathProblemCount", -5));
        android.support.v4.app.Fragment details = editor.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        android.media.MediaPlayer player = (android.media.MediaPlayer) LaunchApp.field(details, "mediaPlayer");
        // Removing the details fragment at once must bring its player to END.
        editor.getSupportFragmentManager().beginTransaction().remove(details).commitNow();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void deleteFromTheMenuAndCancel() throws Exception {
        Alarm alarm = existingAlarm("Gym");
        AlarmActivity editor = openEditor(0, alarm);
        // Cancel closes the editor without saving, so the minute stays 45 and both scheduled
        // entries stay in place.
        LaunchApp.click(editor.findViewById(R.id.cancelButton));
        assertTrue(editor.isFinishing());
        assertEquals(45, stored().getMinute());
        assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());

        editor = openEditor(0, alarm);
        // Deleting from the menu clears the stored row, every scheduled entry and the enabled
        // count.
        shadowOf(editor).clickMenuItem(R.id.delete);
        LaunchApp.settle();
        assertTrue(ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao().loadAll().isEmpty());
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("enabledAlarmCount", -1));
    }

    @Test
    public void previewStoresATemporaryCopyAndDeletesItOnReturn() throws Exception {
        AlarmActivity editor = openEditor(R.id.fab_normal_alarm, null);
        setTime(7, 0);
        LaunchApp.click(editor.findViewById(R.id.previewButton));
        Alarm copy = stored();
        // The preview copy is stored disabled and schedules nothing, so it can never ring on its
        // own.
        assertFalse(copy.getEnabled());
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), preview.getComponent().getClassName());
        // The extra key "prreview" is the one the editor sets.
        assertTrue(preview.getBooleanExtra("prreview", false));
        assertEquals((long) copy.getId(), preview.getLongExtra("alarmId", -1));

        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, preview).setup().get();
        LaunchApp.settle();
        // Dismissing the alert returns its result to the editor, which then deletes the copy but
        // stays open.
        alert.onDismiss();
        shadowOf(editor).receiveResult(preview, shadowOf(alert).getResultCode(), shadowOf(alert).getResultIntent());
        LaunchApp.settle();
        assertTrue(ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao().loadAll().isEmpty());
        assertFalse(editor.isFinishing());
    }
}
