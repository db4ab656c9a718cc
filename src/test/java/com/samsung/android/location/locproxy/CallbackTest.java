/*
 * Checks the answers sent through the service's callback for UPDATE_REQUIREMENTS and NAVIGATING,
 * and what happens when no callback is set yet.
 */
package com.samsung.android.location.locproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import service.api.MessageType;

import java.util.ArrayList;
import java.util.Arrays;

public class CallbackTest extends ServiceTestBase {
    final ArrayList<Message> answers = new ArrayList<>();

    @Test
    public void navigatingIsAnsweredWithTheGpsPackagesInRequestOrder() {
        send(MessageType.LOCATION_REQUEST, request("weather-gps", "gps", 1002, 10102));
        send(MessageType.LOCATION_REQUEST, request("maps-network", "network", 1001, 10101));
        send(MessageType.LOCATION_REQUEST, request("maps-gps", "gps", 1001, 10101));
        // The callback is set only after the three requests, so the NAVIGATING answer is the only
        // message it records.
        service.setCallback(answers::add);
        send(MessageType.NAVIGATING, new Bundle());

        assertEquals(1, answers.size());
        assertEquals(MessageType.NAVIGATING.ordinal(), answers.get(0).what);
        // The network request is left out, and the gps packages keep request order, weather before
        // maps, rather than being grouped by app.
        assertEquals(Arrays.asList("com.example.weather", "com.example.maps"),
                ((Bundle) answers.get(0).obj).getStringArrayList("packages"));
    }

    @Test
    public void updateRequirementsBeforeSetCallbackIsDropped() {
        // Sent before any callback exists: the test expects no answer to arrive later and no error
        // logged under the LocProxy tag.
        send(MessageType.UPDATE_REQUIREMENTS, new Bundle());
        service.setCallback(answers::add);

        assertTrue(answers.isEmpty());
        assertTrue(ShadowLog.getLogsForTag("LocProxy").stream().noneMatch(log -> log.type == Log.ERROR));
    }
}
