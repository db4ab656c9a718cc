/*
 * Works as a runnable example rather than a check: nothing is asserted. Standard output shows each
 * answer the callback receives and then the full dump. The one-second spacing on the looper clock
 * makes the recorded times and durations differ visibly.
 */
package com.samsung.android.location.locproxy;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;

import app.util.AppUtils;

import org.junit.Test;

import service.api.MessageType;

/**
 * Plays the platform's part once: the component is created (see ServiceTestBase), gets a callback
 * that prints what it is sent, one message of each kind and one of each broadcast it listens for,
 * a second between each, and then its dump is printed. Run it with: mvn -q test -Dtest=HostExample
 */
public class HostExample extends ServiceTestBase {
    @Test
    public void run() {
        // Answers reuse the what of the message they answer, so it maps back to a MessageType
        // name.
        service.setCallback(msg -> System.out.println("callback got " + MessageType.values()[msg.what]
                + " " + AppUtils.bundleToString((Bundle) msg.obj)));

        step(MessageType.LOCATION_REQUEST, request("maps-1", "gps", 1001, 10101));
        step(MessageType.LOCATION_REQUEST, request("weather-1", "network", 1002, 10102));
        step(MessageType.LOCATION_UPDATE, update("maps-1", 5000, 10));
        // weather-1 starts a second after maps-1 and goes background two seconds later. It is
        // removed one second after that, because sendPauseResume does not idle. Its record should
        // read 2000 ms foreground and 1000 ms background.
        step(MessageType.FOREGROUND_CHANGED, foreground(10102, false));
        // arg1 0 pauses maps-1 and reason 0 marks it as app ops; no idle follows, so the removal
        // below happens at the same instant.
        sendPauseResume("maps-1", 0, 0);
        step(MessageType.LOCATION_REMOVE, listener("weather-1"));

        step(MessageType.SET_LOCATION_ENABLED, setting(false));
        step(MessageType.LOCATION_MODE_CHANGED, setting("1"));
        step(MessageType.PROVIDER_ENABLED_CHANGED, setting(true));
        step(MessageType.LOCATION_PROVIDERS_ALLOWED_CHANGED, setting("gps,network"));
        step(MessageType.XTRA, xtra(1, 0, 2));
        step(MessageType.ADD_DATA_LISTENER, listener("data-1"));
        step(MessageType.REMOVE_DATA_LISTENER, listener("data-1"));
        step(MessageType.START_BATCH, listener("batch-1"));
        step(MessageType.STOP_BATCH, listener("batch-1"));
        step(MessageType.FLUSH, listener("batch-1"));
        step(MessageType.UPDATE_REQUIREMENTS, new Bundle());
        step(MessageType.NAVIGATING, new Bundle());
        // what 300 is not a MessageType ordinal. With arg1 1 it adds a mobile setting row reading
        // enabled=true(gps=1, nlp=0), as MainMonitorServiceTest checks.
        service.sendMessage(Message.obtain(null, 300, 1, 0));

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        app.sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        // Lets the queued broadcasts be delivered before the dump is printed.
        idle(1000);

        System.out.print(dump());
    }

    /**
     * Spaces every event by one second of looper time, which also moves the elapsed-realtime
     * clock.
     */
    void step(MessageType type, Bundle bundle) {
        send(type, bundle);
        idle(1000);
    }
}
