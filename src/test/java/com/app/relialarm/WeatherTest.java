/*
 * Robolectric tests of the weather path from location fix to stored weather and screen, each run
 * against a Python weather server process that setUp starts and tearDown destroys. moveTo delivers
 * a network fix, weatherAlarm finds the repeating alarm aimed at WeatherRequestService, and fetch
 * fires that alarm and runs the service until it stores a result or logs an error. Weather values
 * live in preferences as raw double bits, which stored decodes. The tests cover a first and a
 * later fetch, failures that leave old values in place, and how WeatherManager's static reference
 * count follows the clock screens' lifecycles.
 */
package com.app.relialarm;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.app.relialarm.activity.MainActivity;
import com.app.relialarm.service.AlarmService;
import com.app.relialarm.service.WeatherRequestService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The weather chain against the stand-in server in stubs/weather, started for each test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherTest {
    private Application app;
    private SharedPreferences prefs;
    private Process server;
    private String baseUrl;

    @Before
    public void setUp() throws Exception {
        LaunchApp.resetStatics();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Stderr is discarded so an unread pipe cannot fill and stall the script; stdout is read
        // on the next line.
        server = new ProcessBuilder("python3", "stubs/weather/weather_server.py", "0").redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // readLine blocks until the server prints its first line, and the greedy pattern removes
        // everything up to the last space, so only the line's last word, the base URL, is kept.
        baseUrl = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().replaceAll(".* ", "");
        // commit writes synchronously, so the app sees the URL and flags before any screen or
        // service reads them.
        prefs.edit().putString("weatherBaseUrl", baseUrl).putBoolean("weatherAlarm", true).putBoolean("day_launch_mode_complete", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // moveTo's fixes come from the network provider, which must be enabled for them to be
        // delivered.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void tearDown() {
        server.destroy();
    }

    /** A network fix, later than the fastest interval that LocationHandler asks for. */
    private void moveTo(double latitude, double longitude) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // A current time lets this fix count as the newest, since last-location lookups compare
        // getTime.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Lets the app handle the delivered fix before the caller checks preferences.
        LaunchApp.settle();
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent starts WeatherRequestService, or null;
     * the tests read null as "updates stopped".
     */
    private ShadowAlarmManager.ScheduledAlarm weatherAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(scheduled.operation).getSavedIntent();
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(WeatherRequestService.class.getName())) return scheduled;
        }
        return null;
    }

    /** The repeating alarm fires: WeatherRequestService runs until it has answered or logged an error. */
    private void fetch() throws Exception {
        // Throws a NullPointerException when no weather alarm is scheduled.
        weatherAlarm().operation.send();
        // Sending only records the start in the shadow, so the test builds and starts the service
        // itself from that intent.
        Intent started = shadowOf(app).getNextStartedService();
        // Remembers the last stored fetch time; a change to it marks a successful fetch.
        long saved = prefs.getLong("WeatherUpdater.DATETIME", 0);
        // Cleared so that any later entry under the service's tag comes from this run.
        ShadowLog.clear();
        Robolectric.buildService(WeatherRequestService.class, started).create().startCommand(0, 1);
        // Runs at most 100 settle rounds, stopping once the timestamp changes or the service logs
        // an error.
        for (int i = 0; i < 100 && prefs.getLong("WeatherUpdater.DATETIME", 0) == saved && ShadowLog.getLogsForTag("WeatherRequestService").isEmpty(); i++) {
            LaunchApp.settle();
        }
    }

    private double stored(String key) {
        // A missing key gives 0 bits, which decodes to 0.0.
        return Double.longBitsToDouble(prefs.getLong("WeatherUpdater." + key, 0));
    }

    @Test
    public void clockScreenStartsUpdatesTheFixIsStoredFetchedAndHandedToTheScreen() throws Exception {
        // Set before launch, so the first request uses this last known location.
        moveTo(51.45, -0.30); // the device's last known location, near London
        Activity night = LaunchApp.launch("startup_mode=true");
        assertNotNull(weatherAlarm());
        fetch();
        assertEquals("the first request asks for the device's place", 12.4, stored("TEMPERATURE"), 1e-9);
        // A second place; the next fetch must use it, and the server's answer for it differs from
        // the first (14.0 against 12.4).
        moveTo(48.86, 2.35);
        assertEquals(48.86, Double.longBitsToDouble(prefs.getLong("LocationHandler.Latitude", 0)), 1e-9);

        fetch();
        assertEquals(14.0, stored("TEMPERATURE"), 1e-9);
        assertEquals(1015, stored("PRESSURE"), 1e-9);
        assertEquals(70, stored("HUMIDITY"), 1e-9);
        assertEquals("03d", prefs.getString("WeatherUpdater.ICON", ""));
        // Reads the first fragment's weatherData by reflection to show that the fetched values
        // reached the screen.
        Object handed = LaunchApp.field(((FragmentActivity) night).getSupportFragmentManager().getFragments().get(0), "weatherData");
        assertEquals(14.0, (Double) LaunchApp.field(handed, "temperature"), 1e-9);
        assertEquals("03d", LaunchApp.field(handed, "icon"));
    }

    @Test
    public void serverErrorOrNoServerKeepsTheStoredWeather() throws Exception {
        // The extra path makes the server answer 404, and the stored 3.5 and "09d" must survive
        // both failures.
        prefs.edit().putString("weatherBaseUrl", baseUrl + "missing/").putLong("WeatherUpdater.TEMPERATURE", Double.doubleToLongBits(3.5)).putString("WeatherUpdater.ICON", "09d").commit();
        LaunchApp.launch("");
        moveTo(48.86, 2.35);
        fetch();
        assertTrue(ShadowLog.getLogsForTag("WeatherRequestService").get(0).msg.contains("404"));
        server.destroy();
        // Waits for the process to exit, so the next request finds no server rather than a closing
        // one.
        server.waitFor();
        fetch();
        assertFalse(ShadowLog.getLogsForTag("WeatherRequestService").isEmpty());
        assertEquals(3.5, stored("TEMPERATURE"), 1e-9);
        assertEquals("09d", prefs.getString("WeatherUpdater.ICON", ""));
    }

    @Test
    public void closingTheLastClockStopsTheUpdatesAndTheAlarmServiceLeavesThemRunning() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        LaunchApp.settle();
        // WeatherManager's private static refCount; one open MainActivity holds one reference.
        java.lang.reflect.Field holders = WeatherManager.class.getDeclaredField("refCount");
        holders.setAccessible(true);
        assertEquals(1, holders.get(null));
        // Creating and destroying AlarmService must leave the count and the updates unchanged.
        Robolectric.buildService(AlarmService.class).create().destroy();
        assertEquals(1, holders.get(null));

        // Destroying the last clock cancels the weather alarm and drops the count to 0.
        main.pause().stop().destroy();
        LaunchApp.settle();
        assertNull(weatherAlarm());
        assertEquals(0, holders.get(null));

        // Opened again, also while the last manager still tears down: new managers take the fixes.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop().destroy();
        // Built right after the previous activity is destroyed; the stored latitude below shows
        // that this new manager receives the fix.
        Robolectric.buildActivity(MainActivity.class).setup();
        LaunchApp.settle();
        moveTo(48.86, 2.35);
        assertEquals(48.86, Double.longBitsToDouble(prefs.getLong("LocationHandler.Latitude", 0)), 1e-9);
    }

    @Test
    public void aClockThatStartedNoUpdatesStopsNone() throws Exception {
        // With the flag off, the day clock starts no updates, so its destruction later must not
        // cancel the ones the night clock starts.
        prefs.edit().putBoolean("weatherAlarm", false).commit();
        ActivityController<MainActivity> day = Robolectric.buildActivity(MainActivity.class).setup();
        LaunchApp.settle();
        prefs.edit().putBoolean("weatherAlarm", true).commit();
        Robolectric.buildActivity(com.app.relialarm.activity.NightClockActivity.class).setup();
        LaunchApp.settle();
        day.pause().stop().destroy();
        LaunchApp.settle();
        assertNotNull("the night clock still gets the weather", weatherAlarm());
    }
}
