package com.app.relialarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.relialarm.AlarmHandler;
import com.app.relialarm.ReliAlarmApplication;

public class AlarmAlertReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent alertIntent) {
        ReliAlarmApplication.logDebug("AlarmAlertReceiver: onReceive");

        // Defaults to -1 when the intent has no alarmId, and that value is passed on unchanged.
        long alarmId = alertIntent.getLongExtra("alarmId", -1);
        AlarmHandler
                .getInstance(ReliAlarmApplication.getInstance())
                .startAlertActivity(alarmId, false);
    }
}
