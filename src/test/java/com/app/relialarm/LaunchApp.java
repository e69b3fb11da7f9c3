package com.app.relialarm;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, as README describes: the application from the manifest, the
 * manifest's launcher activity and whatever it opens; prints the visible texts and writes
 * target/start.png. -Dlaunch.prefs=key=value,... presets preferences (true/false, numbers, text).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        Activity activity = launch(System.getProperty("launch.prefs", ""));
        System.out.println("Showing " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        shoot(activity, "target/start.png");
        System.out.println("Wrote target/start.png");
    }

    /**
     * A PNG of the activity's window (native graphics).
     */
    static void shoot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Starts the launcher activity and follows the activities each one opens until one stays.
     */
    static Activity launch(String prefs) throws Exception {
        countIoWork();
        // The framework's clock (android.text.format.Time) starts in 1970 under Robolectric.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
        for (String pair : prefs.split(",")) {
            // The licence keys are never preset, so no start passes the licence check.
            if (!pair.contains("=") || pair.startsWith("reli_user")) continue;
            String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
            if (value.equals("true") || value.equals("false")) editor.putBoolean(key, Boolean.parseBoolean(value));
            else if (value.matches("-?\\d+")) editor.putInt(key, Integer.parseInt(value));
            else editor.putString(key, value);
        }
        editor.commit();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (true) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            settle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (!controller.get().isFinishing() || next == null) {
                controller.visible();
                settle();
                return controller.get();
            }
            intent = next;
        }
    }

    /**
     * Robolectric gives each test a new application but keeps static fields: the process-wide
     * singletons go back to their first state.
     */
    static void resetStatics() throws Exception {
        countIoWork();
        for (Class<?> type : new Class<?>[]{AlarmHandler.class, WeatherManager.class, LocationHandler.class,
                ActivityHelper.class, LocationUpdater.class}) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!java.lang.reflect.Modifier.isStatic(modifiers) || java.lang.reflect.Modifier.isFinal(modifiers)) continue;
                field.setAccessible(true);
                Class<?> t = field.getType();
                field.set(null, t == boolean.class ? false : t == int.class ? 0 : t == long.class ? 0L : t.isPrimitive() ? field.get(null) : null);
            }
        }
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /**
     * The app's io work runs on real background threads of a pool the tests can see, so they can
     * wait for it.
     */
    private static final java.util.concurrent.ThreadPoolExecutor IO =
            (java.util.concurrent.ThreadPoolExecutor) java.util.concurrent.Executors.newCachedThreadPool();

    private static void countIoWork() {
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(scheduler -> io.reactivex.schedulers.Schedulers.from(IO));
    }

    /**
     * A tap, then the main looper and the io work it starts run: ButterKnife's click listeners
     * take one tap per pass.
     */
    static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Runs the main looper until neither it nor the io threads have work left, twice in a row.
     */
    static void idle() {
        for (int quiet = 0, i = 0; quiet < 2 && i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = IO.getTaskCount() != IO.getCompletedTaskCount();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * A private field of the app's code, as a test reads it.
     */
    static Object field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Lets background work and the main looper run.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        idle();
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
