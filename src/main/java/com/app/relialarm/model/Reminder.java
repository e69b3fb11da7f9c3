package com.app.relialarm.model;

/**
 * Plain data holder with no validation; the no-argument constructor leaves alarmId and title null
 * and repeatCount 0.
 */
public class Reminder {
    private Long alarmId;
    private String title;
    private int repeatCount;

    public Reminder(Long alarmId, String title, int repeatCount) {
        this.alarmId = alarmId;
        this.title = title;
        this.repeatCount = repeatCount;
    }

    public Reminder() {
    }

    public Long getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(Long alarmId) {
        this.alarmId = alarmId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }
}
