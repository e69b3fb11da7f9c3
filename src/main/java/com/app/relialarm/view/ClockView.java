/*
 * Digital clock face showing the time, seconds, weekday, date and an AM/PM marker, with a dimmed
 * copy of the digits behind the lit ones. Formats are chosen once at construction from the system
 * 24-hour setting. setTime draws a whole Calendar, and a self-reposting tickRunnable advances only
 * the seconds once per second between those calls. Views are bound at construction, released on
 * detach and bound again on the next attach.
 */
package com.app.relialarm.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.andronicus.cutealarmclock.R;
import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ClockView extends RelativeLayout {

    @BindView(R.id.txtTime) TextView txtTime;
    @BindView(R.id.txtTimeBG) TextView txtTimeBg;
    @BindView(R.id.txtSeconds) TextView txtSeconds;
    @BindView(R.id.txtSecondsBG) TextView txtSecondsBG;
    @BindView(R.id.txtAM) TextView txtAM;
    @BindView(R.id.txtPM) TextView txtPM;
    @BindView(R.id.txtDay) TextView txtDay;
    @BindView(R.id.txtDate) TextView txtDate;
    @BindView(R.id.divider) View divider;

    View rootView;
    private Unbinder unbinder;
    /**
     * Built once in initFormats with the default locale, so a later change to the 24-hour setting
     * only shows in a newly built view.
     */
    private SimpleDateFormat timeFormat, dayFormat, dateFormat;

    private boolean secondsEnabled = true;
    private boolean is24Hour;

    private Typeface typeface;

    /**
     * Second counted locally by the tick; setTime, initFormats and setSecondsEnabled(true) reset
     * it from the clock.
     */
    private int seconds;

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);

        rootView = inflate(context, R.layout.clockview, this);
        unbinder = ButterKnife.bind(this, rootView);

        initFormats();
        // The first tick is queued whatever secondsEnabled is; setSecondsEnabled(false) removes
        // it.
        postDelayed(tickRunnable, 1000);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached again after a detach is bound again and its tick restarts.
        if (txtTime == null) {
            unbinder = ButterKnife.bind(this, rootView);
            if (secondsEnabled) post(tickRunnable);
        }
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the tick loop before unbind clears the views it writes to.
        getHandler().removeCallbacks(tickRunnable);
        unbinder.unbind();
    }

    public void setUnlitIntensity(final float intensity) {
        // Zero or below hides the dimmed background digits; any positive value shows them at that
        // alpha.
        if (intensity > 0) {
            txtTimeBg.setVisibility(View.VISIBLE);
        } else {
            txtTimeBg.setVisibility(View.INVISIBLE);
        }
        txtTimeBg.setAlpha(intensity);
    }

    public void setFont(Typeface typeface) {
        this.typeface = typeface;
        txtTime.setTypeface(this.typeface);
        txtTimeBg.setTypeface(this.typeface);
        txtSeconds.setTypeface(this.typeface);
        setTime(Calendar.getInstance());
    }

    public void setBrightness(final float brightness) {
        txtTime.setAlpha(brightness);
    }

    public void fadeOut() {
        fadeOutView(txtDate);
        fadeOutView(txtDay);
        fadeOutView(divider);
    }

    public void fadeIn() {
        fadeInView(txtDate);
        fadeInView(txtDay);
        fadeInView(divider);
    }

    private void fadeInView(final View view) {

        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        // Clearing the listener stops the end callback of an earlier fade-out from hiding the view
        // after it has faded back in.
        view.animate()
                .alpha(1f)
                .setDuration(325)
                .setListener(null);
    }

    private void fadeOutView(final View view) {

        view.animate()
                .alpha(0f)
                .setDuration(325)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // GONE after the fade also frees the layout space of the date, day and
                        // divider.
                        view.setVisibility(View.GONE);
                    }
                });
    }

    public void setSize(float size) {
        // Size is in raw pixels and applies to the lit and dimmed digits together so they stay
        // aligned; the seconds keep their own size.
        txtTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        txtTimeBg.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setSecondsEnabled(boolean enabled) {
        secondsEnabled = enabled;
        if (!secondsEnabled) {
            txtSeconds.setVisibility(View.GONE);
            txtSecondsBG.setVisibility(View.GONE);
            try {
                // Also removes the tick queued while the view is not attached.
                removeCallbacks(tickRunnable);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        } else {
            final Calendar cal = Calendar.getInstance();
            seconds = cal.get(Calendar.SECOND);
            txtSeconds.setVisibility(View.VISIBLE);
            txtSecondsBG.setVisibility(View.VISIBLE);
            // A running tick is removed first, so only one loop runs.
            removeCallbacks(tickRunnable);
            post(tickRunnable);
        }
    }

    public boolean use24HourFormat() {
        return DateFormat.is24HourFormat(getContext());
    }

    private void initFormats() {

        final Calendar cal = Calendar.getInstance();
        // Seeds the tick counter from the current second so the first ticks follow real time.
        seconds = cal.get(Calendar.SECOND);

        is24Hour = use24HourFormat();
        if(is24Hour) {
            txtAM.setVisibility(GONE);
            txtPM.setVisibility(GONE);
            timeFormat = new SimpleDateFormat("HH:mm");
        } else {
            txtAM.setVisibility(VISIBLE);
            txtPM.setVisibility(VISIBLE);
            timeFormat = new SimpleDateFormat("hh:mm");
        }
        dayFormat = new SimpleDateFormat("EEE");
        dateFormat = new SimpleDateFormat("d MMMM yyyy");

    }

    public void setColour(int colour) {

        txtTime.setTextColor(colour);
        txtTimeBg.setTextColor(colour);
        txtDate.setTextColor(colour);
        txtDay.setTextColor(colour);
        txtAM.setTextColor(colour);
        txtPM.setTextColor(colour);
        divider.setBackgroundColor(colour);
        txtSeconds.setTextColor(colour);
        txtSecondsBG.setTextColor(colour);
    }

    public void setTime(final Calendar cal) {

        if (secondsEnabled) {
            seconds = cal.get(Calendar.SECOND);
            showSeconds(seconds);
        }

        // The formats pad hours with a zero, and hours that would show as 01 to 09 get a space
        // instead. In 24-hour mode that is hours 0 to 9; in 12-hour mode it is hours 1 to 9 and 13
        // to 21, while hours 0, 10 to 12 and 22 to 23 already show two digits. For example, 14:05
        // in 12-hour mode formats as "02:05" and shows as " 2:05".
        if (is24Hour && cal.get(Calendar.HOUR_OF_DAY) < 10 || (!is24Hour && ((cal.get(Calendar.HOUR_OF_DAY) > 0 && cal.get(Calendar.HOUR_OF_DAY) < 10) || (cal.get(Calendar.HOUR_OF_DAY) >= 13 && cal.get(Calendar.HOUR_OF_DAY) < 22)))) {
            // We need to stick a space in front of the time to properly align.
            txtTime.setText(" " + timeFormat.format(cal.getTime()).substring(1));
        } else {
            txtTime.setText(timeFormat.format(cal.getTime()));
        }
        txtDate.setText(dateFormat.format(cal.getTime()));
        txtDay.setText(dayFormat.format(cal.getTime()));

        if(!is24Hour) {
            // Before noon the AM marker is at full strength and PM is faded to 0.4; from noon on
            // it is the reverse.
            if(cal.get(Calendar.HOUR_OF_DAY) < 12) {
                txtAM.setAlpha(1f);
                txtPM.setAlpha(0.4f);
            } else {
                txtPM.setAlpha(1f);
                txtAM.setAlpha(0.4f);
            }
        }
    }

    public void showSeconds(final int seconds) {
        txtSeconds.setText(String.format("%02d", seconds));
    }

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself first to keep the one-second cadence. Seconds wrap from 59 to 0
            // without touching the minutes, which change only when setTime is called.
            postDelayed(tickRunnable, 1000);
            seconds++;
            if (seconds > 59) {
                seconds = 0;
            }
            showSeconds(seconds);
        }
    };
}
