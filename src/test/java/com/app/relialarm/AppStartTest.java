package com.app.relialarm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.content.SharedPreferences;
import android.os.Looper;

import com.app.relialarm.model.Alarm;
import com.app.relialarm.model.AlarmDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationOpensTheDatabaseAndStoresTheVersion() {
        ReliAlarmApplication app = (ReliAlarmApplication) RuntimeEnvironment.getApplication();
        assertSame(app, ReliAlarmApplication.getInstance());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(8, prefs.getInt("reli_previous_appversion", 0));
        assertTrue(prefs.getLong("reli_app_version_install_date", 0) > 0);

        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("alarm-db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        List<String> tables = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type=?", new String[]{"table"})) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        db.close();
        assertTrue(tables.toString(), tables.contains("ALARM") && tables.contains("MATH_PROBLEM"));
    }

    @Test
    public void alarmReadsBackWithEveryColumn() {
        AlarmDao dao = ReliAlarmApplication.getInstance().getDaoSession().getAlarmDao();
        Alarm alarm = new Alarm(null, "content://sound/7", "Bells", "Wake up", 5, 7, 30, 12, 3, 2027, 1,
                true, true, false, true, false, true, false, true, false, true,
                false, true, false, true, false, true, false, true, false, true, 9, false, true, 1234567890123L);
        long id = dao.insert(alarm);
        dao.detachAll();
        Alarm back = dao.load(id);
        assertNotSame(alarm, back);
        assertEquals(describe(alarm), describe(back));
    }

    private static String describe(Alarm a) {
        return a.getId() + a.getSoundUri() + a.getSoundTitle() + a.getLabel() + a.getSecond() + a.getHourOfDay()
                + a.getMinute() + a.getDayOfMonth() + a.getMonth() + a.getYear() + a.getType() + a.getEnabled()
                + a.isMonday() + a.isTuesday() + a.isWednesday() + a.isThursday() + a.isFriday() + a.isSaturday()
                + a.isSunday() + a.isMonthly() + a.isYearly() + a.isVibrationEnabled() + a.isSoundEnabled()
                + a.isExactDate() + a.isPreview() + a.isMathProblemEnabled() + a.isWakeEarlyOnBadWeather()
                + a.isBadWeatherChecked() + a.isBadWeatherAlarmSounded() + a.isAutoIncreaseVolume()
                + a.isHoldToDismiss() + a.getSnoozeTime() + a.isShakeToSnooze() + a.isSnoozeEnabled()
                + a.getAlarmDateTime();
    }

    @Test
    public void rxCrashKeepsItsExceptionAndGainsTheAssemblyFrames() throws Exception {
        AtomicReference<Throwable> received = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> received.set(e));
        try {
            RuntimeEnvironment.getApplication().onCreate();
            BackgroundRunner.runInBackground(() -> {
                throw new IllegalStateException("boom");
            }).subscribe();
            for (int i = 0; i < 100 && received.get() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        Throwable outer = received.get();
        assertNotNull(outer);
        Throwable deepest = outer;
        boolean sawBoom = false;
        while (deepest.getCause() != null) {
            deepest = deepest.getCause();
            sawBoom |= "boom".equals(deepest.getMessage());
        }
        assertTrue("the crash keeps its own exception", sawBoom);
        assertEquals(Throwable.class, deepest.getClass());
        assertTrue(deepest.getStackTrace().length > 0);
        assertEquals("com.app.relialarm.BackgroundRunner", deepest.getStackTrace()[0].getClassName());
    }
}
