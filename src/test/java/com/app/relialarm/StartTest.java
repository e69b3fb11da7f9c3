package com.app.relialarm;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andronicus.cutealarmclock.R;
import com.app.relialarm.activity.AdvancedSettingsActivity;
import com.app.relialarm.activity.AlarmActivity;
import com.app.relialarm.activity.AlarmWidgetConfigActivity;
import com.app.relialarm.activity.AlertActivity;
import com.app.relialarm.activity.ClockDisplay;
import com.app.relialarm.activity.LocalSoundPickerActivity;
import com.app.relialarm.activity.MainActivity;
import com.app.relialarm.activity.MusicPickerActivity;
import com.app.relialarm.activity.NightClockActivity;
import com.app.relialarm.activity.Preferences;
import com.app.relialarm.activity.PurchaseActivity;
import com.app.relialarm.activity.SplashActivity;
import com.app.relialarm.fragment.AlarmListFragment;
import com.app.relialarm.fragment.NightClockFragment;
import com.app.relialarm.fragment.SettingsFragment;
import com.app.relialarm.model.Alarm;
import com.app.relialarm.widget.WidgetConfigure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        LaunchApp.resetStatics();
    }

    @Test
    public void freshInstallShowsSettingsPanelThenEmptyAlarmList() throws Exception {
        MainActivity main = (MainActivity) LaunchApp.launch("");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_container) instanceof SettingsFragment);
        assertTrue(main.findViewById(R.id.clockView).isShown());

        LaunchApp.click(main.findViewById(R.id.closeSettings));
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        LaunchApp.click(ask.getActionButton(DialogAction.NEGATIVE));
        LaunchApp.settle();

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_container) instanceof AlarmListFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyListView).getVisibility());
        assertTrue(main.findViewById(R.id.fab_menu).isShown());
        assertTrue(main.findViewById(R.id.clockView).isShown());
    }

    @Test
    public void startupModeOpensTheNightClock() throws Exception {
        Activity shown = LaunchApp.launch("startup_mode=true");
        assertTrue(shown instanceof NightClockActivity);
        assertTrue(((NightClockActivity) shown).getSupportFragmentManager().getFragments().get(0) instanceof NightClockFragment);
    }

    @Test
    public void everyActivityOpensFromItsCallersIntent() throws Exception {
        Alarm alarm = new Alarm();
        alarm.setHourOfDay(7);
        alarm.setSoundUri("content://settings/system/alarm_alert");
        long id = ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao().insert(alarm);
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent[] intents = {
                new Intent(app, SplashActivity.class),
                new Intent(app, MainActivity.class).putExtra("showad", true),
                new Intent(app, AlarmActivity.class).putExtra("startType", 1),
                new Intent(app, AlarmActivity.class).putExtra("alarmId", id),
                new Intent(app, AlertActivity.class).putExtra("alarmId", id),
                new Intent(app, ClockDisplay.class),
                new Intent(app, NightClockActivity.class).putExtra(NightClockActivity.OPENED_FROM_DAY_CLOCK, true),
                new Intent(app, LocalSoundPickerActivity.class),
                new Intent(app, MusicPickerActivity.class),
                new Intent(app, Preferences.class),
                new Intent(app, PurchaseActivity.class),
                new Intent(app, AdvancedSettingsActivity.class),
                new Intent(app, WidgetConfigure.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5),
                new Intent(app, AlarmWidgetConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 6),
        };
        for (Intent intent : intents) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            LaunchApp.settle();
            assertNotNull(intent.toString(), activity.getWindow().getDecorView());
        }
    }
}
