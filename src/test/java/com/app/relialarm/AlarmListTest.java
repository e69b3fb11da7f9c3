/*
 * Robolectric tests drive the alarm list on MainActivity from stored data to what the screen
 * shows. Each test stores alarms through AlarmHandler, launches the main screen through LaunchApp,
 * and then forces the RecyclerView through a measure and layout so its rows exist and can be read
 * or clicked. Results are checked in three places: the views, the alarms loaded from the
 * application's DAO session, and the entries held by the ShadowAlarmManager. setUp must run before
 * openList, and list() must be called before any child lookup, because a RecyclerView that was
 * never laid out has no children.
 */
package com.app.relialarm;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.activity.MainActivity;
import com.app.relialarm.dialog.NapTimerDialogFragment;
import com.app.relialarm.model.Alarm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmListTest {
    /**
     * Robolectric application context, fetched again in every setUp; all helpers resolve services,
     * strings and AlarmHandler through it.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        // Runs before the application is touched, so that state kept in statics by an earlier test
        // in the same runner does not reach this one.
        LaunchApp.resetStatics();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds an unsaved Alarm at hour:15 with the given label, the Monday flag and a fixed
     * alarm_alert sound URI. For example, alarm(7, "Work", true) is expected to render as a row
     * whose time starts "7:15", titled Work, with the day summary "Mon".
     */
    private static Alarm alarm(int hour, String label, boolean monday) {
        Alarm alarm = new Alarm();
        alarm.setHourOfDay(hour);
        alarm.setMinute(15);
        alarm.setLabel(label);
        alarm.setMonday(monday);
        alarm.setSoundUri("content://settings/system/alarm_alert");
        return alarm;
    }

    /**
     * Stores and schedules every alarm before the activity exists, so the list shows them on first
     * display; with no arguments it opens an empty list.
     */
    private MainActivity openList(Alarm... alarms) throws Exception {
        for (Alarm alarm : alarms) AlarmHandler.getInstance(app).createAndSchedule(alarm, null);
        // Idling and then settling lets work queued by scheduling finish before the screen starts.
        LaunchApp.idle();
        LaunchApp.settle();
        return (MainActivity) LaunchApp.launch("day_launch_mode_complete=true");
    }

    /**
     * Lays the recycler out at exactly 800 by 3000 px so its rows are bound and attached as
     * children; 3000 px leaves room for every row these tests create. Call it again after the data
     * changes to see the new rows.
     */
    private static RecyclerView list(MainActivity main) {
        RecyclerView recycler = main.findViewById(R.id.recycler);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 800, 3000);
        return recycler;
    }

    /**
     * Reads a row's text by view id; the cast fails if that id names a view that is not a
     * TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void storedAlarmsShowOneCardEachAndNoneShowsTheEmptyView() throws Exception {
        // The second alarm has an empty label and no weekday, which sets up the rebind check
        // below.
        MainActivity main = openList(alarm(7, "Work", true), alarm(9, "", false));
        RecyclerView recycler = list(main);
        assertEquals(2, recycler.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.emptyListView).getVisibility());
        View work = recycler.getChildAt(0), other = recycler.getChildAt(1);
        // The tests do not fix the row order, so the two children are swapped whenever the first
        // one is not the Work alarm.
        if (!text(work, R.id.topTextView).equals("Work")) { View t = work; work = other; other = t; }
        assertEquals("Work", text(work, R.id.topTextView));
        assertEquals("Mon", text(work, R.id.bottomTextView));
        // Only the prefix is compared, so any suffix the time format adds does not matter.
        assertTrue(text(work, R.id.mainTextView).startsWith("7:15"));
        assertTrue(((android.widget.ToggleButton) work.findViewById(R.id.alarmEnabled)).isChecked());
        // The labelled row, recycled for the alarm without a label, shows the plain title.
        RecyclerView.ViewHolder holder = recycler.getChildViewHolder(work);
        // Binds the Work row's holder directly to the other alarm's position, so one view is
        // reused for an alarm without a label; a leftover "Work" here would mean the title is not
        // reset on rebind.
        recycler.getAdapter().onBindViewHolder(holder, recycler.getChildAdapterPosition(other));
        assertEquals(app.getString(R.string.normal_alarm), text(work, R.id.topTextView));

        // Removing every stored alarm through the handler clears both the store and its scheduled
        // intents.
        for (Alarm a : ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao().loadAll()) AlarmHandler.getInstance(app).removeAlarm(a);
        LaunchApp.idle();
        // The list fragment is resumed by hand so that it reloads from the now empty store, which
        // is what brings back the empty view.
        main.getSupportFragmentManager().findFragmentById(R.id.content_container).onResume();
        LaunchApp.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyListView).getVisibility());
    }

    @Test
    public void switchDisablesAndEnablesTheAlarm() throws Exception {
        MainActivity main = openList(alarm(7, "Work", true));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The row is fetched once and reused for both clicks, so it must stay attached after the
        // first change.
        View row = list(main).getChildAt(0);
        assertEquals(2, alarms.getScheduledAlarms().size()); // the alert and the next-alarm broadcaster

        // The first click turns the alarm off: the stored flag drops, both scheduled entries are
        // cancelled, and the card fades to 0.54 alpha.
        LaunchApp.click(row.findViewById(R.id.alarmEnabled));
        LaunchApp.settle();
        Alarm stored = ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao().loadAll().get(0);
        assertFalse(stored.getEnabled());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0.54f, row.findViewById(R.id.cardviewHolder).getAlpha(), 0.01f);

        // A second click on the same toggle turns the alarm back on and brings the scheduled count
        // back to 2.
        LaunchApp.click(row.findViewById(R.id.alarmEnabled));
        LaunchApp.settle();
        assertTrue(ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao().loadAll().get(0).getEnabled());
        assertEquals(2, alarms.getScheduledAlarms().size());
    }

    /**
     * Builds the options menu into a RoboMenu the way the framework does, creating it and then
     * preparing it, so that a title set during preparation is included when the allAlarms item is
     * read.
     */
    private static String allAlarmsTitle(MainActivity main) {
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(main);
        main.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        main.onPreparePanel(android.view.Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu.findItem(R.id.allAlarms).getTitle().toString();
    }

    @Test
    public void theMenuTurnsAllAlarmsOnThenOff() throws Exception {
        MainActivity main = openList(alarm(7, "Work", true), alarm(8, "Gym", false), alarm(9, "Run", false));
        // Turning off the second loaded alarm leaves two on and one off; the menu then offers to
        // turn all on, so a single disabled alarm is enough to choose that wording.
        AlarmHandler.getInstance(app).disableAlarmById(ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao().loadAll().get(1).getId());
        // Resuming by hand makes the list reload after the change made behind its back.
        main.getSupportFragmentManager().findFragmentById(R.id.content_container).onResume();
        LaunchApp.settle();
        // Laying out the list again and settling lets the rows bind before the menu title is read.
        list(main);
        LaunchApp.settle();
        assertEquals("Turn all alarms on", allAlarmsTitle(main));
        // Each click flips every stored alarm: the first turns all three on, the second turns all
        // three off, and the title alternates to match.
        shadowOf(main).clickMenuItem(R.id.allAlarms);
        LaunchApp.settle();
        for (Alarm a : ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao().loadAll()) assertTrue(a.getEnabled());
        assertEquals("Turn all alarms off", allAlarmsTitle(main));
        shadowOf(main).clickMenuItem(R.id.allAlarms);
        LaunchApp.settle();
        for (Alarm a : ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao().loadAll()) assertFalse(a.getEnabled());
        assertEquals("Turn all alarms on", allAlarmsTitle(main));
    }

    @Test
    public void theNapTimerAddsACountdownRow() throws Exception {
        // The returned activity is ignored; the test builds its own controller so it can recreate
        // the screen later, with the Work alarm already stored.
        openList(alarm(7, "Work", true));
        org.robolectric.android.controller.ActivityController<MainActivity> screen = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        LaunchApp.settle();
        // The nap-timer button opens NapTimerDialogFragment under the tag napTimer.
        LaunchApp.click(screen.get().findViewById(R.id.fab_nap_timer));
        LaunchApp.settle();
        // The dialog, rebuilt with its screen after a rotation, still starts the timer.
        screen.recreate();
        LaunchApp.settle();
        MainActivity main = screen.get();
        // The dialog is looked up through the new activity's fragment manager, because the old one
        // belongs to the destroyed screen.
        NapTimerDialogFragment dialog = (NapTimerDialogFragment) main.getSupportFragmentManager().findFragmentByTag("napTimer");
        View dialogView = dialog.getView();
        ((EditText) dialogView.findViewById(R.id.hoursTextView)).setText("1");
        ((EditText) dialogView.findViewById(R.id.minutesTextView)).setText("30");
        // Starting with 1 h 30 min adds a second list item, stored after the Work alarm, so it is
        // the entry at index 1 in loadAll.
        LaunchApp.click(dialogView.findViewById(R.id.startButton));
        LaunchApp.settle();
        RecyclerView recycler = list(main);
        assertEquals(2, recycler.getAdapter().getItemCount());
        assertEquals(2, ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao().loadAll().get(1).getType());
        // After two seconds of main-looper time, the 90-minute countdown shows 1 hour 29 minutes
        // and some seconds; the assertion expects the nap row at the top, above the 7:15 alarm,
        // and reports the actual text if it fails.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(text(list(main).getChildAt(0), R.id.timeTextView), text(list(main).getChildAt(0), R.id.timeTextView).startsWith("1 hours, 29 minutes"));

        // Bound again while it shows, the row keeps one countdown, which removes only itself.
        recycler.getAdapter().onBindViewHolder(recycler.getChildViewHolder(recycler.getChildAt(0)), 0);
        // Idling 91 minutes runs past the 90-minute timer, so its row goes and only the Work alarm
        // remains; a count of 0 would mean the rebound countdown also removed another row.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(91));
        assertEquals(1, recycler.getAdapter().getItemCount());
    }

    @Test
    public void snoozeCardFollowsTheSnoozeCountdown() throws Exception {
        // No alarms are stored, so the snooze card is driven by broadcasts alone.
        MainActivity main = openList();
        View card = main.findViewById(R.id.snoozeHolder);
        // The action plus the updateType and formattedTime extras form the update the screen
        // listens for; with updateType 0 the card appears with the given text.
        Intent update = new Intent("com.app.relialarm.receiver.SnoozeUpdateReceiver.ACTION").putExtra("updateType", 0).putExtra("formattedTime", "8 minutes, 59 seconds");
        app.sendBroadcast(update);
        LaunchApp.settle();
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("8 minutes, 59 seconds", ((TextView) main.findViewById(R.id.remainingSnoozeTextView)).getText().toString());

        // Dismissing hides the card and sends a CANCEL_SNOOZE broadcast, which is checked as the
        // last intent sent.
        LaunchApp.click(main.findViewById(R.id.snoozeDismissButton));
        LaunchApp.settle();
        assertEquals(View.GONE, card.getVisibility());
        List<Intent> sent = shadowOf((android.app.Application) app).getBroadcastIntents();
        assertEquals("com.app.relialarm.action.CANCEL_SNOOZE", sent.get(sent.size() - 1).getAction());

        // After the dismissal, a fresh update followed by one with updateType 2 must still leave
        // the card hidden; only the state after both is checked.
        app.sendBroadcast(update);
        app.sendBroadcast(new Intent(update).putExtra("updateType", 2));
        LaunchApp.settle();
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void ratingIsStoredAndTheCardShowsItsResult() throws Exception {
        // Moves reli_installed_date back three days (3 × 86,400,000 ms) before launch, which here
        // makes shouldPromptRating true and the rating card visible.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("reli_installed_date", System.currentTimeMillis() - 3 * 86400_000L).commit();
        MainActivity main = openList();
        assertTrue(ReliAlarmApplication.getInstance().shouldPromptRating());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ratingHolder).getVisibility());
        RatingBar bar = main.findViewById(R.id.ratingBar);
        bar.setRating(4);
        // setRating is followed by a direct call to the listener with fromUser true, so the path
        // for a user's own rating runs.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 4, true);
        assertEquals(View.GONE, main.findViewById(R.id.ratingHolder).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ratingResultHolder).getVisibility());
        // The chosen value is kept under reli_rating_value, and afterwards shouldPromptRating is
        // false, so the prompt does not come back.
        assertEquals(4, android.preference.PreferenceManager.getDefaultSharedPreferences(app).getInt("reli_rating_value", 0));
        assertFalse(ReliAlarmApplication.getInstance().shouldPromptRating());
        // button2 closes the result card.
        LaunchApp.click(main.findViewById(R.id.button2));
        assertEquals(View.GONE, main.findViewById(R.id.ratingResultHolder).getVisibility());
    }
}
