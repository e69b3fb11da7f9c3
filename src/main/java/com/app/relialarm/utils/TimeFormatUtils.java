/*
 * Turns day indices and millisecond durations into short localised strings built from string
 * resources. Index 0 is Monday through 5 for Saturday, and any other value, including 6 and
 * negatives, falls through to Sunday.
 */
package com.app.relialarm.utils;

import android.content.Context;

import com.andronicus.cutealarmclock.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public abstract class TimeFormatUtils {


    public static String getDayInitial(Context context, int dayOfWeek) {
        // The parameter is reused to hold the resource id of the day name.
        dayOfWeek = dayOfWeek == 0 ? R.string.day_monday :
                (dayOfWeek == 1) ? R.string.day_tuesday :
                        (dayOfWeek == 2) ? R.string.day_wednesday :
                                (dayOfWeek == 3) ? R.string.day_thursday :
                                        (dayOfWeek == 4) ? R.string.day_friday :
                                                (dayOfWeek == 5) ? R.string.day_saturday : R.string.day_sunday;
        // Takes the first character of the localised name, so that string resource must not be
        // empty.
        return context.getResources().getString(dayOfWeek).substring(0, 1);
    }

    public static String getShortDayName(Context context, int dayOfWeek, int lengthOfInitial) {
        dayOfWeek = dayOfWeek == 0 ? R.string.day_monday :
                (dayOfWeek == 1) ? R.string.day_tuesday :
                        (dayOfWeek == 2) ? R.string.day_wednesday :
                                (dayOfWeek == 3) ? R.string.day_thursday :
                                        (dayOfWeek == 4) ? R.string.day_friday :
                                                (dayOfWeek == 5) ? R.string.day_saturday : R.string.day_sunday;

        // Names of three or more characters are cut to lengthOfInitial, which must not exceed the
        // name's length; shorter names are returned whole. For "Monday" and 3, the result is
        // "Mon".
        return (context.getResources().getString(dayOfWeek).length() >= 3) ? context.getResources().getString(dayOfWeek).substring(0, lengthOfInitial) : context.getResources().getString(dayOfWeek).substring(0, context.getResources().getString(dayOfWeek).length());
    }

    public static String formatDuration(Context context, long milliseconds) {

        // Translate hours, minutes and seconds
        String hours = "%d " + context.getResources().getString(R.string.hours);
        String mins = "%d " + context.getResources().getString(R.string.minutes);
        String secs = "%d " + context.getResources().getString(R.string.seconds);

        long h = TimeUnit.MILLISECONDS.toHours(milliseconds);
        // Minutes and seconds are what remains after removing whole hours and whole minutes. For
        // example, 3,725,000 ms gives h = 1, m = 62 - 60 = 2 and s = 3,725 - 3,720 = 5.
        long m = TimeUnit.MILLISECONDS.toMinutes(milliseconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds));
        long s = TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds));

        String timeRemaining = "";

        // Only the two largest units are shown, so the example above reads as 1 hour, 2 minutes
        // with the seconds dropped. 45,000 ms gives only 45 seconds, and zero gives 0 seconds.
        if (h > 0) {
            timeRemaining = String.format(Locale.getDefault(), hours + ", " + mins, h, m);
        } else if (m > 0) {
            timeRemaining = String.format(Locale.getDefault(), mins + ", " + secs, m, s);
        } else {
            timeRemaining = String.format(Locale.getDefault(), secs, s);
        }

        return timeRemaining;
    }
}
