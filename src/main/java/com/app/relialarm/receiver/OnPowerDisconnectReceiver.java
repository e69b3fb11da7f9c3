/*
 * When the 7_autoStop preference is on, passes a power-disconnect event to the app as an ordered
 * UPDATEPOWERSTATUSDISCONNECT broadcast; when the preference is off or unset, nothing is sent.
 */
package com.app.relialarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.relialarm.preference.PreferenceHelper;

public class OnPowerDisconnectReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        if (new PreferenceHelper(context).getBoolean2("7_autoStop", false)) {
            // The arguments are no permission, this result receiver run last, the main thread as
            // scheduler, result code 0, empty data and no extras.
            context.sendOrderedBroadcast(new Intent("UPDATEPOWERSTATUSDISCONNECT"), null, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (getResultCode() != 0) {
                    }
                }
            }, null, 0, "", null);
        }
    }
}
