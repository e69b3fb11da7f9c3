/*
 * When the 7_autoStart preference is on, sends an ordered UPDATEPOWERSTATUSCONNECT broadcast and
 * opens the splash screen only if no receiver in the chain changed the result code.
 */
package com.app.relialarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.relialarm.activity.SplashActivity;
import com.app.relialarm.preference.PreferenceHelper;

/**
 * Broadcast Receiver to detect connection of power.
 */

public class OnPowerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        if (new PreferenceHelper(context).getBoolean2("7_autoStart", false)) {
            context.sendOrderedBroadcast(new Intent("UPDATEPOWERSTATUSCONNECT"), null, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The code starts at 0, so any receiver that handles the event can set a
                    // non-zero code to keep the splash screen from opening.
                    if (getResultCode() == 0) {
                        Intent splashIntent = new Intent(context, SplashActivity.class);
                        // NEW_TASK is required because a receiver context is not an activity.
                        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(splashIntent);
                    }

                }
            }, null, 0, "", null);
        }
    }
}
