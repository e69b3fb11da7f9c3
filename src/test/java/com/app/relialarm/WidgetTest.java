/*
 * Robolectric tests of the two home-screen widget providers, driven as a widget host drives them.
 * add reads a provider's appwidget XML from its receiver meta-data, binds the widget id in the
 * shadow AppWidgetManager and starts the configure activity that the XML names, passing the id as
 * a host would. The tests then save or back out, check the result code, and inspect the views the
 * provider pushed through getViewFor. ink finds a drawn text's colour in a bitmap. setUp clears
 * AlarmWidgetProvider's static state first, so each test starts as a fresh process would.
 */
package com.app.relialarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.activity.ClockDisplay;
import com.app.relialarm.activity.MainActivity;
import com.app.relialarm.model.Alarm;
import com.app.relialarm.service.ClockWidgetService;
import com.app.relialarm.widget.AlarmWidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home-screen widgets as a widget host uses them: the provider's XML from the manifest, its
 * configure activity started with the new id, then the update broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {
    /**
     * Namespace for reading android: attributes such as initialLayout and configure from the
     * provider XML.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private Application app;
    private SharedPreferences prefs;
    private AppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        LaunchApp.resetStatics();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        widgets = AppWidgetManager.getInstance(app);
        // The framework's clock (android.text.format.Time) starts in 1970 under Robolectric.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // As in a process started for the configure screen: no update has run yet.
        for (String name : new String[]{"context", "timeFormat", "dateFormat"}) {
            // Static fields, so set is given a null instance; each is reset to null.
            java.lang.reflect.Field field = AlarmWidgetProvider.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Adds a widget of this provider and starts the configure activity its XML names. */
    private Activity add(ComponentName provider, int id, int layout) throws Exception {
        // Parses the appwidget-provider resource that the manifest attaches to this receiver.
        XmlResourceParser xml = app.getPackageManager().getReceiverInfo(provider, PackageManager.GET_META_DATA)
                .loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        while (xml.next() != XmlResourceParser.START_TAG) ;
        // The loop above stops at the first start tag, the root element, whose attributes hold the
        // layout and the configure class.
        assertEquals(layout, xml.getAttributeResourceValue(ANDROID, "initialLayout", 0));
        // Binding the id makes getViewFor return whatever the provider later pushes for it.
        shadowOf(widgets).bindAppWidgetId(id, provider);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClassName(app, xml.getAttributeValue(ANDROID, "configure")).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // asSubclass throws if the named class is not an Activity; setup runs it through create,
        // start and resume.
        Activity activity = Robolectric.buildActivity(Class.forName(configure.getComponent().getClassName()).asSubclass(Activity.class), configure).setup().get();
        LaunchApp.settle();
        return activity;
    }

    private static Bitmap image(View widget, int id) {
        // Throws if the ImageView holds no drawable or a drawable that is not a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) widget.findViewById(id)).getDrawable()).getBitmap();
    }

    /** The colour of the drawn text: its most opaque pixel, without alpha. */
    private static int ink(Bitmap bitmap) {
        // Starting from 0 (alpha 0) means a fully transparent bitmap yields 0; on equal alpha the
        // first pixel found in the column-by-column scan is kept.
        int best = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if ((bitmap.getPixel(x, y) >>> 24) > (best >>> 24)) best = bitmap.getPixel(x, y);
        // Drops alpha, so 0xFFFF0000 becomes 0xFF0000.
        return best & 0xFFFFFF;
    }

    @Test
    public void clockWidgetConfigureSavesAndDrawsInItsColoursOrBacksOut() throws Exception {
        // Stored before the configure screen opens, so saving keeps a red time colour and a blue
        // date colour.
        prefs.edit().putInt("widget_timecolour", 0xFFFF0000).putInt("widget_datecolour", 0xFF0000FF).commit();
        ComponentName provider = new ComponentName(app, AlarmWidgetProvider.class);
        PreferenceActivity configure = (PreferenceActivity) add(provider, 7, R.layout.widget1);
        assertNotNull(configure.findPreference("widget_timecolour"));
        assertNotNull(configure.findPreference("widget_datecolour"));
        // Saving must return RESULT_OK with the same widget id, as a host requires.
        LaunchApp.click(configure.findViewById(R.id.widgetSave));
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertEquals(7, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        // The time and AM images must be drawn in the red, and the date and day images in the
        // blue.
        View widget = shadowOf(widgets).getViewFor(7);
        assertEquals(0xFF0000, ink(image(widget, R.id.widget1time)));
        assertEquals(0xFF0000, ink(image(widget, R.id.widgetam)));
        assertEquals(0x0000FF, ink(image(widget, R.id.widgetdate)));
        assertEquals(0x0000FF, ink(image(widget, R.id.widgetday)));
        assertNotNull(image(widget, R.id.widgetalarm));

        Activity again = add(provider, 8, R.layout.widget1);
        // Backing out of a new widget's configure screen must report RESULT_CANCELED.
        again.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    @Test
    public void clockWidgetRedrawsEachMinuteAndWhenTheAlarmsChange() throws Exception {
        ComponentName provider = new ComponentName(app, AlarmWidgetProvider.class);
        LaunchApp.click(add(provider, 7, R.layout.widget1).findViewById(R.id.widgetSave));
        // The enabled broadcast is what schedules the minute alarm checked below.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(provider));
        LaunchApp.settle();
        View widget = shadowOf(widgets).getViewFor(7);
        // With no alarms set, the bell stays hidden.
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.widgetbell).getVisibility());

        ((ImageView) widget.findViewById(R.id.widget1time)).setImageDrawable(null);
        // The time image was cleared just above, so a drawable after this alarm fires proves that
        // it redrew the widget.
        ShadowAlarmManager.ScheduledAlarm minute = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(provider, shadowOf(minute.operation).getSavedIntent().getComponent());
        // 60,000 ms, a repeat of one minute.
        assertEquals(60_000, minute.interval);
        minute.operation.send();
        LaunchApp.settle();
        widget = shadowOf(widgets).getViewFor(7);
        assertNotNull(((ImageView) widget.findViewById(R.id.widget1time)).getDrawable());

        Alarm alarm = new Alarm();
        alarm.setHourOfDay(7);
        AlarmHandler.getInstance(app).createAndSchedule(alarm, null);
        // Both the scheduling work and the resulting widget update must run before the bell is
        // checked.
        LaunchApp.idle();
        LaunchApp.settle();
        assertEquals(View.VISIBLE, shadowOf(widgets).getViewFor(7).findViewById(R.id.widgetbell).getVisibility());

        // The last widget's removal ends the minute alarm.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{7}));
        // After the delete and disable broadcasts, no scheduled alarm may still target this
        // provider.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(provider));
        LaunchApp.settle();
        for (ShadowAlarmManager.ScheduledAlarm left : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            assertNotEquals(provider, shadowOf(left.operation).getSavedIntent().getComponent());
        }
    }

    @Test
    public void clockWidgetTimeOpensTheLedClockAndTheBellTheAlarms() throws Exception {
        LaunchApp.click(add(new ComponentName(app, AlarmWidgetProvider.class), 7, R.layout.widget1).findViewById(R.id.widgetSave));
        View widget = shadowOf(widgets).getViewFor(7);
        // Clicking views from getViewFor fires their pending intents; getNextStartedActivity takes
        // each started activity in turn.
        widget.findViewById(R.id.widget1time).performClick();
        assertEquals(ClockDisplay.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        widget.findViewById(R.id.widgetbell).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void liveWidgetConfigureStartsTheServiceThatTicksOrCancels() throws Exception {
        // The live widget's receiver is declared under this class name, so it is addressed by
        // string within the app's package.
        ComponentName provider = new ComponentName(app, "android.appwidget.AppWidgetProvider");
        Activity configure = add(provider, 9, R.layout.widget_home_screen);
        LaunchApp.click(configure.findViewById(R.id.saveButton));
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        Intent started = shadowOf(app).getNextStartedService();
        // The configure screen hands the widget ids to ClockWidgetService under "widgetIds".
        assertArrayEquals(new int[]{9}, started.getIntArrayExtra("widgetIds"));
        // As in a real start, the service is built from the recorded intent and given one start
        // command.
        Robolectric.buildService(ClockWidgetService.class, started).create().startCommand(0, 1);
        LaunchApp.settle();
        TextView time = shadowOf(widgets).getViewFor(9).findViewById(R.id.timeTextView);
        // Cleared so that any text present after the tick was written by it.
        time.setText("");
        // The tick may fall on either side of a minute's start.
        java.text.SimpleDateFormat minute = new java.text.SimpleDateFormat("HH:mm");
        String before = minute.format(new java.util.Date());
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        LaunchApp.settle();
        time = shadowOf(widgets).getViewFor(9).findViewById(R.id.timeTextView);
        String shown = time.getText().toString();
        assertTrue(shown, shown.equals(before) || shown.equals(minute.format(new java.util.Date())));

        Activity again = add(provider, 10, R.layout.widget_home_screen);
        // Cancel must report RESULT_CANCELED for the second widget.
        LaunchApp.click(again.findViewById(R.id.cancelButton));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }
}
