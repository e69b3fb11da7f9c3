/*
 * Passes the current time to a callback each time this receiver fires, ignoring what the intent
 * carries.
 */
package com.app.relialarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.Date;

public class TimeChangeReceiver extends BroadcastReceiver {
    private CalendarCallback callback;

    public TimeChangeReceiver(CalendarCallback callback) {
        this.callback = callback;
    }
    private Date lastTick = new Date();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calendar.getInstance reads the clock on receipt, in the default time zone and locale, so
        // the callback sees the time after any change.
        Calendar calendar=Calendar.getInstance();
        callback.onCalendarChanged(calendar);

    }

    public interface CalendarCallback{
        void onCalendarChanged(Calendar calendar);
    }
}
