/*
 * Shows a clock face with the current time, the battery level and the next alarm, and keeps them
 * current through broadcast receivers that live only as long as the view. onCreate gets the alarm
 * handler and the preferences. onCreateView inflates and binds the layout, sets the clock's time
 * and font, runs registerAllReceivers through BackgroundRunner and, on success, shows the alarm
 * that registration loaded. The receivers call back into the calendar, battery and alarm callbacks
 * to refresh the clock and texts. onResume applies a size and unlit segment intensity chosen by
 * font, and onDestroyView unbinds the views, disposes the pending work and unregisters the
 * receivers.
 */
package com.app.relialarm.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.AlarmHandler;
import com.app.relialarm.ActivityHelper;
import com.app.relialarm.BackgroundRunner;
import com.app.relialarm.ReliAlarmApplication;
import com.app.relialarm.TimeFormatter;
import com.app.relialarm.weather.WeatherData;
import com.app.relialarm.model.Alarm;
import com.app.relialarm.preference.PreferenceHelper;
import com.app.relialarm.receiver.AlarmLoadReceiver;
import com.app.relialarm.receiver.BatteryReceiver;
import com.app.relialarm.receiver.TimeChangeReceiver;
import com.app.relialarm.receiver.WeatherReceiver;
import com.app.relialarm.utils.FontCache;
import com.app.relialarm.view.ClockView;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;

public class ClockFragment extends Fragment implements AlarmLoadReceiver.AlarmLoadCallback, BatteryReceiver.BatteryCallback, TimeChangeReceiver.CalendarCallback, WeatherReceiver.WeatherCallback {

    private Unbinder unbinder;
    /**
     * Each flag stops its receiver from being registered twice; unregisterReceivers clears all of
     * them.
     */
    private boolean receiverFlag, timeTickRegistered, batteryRegistered, alarmReceiverRegistered;
    private WeatherReceiver weatherReceiver;
    private TimeChangeReceiver timeTickReceiver;
    private BatteryReceiver batteryReceiver;
    private View rootView;
    private Disposable subscription;
    private AlarmHandler alarmHandler;
    private AlarmLoadReceiver alarmUpdateReceiver;
    /**
     * Set during registration and read in onSuccess; null means there is no next alarm, which
     * onSuccess shows as empty texts.
     */
    private Alarm nextAlarm;
    private PreferenceHelper preferences;

    @BindView(R.id.clockView)
    ClockView clockView;
    @BindView(R.id.nextAlarmTimeTextView)
    TextView nextAlarmTimeTextView;
    @BindView(R.id.timeTillNextAlarmTextView)
    TextView timeTillNextAlarmTextView;
    @BindView(R.id.batteryLevelTextView)
    TextView batteryLevelTextView;

