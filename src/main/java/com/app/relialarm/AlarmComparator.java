/*
 * Orders alarms by their date-time value, latest first: compare casts both arguments to Alarm and
 * hands them to compareAlarms.
 */
package com.app.relialarm;

import com.app.relialarm.model.Alarm;

import java.util.Comparator;

public class AlarmComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        Alarm alarm1 = (Alarm) o1;
        Alarm alarm2 = (Alarm) o2;
        return compareAlarms(alarm1, alarm2);
    }

    /**
     * A larger date-time sorts first, so 200 against 100 gives -1, and equal values give 0.
     */
    public int compareAlarms(Alarm alarm1, Alarm alarm2) {
        if (alarm1.getAlarmDateTime() > alarm2.getAlarmDateTime())
            return -1;
        else if (alarm1.getAlarmDateTime() == alarm2.getAlarmDateTime())
            return 0;
        else
            return 1;
    }

}
