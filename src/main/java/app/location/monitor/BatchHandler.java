/*
 * Stores each GNSS batching message as one history row. The row is stamped with elapsed realtime
 * since boot, and its text is the message type name followed by the bundle's string form.
 */
package app.location.monitor;

import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;

import app.location.history.DatabaseAdapter;
import app.util.AppUtils;

import service.api.MessageType;

/**
 * Writes each GNSS batching message to the GNSS batch history.
 */
public class BatchHandler {
    public final DatabaseAdapter database;

    public BatchHandler(DatabaseAdapter database) {
        this.database = database;
    }

    public void handleBatch(Message msg) {
        // msg.what must be a valid MessageType ordinal and msg.obj a Bundle, or this line throws.
        database.logGnssBatch(SystemClock.elapsedRealtime(),
                MessageType.values()[msg.what] + " " + AppUtils.bundleToString((Bundle) msg.obj));
    }
}
