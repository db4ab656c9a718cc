/*
 * Records the GPS and network-location enabled flags that arrive in messages into the
 * mobile-setting history, and writes a record only when something changed. The first message also
 * registers a receiver for Bluetooth state changes and ACL disconnects. Those events clear the
 * shared reported flag and store a record with both flags off and the action as its source.
 * Because the flag is cleared, the next message is written even when its values match the last
 * ones.
 */
package app.location.mobile;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.os.SystemClock;

import app.location.history.DatabaseAdapter;
import app.util.LocLogger;

/**
 * 모바일 위치 설정을 모니터링한다.
 */
public class MobileLocationSettings {
    /**
     * Set by reportState after it writes a record, and cleared by the Bluetooth receiver. While it
     * is false, the next reportState writes a record unconditionally.
     */
    public boolean reported = false;
    public boolean lastGpsEnabled = false;
    public boolean lastNlpEnabled = false;
    public boolean receiverRegistered = false;
    public final DatabaseAdapter historyDb;

    public MobileLocationSettings(DatabaseAdapter historyDb) {
        this.historyDb = historyDb;
    }

    public void onMessage(Context c, Message msg) {
        // The receiver is registered on the first message only, and receiverRegistered stops a
        // second registration by this instance.
        if(!receiverRegistered) {
            registerBluetoothReceiver(c);
            receiverRegistered = true;
        }
        LocLogger.debug("MobileLocationSettingsManager","received "+msg.arg1+", "+msg.arg2);
        // Only the value 1 counts as enabled; 0, 2 or any other value is treated as disabled.
        reportState(msg.arg1 == 1, msg.arg2 == 1);
    }

    public final void registerBluetoothReceiver(Context c) {
        BroadcastReceiver receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                LocLogger.debug("MobileLocationSettingsManager", "received action : "+action);
                if(action == null || action.length() == 0) {
                    LocLogger.debug("MobileLocationSettingsManager", "action is null or empty.");
                    return;
                }

                // Any action other than the two Bluetooth actions leaves this true.
                boolean nextReported = true;
                switch(action) {
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        nextReported = false;
                        int btState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                                BluetoothAdapter.ERROR);
                        // Any Bluetooth state change, including turning on, has already cleared
                        // nextReported; the OFF check only adds a log line.
                        if (btState == BluetoothAdapter.STATE_OFF) {
                            LocLogger.verbose("MobileLocationSettingsManager",
                                    "BroadcastReceiver : bt ACTION_STATE_CHANGED OFF");
                        }
                        break;
                    case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                        nextReported = false;
                        LocLogger.verbose("MobileLocationSettingsManager",
                                "BroadcastReceiver : BluetoothDevice.ACTION_ACL_DISCONNECTED");
                        break;
                }

                // A record is written only on the change from reported to not reported. A second
                // Bluetooth event while already unreported writes nothing.
                if(nextReported != reported) {
                    reported = nextReported;
                    if(!reported) {
                        historyDb.logMobileSetting(SystemClock.elapsedRealtime(), false, false, action);
                    }
                }
            }
        };
        IntentFilter f = new IntentFilter();
        f.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        f.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        c.registerReceiver(receiver, f);
    }

    public final void reportState(boolean gpsEnabled, boolean nlpEnabled) {
        // For example, with reported true and last values (true, false), a message with (true,
        // false) is skipped. After a Bluetooth disconnect, the same message is written.
        if(!reported || lastGpsEnabled != gpsEnabled || lastNlpEnabled != nlpEnabled) {
            lastGpsEnabled = gpsEnabled;
            lastNlpEnabled = nlpEnabled;
            reported = true;
            LocLogger.debug("MobileLocationSettingsManager", gpsEnabled + ", " + nlpEnabled);
            historyDb.logMobileSetting(SystemClock.elapsedRealtime(), gpsEnabled, nlpEnabled, "mobile");
        } else {
            LocLogger.debug("MobileLocationSettingsManager","do no change anything");
        }
    }

}
