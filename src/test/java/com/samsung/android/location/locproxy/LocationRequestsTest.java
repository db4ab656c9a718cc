/*
 * Checks how running and finished requests appear in the dump. It covers foreground and background
 * durations, interval and pause histories, messages for unknown listener ids, and trimming of the
 * stored request history.
 */
package com.samsung.android.location.locproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.history.location.RequestRecord;

import org.junit.Test;

import service.api.MessageType;

public class LocationRequestsTest extends ServiceTestBase {
    /**
     * Expected opening of the maps-1 line: package, uid, provider, listener kind and id, then the
     * permission.
     */
    static final String MAPS = "com.example.maps(10101) [GPS:Listener:maps-1] ACCESS_FINE_LOCATION, ";

    @Test
    public void finishedRequestIsStoredWithItsHistoriesBesideTheActiveOne() {
        send(MessageType.LOCATION_REQUEST, request("maps-1", "gps", 1001, 10101));
        send(MessageType.LOCATION_REQUEST, request("weather-1", "network", 1002, 10102));
        // maps-1 runs one second in foreground before the next three messages, which all arrive at
        // the same instant.
        idle(1000);
        send(MessageType.LOCATION_UPDATE, update("maps-1", 5000, 10));
        // arg1 0 with reason 1 pauses for a freeze, which the dump shows as Pause(freeze).
        sendPauseResume("maps-1", 0, 1);
        send(MessageType.FOREGROUND_CHANGED, foreground(10101, false));
        // Two more seconds pass in background, so at removal during is 3000 ms and background is
        // 2000 ms.
        idle(2000);
        send(MessageType.LOCATION_REMOVE, listener("maps-1"));

        String dump = dump();
        assertTrue(dump, dump.contains(MAPS + "interval=5000ms, dist=10.0m, maxWaitTime=3000ms, "
                + "during=3000ms, background=2000ms\n\tintervalHistory="));
        assertTrue(dump.contains("(5000ms 10.0m), totalCnt=1\n\tappOpsHistory="));
        assertTrue(dump.contains(" Pause(freeze), totalCnt=1\n"));
        // weather-1 is never removed, so it is listed as active with the request bundle's
        // defaults.
        assertTrue(dump.contains("com.example.weather(10102) [NETWORK:Listener:weather-1] ACCESS_FINE_LOCATION, "
                + "interval=1000ms, dist=0.0m, maxWaitTime=3000ms, active\n"));
    }

    @Test
    public void pauseAndResumeUpdateTheRequestAndTheRegistry() {
        send(MessageType.LOCATION_REQUEST, request("maps-1", "gps", 1001, 10101));
        sendPauseResume("maps-1", 0, 0);
        sendPauseResume("maps-1", 1, 0);

        String dump = dump();
        assertTrue(dump.contains(" Pause,"));
        assertTrue(dump.contains(" Resume, totalCnt=2\n"));
        // The resume leaves the running record allowed again.
        assertTrue(service.locationRequests.activeRequests.get("maps-1").isAllowed);
        // Only the pause names its reason (APP_OPS for reason 0); the resume line has none.
        assertTrue(dump.contains("] [LocationManager] paused by APP_OPS maps-1 (listener) gps interval=1000  "
                + "from com.example.maps (10101)\n"));
        assertTrue(dump.contains("] [LocationManager] resumed maps-1 (listener) gps interval=1000  "
                + "from com.example.maps (10101)\n"));
    }

    @Test
    public void unknownListenerIdChangesNothing() {
        send(MessageType.LOCATION_REQUEST, request("maps-1", "gps", 1001, 10101));
        send(MessageType.LOCATION_UPDATE, update("other", 5000, 10));
        send(MessageType.LOCATION_REMOVE, listener("other"));
        sendPauseResume("other", 0, 0);

        String dump = dump();
        // The empty section shows that the pause for the unknown id was not logged. The unchanged
        // maps-1 line shows that neither the update nor the removal touched it.
        assertTrue(dump.contains(" ***** Request Pause/Resume ***** \n\n"));
        assertTrue(dump.contains(MAPS + "interval=1000ms, dist=0.0m, maxWaitTime=3000ms, active\n\n"));
    }

    @Test
    public void locationHistoryPastTwoHundredFiftyRowsKeepsTheNewestTwoHundred() {
        // 251 rows, one past the limit, with stop times 0 to 250, so r0 is the oldest.
        RequestRecord[] records = new RequestRecord[251];
        for (int i = 0; i < records.length; i++) {
            // With no listener type set, the records show as PendingIntent, which the count below
            // depends on.
            records[i] = new RequestRecord.Builder().setListenerId("r" + i).setProvider("gps").build();
            records[i].setStopTimestamp(i);
        }
        service.settingsHandler.database.insertMonitoring(records);
        dump();
        // The trim is queued behind the insert, so the second dump sees its result.
        String dump = dump();
        // The 51 oldest, r0 to r50, are gone and r51 to r250 remain; the closing bracket stops r5
        // from matching r50.
        assertEquals(200, count(dump, "[GPS:PendingIntent:r"));
        assertFalse(dump.contains(":r50]"));
        assertTrue(dump.contains(":r51]"));
    }
}
