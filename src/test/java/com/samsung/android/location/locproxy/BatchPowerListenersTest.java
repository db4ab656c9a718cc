/*
 * Checks that batching messages, a battery-saver broadcast and data-listener messages each end up
 * as the expected lines in the service's dump text.
 */
package com.samsung.android.location.locproxy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import org.junit.Test;

import service.api.MessageType;

public class BatchPowerListenersTest extends ServiceTestBase {
    @Test
    public void batchingMessagesGoToGnssBatchHistory() {
        send(MessageType.START_BATCH, listener("batch-1"));
        send(MessageType.FLUSH, listener("batch-1"));

        String dump = dump();
        // Each row holds the type name, a space and the bundle in braces, and ends the line.
        assertTrue(dump.contains(" START_BATCH {listenerId:batch-1}\n"));
        assertTrue(dump.contains(" FLUSH {listenerId:batch-1}\n"));
    }

    @Test
    public void batterySaverChangeGoesToLowPowerModeHistory() {
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        app.sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        // The broadcast is delivered through the main looper, so the looper must run before the
        // dump can show it.
        idle(10);

        assertTrue(dump().contains(" powerSaveMode=true, locationMode="));
    }

    @Test
    public void dataListenersAreLoggedInTheirRegistry() {
        send(MessageType.ADD_DATA_LISTENER, listener("data-1"));
        send(MessageType.REMOVE_DATA_LISTENER, listener("data-1"));

        // Under its heading the registry shows the add line and then the remove line, each after a
        // bracketed prefix, and a blank line closes the section.
        assertTrue(dump().matches("(?s).* \\*{5} Data Listeners \\*{5} \n\\[[^]]*] add \\{listenerId:data-1}\n"
                + "\\[[^]]*] remove \\{listenerId:data-1}\n\n.*"));
    }
}
