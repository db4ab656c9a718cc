/*
 * Checks the service as a whole through its dump. It covers the ready flag that gates messages and
 * the fixed order of dump sections. It also covers which settings messages reach setting history
 * and when, provider and mobile-setting rows, the XTRA line in the log, and trimming of the common
 * history.
 */
package com.samsung.android.location.locproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Message;

import app.util.LocLogger;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import service.api.MessageType;

public class MainMonitorServiceTest extends ServiceTestBase {
    /**
     * The row that SET_LOCATION_ENABLED false writes for com.example.maps's pid and uid.
     */
    static final String SETTING = "LOCATION_SETTING : off, com.example.maps(10101)";

    @Test
    public void startDropsMessagesUntilReadyAndWipesEarlierHistory() {
        assertTrue(service.ready);
        // While ready is false, the message leaves no row in the dump.
        service.ready = false;
        send(MessageType.SET_LOCATION_ENABLED, setting(false));
        assertFalse(dump().contains(SETTING));

        service.ready = true;
        send(MessageType.SET_LOCATION_ENABLED, setting(false));
        assertTrue(dump().contains(SETTING));

        // Running the set-up again builds a new service, and the row disappears, so creating the
        // service wipes the stored history.
        createService();
        assertFalse(dump().contains(SETTING));
    }

    @Test
    public void dumpPrintsHeaderRegistriesSnapshotsAndFooterInOrder() {
        // Expected order: header with version, the two registries, the six snapshots, then the
        // footer.
        String[] parts = {"*** start LPX dump ***\nLPX version : 1.0.49\n", " ***** Data Listeners ***** ",
                " ***** Request Pause/Resume ***** ", " ***** LPX Snapshot - Setting History ***** ",
                " ***** LPX Snapshot - Provider Info History ***** ",
                " ***** LPX Snapshot - Mobile Setting History ***** ",
                " ***** LPX Snapshot - GNSS Batch History ***** ",
                " ***** LPX Snapshot - Low Power Mode History ***** ",
                " ***** LPX Snapshot - Location Request History ***** ", "*** end LPX dump ***\n"};
        String dump = dump();
        int at = 0;
        for (String part : parts) {
            // Each part must appear at or after the previous one. indexOf returns -1 for a missing
            // part, which fails because at starts at 0.
            assertTrue(part, dump.indexOf(part) >= at);
            at = dump.indexOf(part);
        }
        assertTrue(dump.endsWith(parts[parts.length - 1]));
    }

    @Test
    public void settingsGoToSettingHistoryWithModeDelayAndAllowedWindow() {
        send(MessageType.SET_LOCATION_ENABLED, setting(false));
        // Two identical SET_LOCATION_ENABLED messages give one row, as the count below shows, so a
        // repeat of the latest value is dropped.
        send(MessageType.SET_LOCATION_ENABLED, setting(false));
        send(MessageType.LOCATION_MODE_CHANGED, setting("1"));
        // The mode change is written late: absent after 400 ms, and shown as LOCATION_DB : on once
        // 500 ms have passed in total.
        idle(400);
        assertFalse(dump().contains("LOCATION_DB"));
        idle(100);
        // This allowed-providers message leaves no row. The one sent after
        // PROVIDER_ENABLED_CHANGED and a further second is stored, marked ignored.
        send(MessageType.LOCATION_PROVIDERS_ALLOWED_CHANGED, setting("dropped"));
        send(MessageType.PROVIDER_ENABLED_CHANGED, setting(true));
        idle(1000);
        send(MessageType.LOCATION_PROVIDERS_ALLOWED_CHANGED, setting("gps"));

        String dump = dump();
        assertEquals(1, count(dump, SETTING));
        assertTrue(dump.contains("LOCATION_DB : on, com.example.maps(10101)"));
        assertTrue(dump.contains("NLP : on, com.example.maps(10101)"));
        assertTrue(dump.contains("LOCATION_PROVIDER_DB(ignored) : gps, com.example.maps(10101)"));
        assertFalse(dump.contains("dropped"));
    }

    @Test
    public void providerBroadcastThatFlipsAProviderGoesToProviderInfoHistory() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Both providers are switched on, then a single broadcast is sent, so exactly one row
        // reads gps=1, nlp=1.
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        idle(10);

        String dump = dump();
        assertEquals(1, count(dump, "gps="));
        assertTrue(dump.contains("gps=1, nlp=1"));
    }

    @Test
    public void mobileSettingsAndBluetoothGoToMobileSettingHistory() {
        // A repeat matching the latest row is dropped: the two mobile messages make one row and
        // the two Bluetooth disconnects make one row.
        service.sendMessage(Message.obtain(null, 300, 1, 0));
        service.sendMessage(Message.obtain(null, 300, 1, 0));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        idle(10);
        // After the Bluetooth row, the same mobile message again differs from the latest row, so
        // it makes the second enabled=true row.
        service.sendMessage(Message.obtain(null, 300, 1, 0));

        String dump = dump();
        assertEquals(2, count(dump, "{enabled=true(gps=1, nlp=0), src=mobile}"));
        assertEquals(1, count(dump, "{enabled=false(gps=0, nlp=0), src=" + BluetoothDevice.ACTION_ACL_DISCONNECTED + "}"));
    }

    @Test
    public void xtraDownloadIsDecodedIntoTheLog() {
        // Logging is on only around the sends and switched off in finally, so later tests run with
        // it off.
        LocLogger.INSTANCE.enabled = true;
        try {
            send(MessageType.XTRA, xtra(1, 2, 3));
            // Only one XtraParser line results, from the type-1 message; this type-2 message
            // produces none.
            send(MessageType.XTRA, xtra(2, 2, 3));
        } finally {
            LocLogger.INSTANCE.enabled = false;
        }
        long decoded = ShadowLog.getLogsForTag("LocProxy").stream()
                .filter(log -> log.msg.startsWith("XtraParser - id : ")).count();
        assertEquals(1, decoded);
        assertTrue(ShadowLog.getLogsForTag("LocProxy").stream().anyMatch(log -> log.msg.equals(
                "XtraParser - id : FAIL_REASON_DOWNLOAD_ERROR(2), status : XTRA_DOWNLOAD_FAIL(3)")));
    }

    @Test
    public void commonHistoryPastOneHundredFiftyRowsKeepsTheNewestHundred() {
        for (int i = 0; i < 151; i++) {
            // 151 rows with times 0 to 150; once past 150, the newest 100, entries 51 to 150,
            // should remain.
            service.settingsHandler.database.logGnssBatch(i, "entry " + i + ";");
        }
        dump();
        // The trim is queued behind the last insert, so the second dump sees its result.
        String dump = dump();
        assertEquals(100, count(dump, "entry "));
        // The trailing semicolon stops one entry number from matching the start of a longer one,
        // such as entry 5 inside entry 50.
        assertFalse(dump.contains("entry 50;"));
        assertTrue(dump.contains("entry 51;"));
    }
}