    public ClockFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        alarmHandler = AlarmHandler.getInstance(ReliAlarmApplication.getInstance());
        preferences = new PreferenceHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_clock, container, false);
        // Binding must come before clockView is used on the next lines and before any receiver
        // callback reaches the views.
        unbinder = ButterKnife.bind(ClockFragment.this, rootView);
        clockView.setTime(Calendar.getInstance());
        clockView.setFont(FontCache.getTypeface(getActivity(), preferences.getString("font", "four.ttf")));
        // The Disposable is kept so onDestroyView can cancel the work; once disposed, onSuccess no
        // longer runs against views that are gone.
        BackgroundRunner.runInBackground(this::registerAllReceivers).subscribe(new SingleObserver<Object>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                ClockFragment.this.subscription = disposable;
            }

            @Override
            public void onSuccess(Object o) {
                // Shows the alarm that registerAlarmReceiver loaded; later changes come as
                // ALARM_UPDATED broadcasts.
                if (nextAlarm != null) {
                    onAlarmLoaded(nextAlarm);
                } else {
                    onAlarmMissing();
                }
            }

            @Override
            public void onError(Throwable t) {
                // A failure is only logged and the alarm texts are left as they are.
                Log.e("ClockFragment", t.getLocalizedMessage());
            }
        });
        return rootView;
    }

    private void registerAlarmReceiver() {
        // The flag guard makes repeated calls harmless; the receiver object is created only when
        // none exists.
        if (!alarmReceiverRegistered) {
            if (alarmUpdateReceiver == null) {
                alarmUpdateReceiver = new AlarmLoadReceiver(this);
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.app.relialarm.action.ALARM_UPDATED");
            // The receiver is registered before getNextAlarm is called, so no ALARM_UPDATED
            // broadcast sent meanwhile is missed. The loaded alarm is shown in onSuccess.
            getActivity().registerReceiver(alarmUpdateReceiver, intentFilter);
            alarmReceiverRegistered = true;
            nextAlarm = alarmHandler.getNextAlarm();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array counts as denied, as does any result other than granted in
        // the first slot.
        boolean permitted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            // location permission request
            case 0:
                if (!permitted) {
                    Snackbar.make(rootView, R.string.location_permission_text, Snackbar.LENGTH_LONG).show();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns a value so it can be passed as this::registerAllReceivers to BackgroundRunner.runInBackground.
     * The order is time tick, then battery, then alarm.
     */
    private int registerAllReceivers() {
        registerTimeTickReceiver();
        registerBatteryReceiver();
        registerAlarmReceiver();
        registerWeatherReceiver();
        return 0;
    }

    /**
     * With weather on, the weather broadcasts reach this screen while it holds the updates.
     */
    private void registerWeatherReceiver() {
        // When weather is off, weatherReceiver stays null, and unregisterReceivers uses that to
        // skip both the unregister and ActivityHelper.stop.
        if (alarmHandler.isWeatherAlarm()) {
            weatherReceiver = new WeatherReceiver(this);
            getActivity().registerReceiver(weatherReceiver, new IntentFilter("com.app.relialarm.receiver.ACTION.WEATHER_UPDATE"));
            ActivityHelper.start(getActivity());
        }
    }

    private void registerBatteryReceiver() {
        if (!batteryRegistered) {
            if (batteryReceiver == null) {
                batteryReceiver = new BatteryReceiver(this);
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            getActivity().registerReceiver(batteryReceiver, intentFilter);
            batteryRegistered = true;
        }
    }

    private void registerTimeTickReceiver() {
        if (!timeTickRegistered) {
            if (timeTickReceiver == null) {
                timeTickReceiver = new TimeChangeReceiver(this);
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            getActivity().registerReceiver(timeTickReceiver, intentFilter);
            timeTickRegistered = true;
        }
    }

    private void unregisterReceivers() {
        // Clearing the flags and nulling the receivers below lets a later registerAllReceivers
        // create and register new ones.
        receiverFlag = false;
        timeTickRegistered = batteryRegistered = alarmReceiverRegistered = false;
        if (weatherReceiver != null) {
            getActivity().unregisterReceiver(weatherReceiver);
            // Only a screen that started the weather updates stops them.
            ActivityHelper.stop(getActivity());
        }
        // Each receiver is unregistered only when it exists, because unregistering a receiver that
        // was never registered throws.
        if (timeTickReceiver != null) {
            getActivity().unregisterReceiver(timeTickReceiver);
        }
        if (alarmUpdateReceiver != null) {
            getActivity().unregisterReceiver(alarmUpdateReceiver);
        }
        if (batteryReceiver != null) {
            getActivity().unregisterReceiver(batteryReceiver);
        }
        weatherReceiver = null;
        timeTickReceiver = null;
        alarmUpdateReceiver = null;
        batteryReceiver = null;
    }

    @Override
    public void onCalendarChanged(Calendar calendar) {
        // Receives the time from the receiver registered for ACTION_TIME_TICK.
        clockView.setTime(calendar);
    }

    @Override
    public void onWeatherReceived(WeatherData weather) {

    }

    @Override
    public void onBatteryLevel(float batteryLevel) {
        // The float is joined to the text as it is, so a level of 85 shows as "85.0%".
        batteryLevelTextView.setText(batteryLevel + "%");
    }

    @Override
    public void onAlarmLoaded(Alarm alarm) {
        // The check skips updates that arrive after unbind has nulled the views; both text fields
        // are nulled together, so one check covers both.
        if (nextAlarmTimeTextView != null) {
            nextAlarmTimeTextView.setText(alarmHandler.formatAlarmTime(alarm.getAlarmDateTime()));
            timeTillNextAlarmTextView.setText(TimeFormatter.formatCountdown(getActivity(), alarm.getAlarmDateTime()));
        }
    }

    @Override
    public void onAlarmMissing() {
        if (nextAlarmTimeTextView != null) {
            // Empty texts show that no alarm is set.
            nextAlarmTimeTextView.setText("");
            timeTillNextAlarmTextView.setText("");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound first; dispose then stops a pending onSuccess and unregistering stops
        // the receivers, so no later callback reaches the views.
        unbinder.unbind();
        if (subscription != null) {
            subscription.dispose();
        }
        unregisterReceivers();
    }

    @Override
    public void onResume() {
        super.onResume();

        PreferenceHelper prefsHelper = new PreferenceHelper(getActivity());
        // Any font except montserrat.otf, including the default four.ttf, gets the retro size and
        // the stored unlit intensity; montserrat gets the clean size and unlit segments at 0.
        if (!prefsHelper.getString("font", "four.ttf").matches("montserrat.otf")) {
            clockView.setSize(getResources().getDimension(R.dimen.alarmlist_retro_font_size));
            // With the default of 30, applyUnlitIntensity gives 30 / 3 = 10, so the alpha is 0.10.
            applyUnlitIntensity(prefsHelper.getInt("7_dayUnlitSegmentIntensity", 30));
        } else {
            clockView.setSize(getResources().getDimension(R.dimen.alarmlist_clean_font_size));
            clockView.setUnlitIntensity(0.00f);
        }

        // The font is read again on each resume, so a font chosen while the screen was away takes
        // effect.
        clockView.setFont(FontCache.getTypeface(getActivity(), preferences.getString("font", "four.ttf")));
    }


    /**
     * The unlit segments' alpha, 0 to 1.
     */
    public void setUnlitIntensity(float intensity) {
        clockView.setUnlitIntensity(intensity);
    }

    /**
     * Applies the stored unlit segment intensity to the clock. Values above 3 are divided by three
     * and the result is used as a percentage.
     *
     * @param intensity the stored intensity value
     */
    private void applyUnlitIntensity(int intensity) {
        // Examples: 30 becomes 10, which gives 0.10; 31 also becomes 10 by integer division; 3 or
        // less is used as it is, so 3 gives 0.03.
        if (intensity > 3) {
            intensity /= 3;
        }
        clockView.setUnlitIntensity(intensity / 100.f);
    }

}
