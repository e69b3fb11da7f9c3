/*
 * Sets up one alarm notification channel at construction on Android 8.0 and later, and hands out
 * builders tied to that channel's id, so every notification built here lands in the same channel.
 * The notification manager is fetched once and then cached.
 */
package com.app.relialarm.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class NotificationHelper extends ContextWrapper {

    /**
     * createChannel and getNotificationBuilder share this id, so notifications built here use the
     * settings of the channel created here.
     */
    private final String ALARM_ID = "com.squarenotch.relialarm.C1";
    private NotificationManager notificationManager;

    /**
     * Registers notification channels, which can be used later by individual notifications.
     *
     * @param context The application context
     */
    public NotificationHelper(Context context, boolean vibrate, boolean lightUp, int lightColourHex) {
        super(context);

        // NotificationChannel exists only from API 26, so older devices skip channel setup and
        // ignore the builder's channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Build Alarm channel
            createChannel(vibrate, lightUp, lightColourHex);
        }
    }

    /**
     * Callers must check the API level before calling this directly, as the constructor does. If
     * the channel already exists, the platform keeps its user-visible light and vibration
     * settings.
     */
    public void createChannel(boolean vibrate, boolean lightUp, int lightColourHex) {

        String alarmChannelName = "Relialarm";

        // Low importance lets the notification appear without making a sound.
        NotificationChannel alarmChannel = new NotificationChannel(ALARM_ID, alarmChannelName, NotificationManager.IMPORTANCE_LOW);
        alarmChannel.enableLights(lightUp);
        alarmChannel.enableVibration(vibrate);
        alarmChannel.setLightColor(lightColourHex);
        alarmChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        getNotificationManager().createNotificationChannel(alarmChannel);
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public NotificationCompat.Builder getNotificationBuilder() {
        return new NotificationCompat.Builder(getApplicationContext(), ALARM_ID);
    }
}
