/*
 * Builds localized texts describing how far away a trigger time is, both measured against the
 * clock at the moment of the call. formatCountdown gives a countdown in at most two units.
 * formatAlarmTime builds a toast sentence that switches between weekday, date, tomorrow, and hour,
 * minute or second phrasing, using getDayName for the weekday.
 */
package com.app.relialarm;

import android.content.Context;
import android.text.format.DateFormat;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.model.Alarm;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public abstract class TimeFormatter {

    // Returns Time Difference in text
    public static String formatCountdown(Context context, long triggerTime) {
        // For a past trigger time timeDiff is negative, every unit is zero or below, and the
        // seconds branch prints the negative count.
        long timeDiff = triggerTime - Calendar.getInstance().getTimeInMillis();
        String hours = "%d " + context.getResources().getString(R.string.hours);
        String minutes = "%d " + context.getResources().getString(R.string.minutes);
        String seconds = "%d " + context.getResources().getString(R.string.seconds);

        String time = "";
        long hr = TimeUnit.MILLISECONDS.toHours(timeDiff);
        // min and sec are remainders after removing whole hours and whole minutes. For example,
        // 3,725,000 ms gives hr 1, min 62 - 60 = 2 and sec 3725 - 3720 = 5.
        long min = TimeUnit.MILLISECONDS.toMinutes(timeDiff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeDiff));
        long sec = TimeUnit.MILLISECONDS.toSeconds(timeDiff) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeDiff));

        // Only the two largest units are shown, so in the example above the 5 seconds are dropped.
        if (hr > 0) {
            time = String.format(Locale.getDefault(), hours + ", " + minutes, hr, min);
        } else if (min > 0) {
            time = String.format(Locale.getDefault(), minutes + ", " + seconds, min, sec);
        } else {
            time = String.format(Locale.getDefault(), seconds, sec);
        }
        return time;
    }

    // Returns the alarm time in a nice string format to be displayed in a toast
    public static String formatAlarmTime(Context context, long alarmTime, Alarm newAlarm) {
        // The same remainder breakdown by integer division: 90,000,000 ms gives 1 day, 25 - 24 = 1
        // hour, 0 minutes and 0 seconds.
        long diff = alarmTime - Calendar.getInstance().getTimeInMillis();
        long days = diff / (24 * 60 * 60 * 1000);
        long hours = (diff / (60 * 60 * 1000) - days * 24);
        long minutes = ((diff / (60 * 1000)) - days * 24 * 60 - hours * 60);
        long seconds = ((diff / 1000) - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60);
        //Build the string message
        String timeString = context.getString(R.string.alarm_toast_begin) + " ";
        String hoursString = "";
        String minutesString = "";
        String and = " " + context.getString(R.string.and);
        // Any whole day ahead uses the weekday name up to 7 days and a dd/MM/yyyy date beyond
        // that. Below one day, more than 12 hours is phrased as tomorrow.
        if (days > 0 && days <= 7) {
            timeString += context.getString(R.string.on) + " " + getDayName(context, alarmTime);
        } else if (days > 7) {
            timeString += context.getString(R.string.on) + " " + DateFormat.format("dd/MM/yyyy", alarmTime);
        }
        else if (hours > 12) {
            timeString += context.getString(R.string.tomorrow);
        }
        else if (hours > 0) {
            if (hours == 1)
                hoursString = context.getString(R.string.hour);
            else if (hours > 1)
                hoursString = hours + " " + context.getString(R.string.hours);
            timeString += context.getString(R.string.in) + " " + hoursString;
            if (minutes > 0) {
                if (minutes == 1)
                    minutesString = context.getString(R.string.minute);
                else if (minutes > 1)
                    minutesString = minutes + " " + context.getString(R.string.minutes);

                timeString += and + " " + minutesString;
            }
        } else if (minutes > 0) {
            // Under an hour with at least one minute, only minutes are given, so 5 minutes 40
            // seconds reads as 5 minutes.
            if (minutes > 0) {
                if (minutes == 1)
                    minutesString = context.getString(R.string.minute);
                else if (minutes > 1)
                    minutesString = minutes + " " + context.getString(R.string.minutes);
                timeString += context.getString(R.string.in) + " " + minutesString;
            }
        } else if (seconds > 0) {
            // Seconds appear only when under a minute remains; a difference of zero or less adds
            // nothing, leaving just the opening phrase.
            timeString += context.getString(R.string.in) + " " + seconds + " " + context.getString(R.string.seconds);
        }
        return timeString;
    }

    //Returns a string representing the day-of-week of the Date
    private static String getDayName(Context context, long time) {
        // Maps Calendar's day-of-week constant, taken in the default time zone, to a localized
        // string resource; a value matching no case returns the empty string.
        String dayName = "";
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                dayName = context.getString(R.string.day_sunday);
                break;
            case Calendar.MONDAY:
                dayName = context.getString(R.string.day_monday);
                break;
            case Calendar.TUESDAY:
                dayName = context.getString(R.string.day_tuesday);
                break;
            case Calendar.WEDNESDAY:
                dayName = context.getString(R.string.day_wednesday);
                break;
            case Calendar.THURSDAY:
                dayName = context.getString(R.string.day_thursday);
                break;
            case Calendar.FRIDAY:
                dayName = context.getString(R.string.day_friday);
                break;
            case Calendar.SATURDAY:
                dayName = context.getString(R.string.day_saturday);
                break;
        }
        return dayName;
    }
}
