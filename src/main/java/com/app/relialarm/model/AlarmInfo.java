/*
 * Plain holder for one alarm's settings: whether it is on, its time, repeat days, label, snooze
 * length and note, filled by one of two constructors and read or changed through its accessors.
 */
package com.app.relialarm.model;

public class AlarmInfo {
    boolean enabled;
    String time, repeatDays, label;
    int snoozeMinutes;
    String note;

    /**
     * The name argument is stored as the time; label, repeat days and note stay null and snooze
     * minutes stays 0 until set.
     */
    public AlarmInfo(String name, boolean enabled) {
        this.time = name;
        this.enabled = enabled;
    }

    /**
     * Same as the two-argument form, but it also sets the snooze length.
     */
    public AlarmInfo(String name, boolean enabled, int snoozeMinutes) {
        this.time = name;
        this.enabled = enabled;
        this.snoozeMinutes = snoozeMinutes;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getSnoozeMinutes() {
        return snoozeMinutes;
    }

    public String getTime() {
        return time;
    }

    public String getRepeatDays() {
        return repeatDays;
    }

    public void setRepeatDays(String repeatDays) {
        this.repeatDays = repeatDays;
    }
    public boolean isEnabled() {
        return enabled;
    }
}
