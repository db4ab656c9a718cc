/*
 * Tracks each location request by listener id, from the platform's report until it ends, and then
 * stores the finished record in the database. handle dispatches on the message type. A request
 * creates a record, an update changes its interval, and a foreground change splits elapsed time
 * into foreground and background totals. Any other type ends the record. Every read and write of
 * activeRequests holds the map's own lock, which the callback and pause/resume handlers also take.
 * The constructor registers a dump snapshot that passes a copy of the running records to the
 * database query and returns its text.
 */
package app.location.monitor;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Pair;

import app.dump.Snapshot;
import app.history.location.RequestRecord;
import app.location.history.DatabaseAdapter;
import app.util.AppUtils;
import app.util.LocLogger;

import service.api.MessageType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the running location requests in memory and hands finished ones to the database.
 */
public class LocationRequests {
    private static final String TAG = "LocationRequests";

    /**
     * listenerId -> running request, in request order. Guarded by its own lock.
     */
    public final LinkedHashMap<String, RequestRecord> activeRequests = new LinkedHashMap<>();

    public final DatabaseAdapter databaseAdapter;

    public LocationRequests(DatabaseAdapter databaseAdapter, Context context) {
        this.databaseAdapter = databaseAdapter;
        // The supplier copies the running records while holding the lock and releases it before
        // querying. The wait below therefore never blocks message handling on the same map.
        new Snapshot("Location Request History", () -> {
            ArrayList<RequestRecord> records;
            synchronized (activeRequests) {
                records = new ArrayList<>(activeRequests.values());
            }
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            // A one-element array gives the callback somewhere to put the text, since a lambda can
            // only capture effectively final locals.
            final String[] dumpResult = new String[1];
            databaseAdapter.queryMonitoring(records, result -> {
                dumpResult[0] = result;
                countDownLatch.countDown();
            });
            try {
                // Waits at most one second, as the common history dumper does.
                countDownLatch.await(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                LocLogger.error(TAG, "dump(location request history)", e);
            }
            // This is null if the query has not answered within a second or the wait was
            // interrupted first.
            return dumpResult[0];
        });
    }

    public void handle(Message msg) {
        Bundle extra = (Bundle) msg.obj;
        // One timestamp serves the whole message, so the period closed below and the stop time set
        // after it agree exactly.
        long now = SystemClock.elapsedRealtime();
        String listenerId = extra.getString("listenerId");
        MessageType type = MessageType.values()[msg.what];
        synchronized (activeRequests) {
            if (type == MessageType.LOCATION_REQUEST) {
                int pid = extra.getInt("pid");
                // The first value becomes the record's package name and the second its foreground
                // flag, both looked up from the pid.
                Pair<String, Boolean> processInfo = AppUtils.getProcessInfo(pid);
                RequestRecord record = new RequestRecord.Builder()
                        .setListenerId(listenerId)
                        .setProvider(extra.getString("provider"))
                        .setPid(pid)
                        .setUid(extra.getInt("uid"))
                        .setInterval(extra.getLong("interval"))
                        .setSmallestDisplacement(extra.getDouble("smallestDisplacement"))
                        .setListenerType(extra.getBoolean("listenerType"))
                        .setAllowed(extra.getBoolean("isAllowed"))
                        .setQuality(extra.getInt("quality"))
                        .setNumUpdate(extra.getLong("numUpdate"))
                        .setMaxWaitTime(extra.getLong("maxWaitTime"))
                        .setPermission(extra.getString("permission"))
                        .setStartTimestamp(now)
                        .setPackageName(processInfo.first)
                        .setForeground(processInfo.second)
                        .build();
                record.fusedProvider = extra.getBoolean("fusedProvider");
                // A repeated listenerId overwrites the earlier record, which is then never stored.
                // The key also keeps its original place in request order.
                activeRequests.put(listenerId, record);
            } else if (type == MessageType.FOREGROUND_CHANGED) {
                int uid = extra.getInt("uid");
                boolean foreground = extra.getBoolean("foreground");
                // Every running request of the uid is visited, but only one whose state actually
                // flips closes a period, so a repeated notice adds nothing. Example: a foreground
                // record started at 1000 that turns background at 3000 gains 2000 ms of
                // foregroundTime and appends 3000 to timestamps.
                for (RequestRecord record : activeRequests.values()) {
                    if (record.uid == uid && record.foregroundNow != foreground) {
                        closePeriod(record, now);
                        record.foregroundNow = foreground;
                    }
                }
            } else {
                RequestRecord record = activeRequests.get(listenerId);
                // Updates, removals and any other type for an id that is not running are only
                // logged and change nothing.
                if (record == null) {
                    LocLogger.info(TAG, type + " for unknown listenerId " + listenerId);
                } else if (type == MessageType.LOCATION_UPDATE) {
                    long interval = extra.getLong("interval");
                    double smallestDisplacement = extra.getDouble("smallestDisplacement");
                    record.addIntervalChange(now, interval, smallestDisplacement);
                    record.interval = interval;
                    record.smallestDisplacement = smallestDisplacement;
                } else {
                    // The last period, up to now, goes into its foreground or background total
                    // first. Example: start 1000, background from 3000, removed at 5000 stores
                    // 2000 ms foreground and 2000 ms background.
                    closePeriod(record, now);
                    record.setStopTimestamp(now);
                    activeRequests.remove(listenerId);
                    // The record leaves the map before it is inserted, so it is never listed as
                    // both running and stored.
                    databaseAdapter.insertMonitoring(record);
                }
            }
        }
    }

    /**
     * Adds the time since the last foreground change (or the start) to the running state's total.
     */
    private static void closePeriod(RequestRecord record, long now) {
        // A period begins at the last recorded change, or at startTimestamp if there has been
        // none. timestamps holds change times in order.
        long last = record.timestamps.isEmpty() ? record.startTimestamp
                : record.timestamps.get(record.timestamps.size() - 1);
        if (record.foregroundNow) {
            record.foregroundTime += now - last;
        } else {
            record.backgroundTime += now - last;
        }
        // Appending now makes it the start of the next period. A second call at the same instant
        // adds zero.
        record.timestamps.add(now);
    }
}
