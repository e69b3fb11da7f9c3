/*
 * Holds one alarm's settings in memory: its time of day, date parts, weekly, monthly and yearly
 * repeat flags, sound, vibration, snooze and wake-up options, and an epoch timestamp. AlarmDao
 * copies the persisted fields to and from the ALARM table through the full constructor, the
 * getters and the setters. The four in-memory-only flags never leave the object. describeRepeat,
 * formatTime and formatDate turn stored values into display text. formatTime reads only hour and
 * minute, and formatDate reads only alarmDateTime, and nothing in this class keeps the separate
 * date fields and alarmDateTime in step.
 */
package com.app.relialarm.model;

import android.content.Context;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.utils.TimeFormatUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Alarm {

    /**
     * Null until the alarm has a row id. AlarmDao.updateKeyAfterInsert stores the new database row
     * id here through setId, and AlarmDao.hasKey uses null to tell an alarm that has no row id
     * apart from one that does.
     */
    private Long id;
    private String soundUri;
    private String soundTitle;
    /**
     * Persisted and passed through the constructor, but formatTime ignores it and always formats
     * zero seconds.
     */
    private int second;
    private int hourOfDay;
    private int minute;
    private int dayOfMonth;
    private int month;
    private int year;
    private int type;
    private boolean enabled;
    private boolean monday;
    private boolean tuesday;
    private boolean wednesday;
    private boolean thursday;
    private boolean friday;
    private boolean saturday;
    private boolean sunday;
    /**
     * Together with monthly, yearly and the seven weekday flags, one of the nine flags that
     * isRepeating checks and describeRepeat lists.
     */
    private boolean monthly;
    private boolean yearly;
    private boolean vibrationEnabled;
    private boolean soundEnabled;
    private boolean exactDate;
    private boolean isPreview;
    private boolean mathProblemEnabled;
    private boolean wakeEarlyOnBadWeather;
    private boolean badWeatherChecked;
    private boolean badWeatherAlarmSounded;
    private boolean autoIncreaseVolume;
    private boolean holdToDismiss;
    private int snoozeTime;
    private boolean shakeToSnooze;
    private boolean snoozeEnabled;
    /**
     * formatDate reads this as milliseconds since the epoch through new Date(long). AlarmDao
     * stores it in the ALARM_DATE_TIME column.
     */
    private long alarmDateTime;
    /**
     * Declared last but passed fourth in the constructor and read fourth by AlarmDao. It may be
     * null here, and getLabel replaces null with an empty string.
     */
    private String label;
    // Kept in memory only: no column holds these.
    private boolean snoozed, skipNext, leadTime, showNotification;

    /**
     * The parameter order matches the column order that AlarmDao.readEntity reads, with label
     * right after soundTitle. A new persisted field therefore has to go in at the same position
     * here, in the DAO properties, in its bind calls and in both readEntity methods. The four
     * in-memory flags are not parameters and start false.
     */
    public Alarm(Long id, String soundUri, String soundTitle, String label,
            int second, int hourOfDay, int minute, int dayOfMonth, int month,
            int year, int type, boolean enabled, boolean monday, boolean tuesday,
            boolean wednesday, boolean thursday, boolean friday, boolean saturday,
            boolean sunday, boolean monthly, boolean yearly,
            boolean vibrationEnabled, boolean soundEnabled, boolean exactDate,
            boolean isPreview, boolean mathProblemEnabled,
            boolean wakeEarlyOnBadWeather, boolean badWeatherChecked,
            boolean badWeatherAlarmSounded, boolean autoIncreaseVolume,
            boolean holdToDismiss, int snoozeTime, boolean shakeToSnooze,
            boolean snoozeEnabled, long alarmDateTime) {
        this.id = id;
        this.soundUri = soundUri;
        this.soundTitle = soundTitle;
        this.label = label;
        this.second = second;
        this.hourOfDay = hourOfDay;
        this.minute = minute;
        this.dayOfMonth = dayOfMonth;
        this.month = month;
        this.year = year;
        this.type = type;
        this.enabled = enabled;
        this.monday = monday;
        this.tuesday = tuesday;
        this.wednesday = wednesday;
        this.thursday = thursday;
        this.friday = friday;
        this.saturday = saturday;
        this.sunday = sunday;
        this.monthly = monthly;
        this.yearly = yearly;
        this.vibrationEnabled = vibrationEnabled;
        this.soundEnabled = soundEnabled;
        this.exactDate = exactDate;
        this.isPreview = isPreview;
        this.mathProblemEnabled = mathProblemEnabled;
        this.wakeEarlyOnBadWeather = wakeEarlyOnBadWeather;
        this.badWeatherChecked = badWeatherChecked;
        this.badWeatherAlarmSounded = badWeatherAlarmSounded;
        this.autoIncreaseVolume = autoIncreaseVolume;
        this.holdToDismiss = holdToDismiss;
        this.snoozeTime = snoozeTime;
        this.shakeToSnooze = shakeToSnooze;
        this.snoozeEnabled = snoozeEnabled;
        this.alarmDateTime = alarmDateTime;
    }

    /**
     * Leaves every number at zero, every flag false, and id, soundUri, soundTitle and label null.
     * AlarmDao's in-place readEntity can then fill the fields from a cursor row.
     */
    public Alarm() {
    }

    /**
     * Builds a comma-separated list of the active repeat options in a fixed order: Monday to
     * Sunday, then monthly, then yearly. It returns an empty string when none is set. count
     * records whether anything has been appended yet, so the separator goes only between items.
     * With Tuesday, Friday and yearly set, the result is the Tuesday name, ", ", the Friday name,
     * ", " and the yearly string.
     */
    public final String describeRepeat(Context context) {
        final String separator = ", ";
        String days = "";
        int count = 0;

        // Weekdays are passed to TimeFormatUtils.getShortDayName by index, 0 for Monday up to 6
        // for Sunday, each with the same second argument 3.
        if (monday) {
            days += (TimeFormatUtils.getShortDayName(context, 0, 3));
            count++;
        }
        if (tuesday) {
            if (count > 0) {
                days += separator;
            }
            days += (TimeFormatUtils.getShortDayName(context, 1, 3));
            count++;
        }
        if (wednesday) {
            if (count > 0) {
                days += separator;
            }
            days += (TimeFormatUtils.getShortDayName(context, 2, 3));
            count++;
        }
        if (thursday) {
            if (count > 0) {
                days += separator;
            }
            days += (TimeFormatUtils.getShortDayName(context, 3, 3));
            count++;
        }
        if (friday) {
            if (count > 0) {
                days += separator;
            }
            days += (TimeFormatUtils.getShortDayName(context, 4, 3));
            count++;
        }
        if (saturday) {
            if (count > 0) {
                days += separator;
            }
            days += (TimeFormatUtils.getShortDayName(context, 5, 3));
            count++;
        }
        if (sunday) {
            if (count > 0) {
                days += separator;
            }
            days += (TimeFormatUtils.getShortDayName(context, 6, 3));
            count++;
        }
        // Monthly and yearly use localized resource strings instead of day names.
        if (monthly) {
            if (count > 0) {
                days += separator;
            }
            days += (context.getResources().getString(R.string.monthly));
            count++;
        }
        // Yearly is the last item, so count needs no increment after it.
        if (yearly) {
            if (count > 0) {
                days += separator;
            }
            days += (context.getResources().getString(R.string.yearly));
        }

        return days;
    }

    /**
     * Formats only hourOfDay and minute in the default locale's short time style. The Calendar
     * keeps today's date and seconds are forced to 0, so hourOfDay 19 with minute 5 shows as 19:05
     * or 7:05 PM depending on the locale.
     */
    public String formatTime() {
        java.text.DateFormat df = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT);
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hourOfDay);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        return df.format(time.getTime());
    }

    /**
     * Formats alarmDateTime, not the dayOfMonth, month and year fields, in the default locale. The
     * output is the full weekday name, a comma, the full month name, the day number, two spaces,
     * then an apostrophe (written '' in the pattern) and a two-digit year.
     */
    public String formatDate() {
        Date date = new Date(getAlarmDateTime());
        DateFormat df =  new SimpleDateFormat("EEEE, MMMM d  ''yy",  Locale.getDefault());
        return  df.format(date);
    }

    /**
     * True when any of the seven weekday flags, monthly or yearly is set. When it is false,
     * describeRepeat returns an empty string.
     */
    public boolean isRepeating() {
        return this.monday || this.tuesday || this.wednesday || this.thursday || this.friday || this.saturday || this.sunday
                || this.monthly || this.yearly;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * Also called by AlarmDao.updateKeyAfterInsert with the new row id after an insert.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getSoundUri() {
        return this.soundUri;
    }

    public void setSoundUri(String soundUri) {
        this.soundUri = soundUri;
    }

    public int getHourOfDay() {
        return this.hourOfDay;
    }

    public void setHourOfDay(int hourOfDay) {
        this.hourOfDay = hourOfDay;
    }

    public int getMinute() {
        return this.minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    /**
     * Named getEnabled rather than isEnabled. AlarmDao binds its value as 1 or 0 into the ENABLED
     * column.
     */
    public boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isMonday() {
        return this.monday;
    }

    public void setMonday(boolean monday) {
        this.monday = monday;
    }

    public boolean isTuesday() {
        return this.tuesday;
    }

    public void setTuesday(boolean tuesday) {
        this.tuesday = tuesday;
    }

    public boolean isWednesday() {
        return this.wednesday;
    }

    public void setWednesday(boolean wednesday) {
        this.wednesday = wednesday;
    }

    public boolean isThursday() {
        return this.thursday;
    }

    public void setThursday(boolean thursday) {
        this.thursday = thursday;
    }

    public boolean isFriday() {
        return this.friday;
    }

    public void setFriday(boolean friday) {
        this.friday = friday;
    }

    public boolean isSaturday() {
        return this.saturday;
    }

    public void setSaturday(boolean saturday) {
        this.saturday = saturday;
    }

    public boolean isSunday() {
        return this.sunday;
    }

    public void setSunday(boolean sunday) {
        this.sunday = sunday;
    }

    /**
     * Only this setter and the constructor change alarmDateTime; nothing here recomputes it from
     * hourOfDay, minute or the date fields.
     */
    public void setAlarmDateTime(long alarmDateTime) {
        this.alarmDateTime = alarmDateTime;
    }

    public long getAlarmDateTime() {
        return alarmDateTime;
    }

    public String getSoundTitle() {
        return this.soundTitle;
    }

    public void setSoundTitle(String soundTitle) {
        this.soundTitle = soundTitle;
    }

    /**
     * Replaces a null label with an empty string and keeps it, so calling getLabel changes the
     * object. Because of this, AlarmDao's bindValues always binds text for LABEL rather than NULL.
     */
    public String getLabel() {
        if (this.label == null) this.label = "";
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getMonth() {
        return this.month;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getYear() {
        return this.year;
    }

    public void setExactDate(boolean exactDate) {
        this.exactDate = exactDate;
    }

    public boolean isExactDate() {
        return this.exactDate;
    }

    public void setMonthly(boolean monthly) {
        this.monthly = monthly;
    }

    public boolean isMonthly() {
        return this.monthly;
    }

    public void setYearly(boolean yearly) {
        this.yearly = yearly;
    }

    public boolean isYearly() {
        return this.yearly;
    }

    public boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    public void setVibrationEnabled(boolean vibrationEnabled) {
        this.vibrationEnabled = vibrationEnabled;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The setter name drops the is prefix of the field isPreview. AlarmDao calls it as setPreview
     * when reading IS_PREVIEW.
     */
    public void setPreview(boolean preview) {
        isPreview = preview;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public boolean isMathProblemEnabled() {
        return mathProblemEnabled;
    }

    public void setMathProblemEnabled(boolean mathProblemEnabled) {
        this.mathProblemEnabled = mathProblemEnabled;
    }

    public boolean isWakeEarlyOnBadWeather() {
        return wakeEarlyOnBadWeather;
    }

    public void setWakeEarlyOnBadWeather(boolean wakeEarlyOnBadWeather) {
        this.wakeEarlyOnBadWeather = wakeEarlyOnBadWeather;
    }

    public boolean isBadWeatherChecked() {
        return badWeatherChecked;
    }

    public void setBadWeatherChecked(boolean badWeatherChecked) {
        this.badWeatherChecked = badWeatherChecked;
    }

    public boolean isBadWeatherAlarmSounded() {
        return badWeatherAlarmSounded;
    }

    public void setBadWeatherAlarmSounded(boolean badWeatherAlarmSounded) {
        this.badWeatherAlarmSounded = badWeatherAlarmSounded;
    }

    public void setAutoIncreaseVolume(boolean autoIncreaseVolume) {
        this.autoIncreaseVolume = autoIncreaseVolume;
    }

    public void setHoldToDismiss(boolean holdToDismiss) {
        this.holdToDismiss = holdToDismiss;
    }

    public int getSnoozeTime() {
        return snoozeTime;
    }

    public void setSnoozeTime(int snoozeTime) {
        this.snoozeTime = snoozeTime;
    }

    public void setShakeToSnooze(boolean shakeToSnooze) {
        this.shakeToSnooze = shakeToSnooze;
    }

    public void setSnoozeEnabled(boolean snoozeEnabled) {
        this.snoozeEnabled = snoozeEnabled;
    }

    public boolean isAutoIncreaseVolume() {
        return autoIncreaseVolume;
    }

    public boolean isHoldToDismiss() {
        return holdToDismiss;
    }

    public boolean isShakeToSnooze() {
        return shakeToSnooze;
    }

    public boolean isSnoozeEnabled() {
        return snoozeEnabled;
    }

    /**
     * An alarm built by AlarmDao.readEntity(Cursor, int) starts with snoozed, skipNext, leadTime
     * and showNotification false, since the constructor sets none of them. The in-place readEntity
     * leaves their current values alone.
     */
    public boolean isSnoozed() {
        return snoozed;
    }

    public void setSnoozed(boolean snoozed) {
        this.snoozed = snoozed;
    }

    public void setSkipNext(boolean skipNext) {
        this.skipNext = skipNext;
    }

    public boolean hasLeadTime() {
        return leadTime;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }
}
