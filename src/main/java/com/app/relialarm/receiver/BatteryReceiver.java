/*
 * Reports the battery charge as a percentage to a callback each time this receiver fires, reading
 * the sticky battery-changed broadcast instead of the incoming intent.
 */
package com.app.relialarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryReceiver extends BroadcastReceiver {
    private BatteryCallback callback;

    public BatteryReceiver(BatteryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Passing a null receiver registers nothing and just returns the last sticky
        // ACTION_BATTERY_CHANGED intent.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level != -1 && scale != -1) {
            // The level is scaled to 0-100: level 45 with scale 100 gives 45.0, and level 3 with
            // scale 4 gives 75.0.
            callback.onBatteryLevel(((float) level / (float) scale) * 100.0f);
            return;
        }
        // 50 percent is reported when either extra is absent.
        callback.onBatteryLevel(50.0f);
    }

    public interface BatteryCallback {
        void onBatteryLevel(float percentage);
    }
}
