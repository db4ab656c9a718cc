/*
 * On construction, registers a receiver for battery-saver changes. Each change writes one
 * low-power-mode history row stamped with elapsed realtime, giving the power-save flag and the
 * location power-save mode.
 */
package app.location.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.os.SystemClock;

import app.location.history.DatabaseAdapter;

/**
 * Writes each battery-saver change to the low power mode history.
 */
public class ProviderMonitor {
    public ProviderMonitor(Context c, DatabaseAdapter database) {
        PowerManager pm = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
        c.registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Both values are read from PowerManager when the broadcast arrives, not taken
                // from the intent.
                database.logLowPowerMode(SystemClock.elapsedRealtime(), "powerSaveMode="
                        + pm.isPowerSaveMode() + ", locationMode=" + pm.getLocationPowerSaveMode());
            }
        }, new IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
    }
}
