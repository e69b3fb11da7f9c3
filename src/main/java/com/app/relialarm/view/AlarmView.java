/*
 * Compound view showing the next alarm's time, the time left until it and a bell icon, with a
 * progress bar kept hidden. setAlarm and showNoAlarm switch between the two states by changing the
 * text and the visibility of the countdown and bell, and setColour tints all three visible parts.
 * Views are bound in the constructor and unbound on detach, so the bound fields are null after
 * that.
 */
package com.app.relialarm.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.AlarmHandler;
import com.app.relialarm.ReliAlarmApplication;
import com.app.relialarm.TimeFormatter;
import com.app.relialarm.model.Alarm;

import java.util.Calendar;

public class AlarmView extends ConstraintLayout {

    @BindView(R.id.nextAlarmTimeTextView) TextView nextAlarmTimeTextView;
    @BindView(R.id.timeTillNextAlarmTextView) TextView timeTillNextAlarmTextView;
    @BindView(R.id.bellView) ImageView bellView;


    @BindView(R.id.circular_progress_bar) ProgressBar progressBar;

    private Unbinder unbinder;
    View rootView;
    private Context context;

    private String nextAlarmTime;
    private String timeTillNextAlarm;

    private AlarmHandler alarmRepository;

    private long referenceTime, alarmTime;

    public AlarmView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout is inflated into this view before binding so the annotated fields can be
        // found in it.
        rootView = inflate(context, R.layout.alarmview, this);
        unbinder = ButterKnife.bind(this, rootView);

        // Fetched with the application object rather than this view's context.
        alarmRepository = AlarmHandler.getInstance(ReliAlarmApplication.getInstance());
        this.context = context;

        progressBar.setMax(100); // 100 maximum value for the progress value
        progressBar.setVisibility(GONE);
    }

    public void setAlarm(Alarm alarm) {

        // If either formatter returns null, the time falls back to the "none" string and the
        // countdown to empty text.
        nextAlarmTime = alarmRepository.formatAlarmTime(alarm.getAlarmDateTime());
        timeTillNextAlarm = TimeFormatter.formatCountdown(context, alarm.getAlarmDateTime());

        // Undoes the hiding done by showNoAlarm, so the two can be called in either order.
        timeTillNextAlarmTextView.setVisibility(VISIBLE);
        bellView.setVisibility(VISIBLE);
        nextAlarmTimeTextView.setText(nextAlarmTime != null ? nextAlarmTime : this.getResources().getString(R.string.alarm_none));
        timeTillNextAlarmTextView.setText(timeTillNextAlarm != null ? this.getResources().getString(R.string.sleep_time_remaining) + ": " + timeTillNextAlarm : "");

        final Calendar calendar = Calendar.getInstance();
        // referenceTime is set to eight hours before now, stored next to the alarm's time in
        // milliseconds.
        calendar.add(Calendar.HOUR, -8);
        referenceTime = calendar.getTimeInMillis();
        alarmTime = alarm.getAlarmDateTime();

    }

    public void setColour(int colour) {
        nextAlarmTimeTextView.setTextColor(colour);
        timeTillNextAlarmTextView.setTextColor(colour);
        bellView.setColorFilter(colour);
    }

    public void showNoAlarm() {
        nextAlarmTimeTextView.setText(R.string.alarm_none);
        timeTillNextAlarmTextView.setVisibility(INVISIBLE);
        bellView.setVisibility(INVISIBLE);
    }

    public void refresh() {

    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A second unbind throws IllegalStateException, and this view binds only in its
        // constructor, so it is not rebound when attached again.
        unbinder.unbind();
    }
}
