package com.app.relialarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.app.relialarm.ReliAlarmApplication;
import com.app.relialarm.service.AlarmService;

public class AlarmAlertReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent alertIntent) {
        ReliAlarmApplication.logDebug("AlarmAlertReceiver: onReceive");

        // AlarmService keeps the device awake and opens the alert for the intent's alarmId; the
        // alert's ALARM_DISMISSED stops it.
        Intent service = new Intent(alertIntent).setClass(context, AlarmService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(service);
        else context.startService(service);
    }
}
