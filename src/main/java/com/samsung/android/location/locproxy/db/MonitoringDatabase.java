/*
 * Room database base class that keeps a history of location requests and runs all its DAO work on
 * one Handler supplied by the caller. init must be called with that Handler first; until then
 * every operation is logged and dropped. Each insert can also queue a trim that caps the table
 * size. loadRequestContent merges the stored rows with in-memory records into a text report, which
 * it hands to a callback on the Handler's thread.
 */
package com.samsung.android.location.locproxy.db;

import android.os.Handler;
import android.os.SystemClock;

import app.location.history.DatabaseAdapter;
import app.history.location.RequestRecord;
import app.history.location.RequestRecordDao;
import app.util.LocLogger;

import androidx.room.RoomDatabase;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public abstract class MonitoringDatabase extends RoomDatabase {

    /**
     * Null until init, and postToHandler drops work while it is null.
     */
    public Handler handler = null;

    public abstract RequestRecordDao getDao();

    public void init(Handler handler) {
        LocLogger.verbose("MonitoringDatabase", "init " + handler);
        this.handler = handler;
    }

    public void deleteAll() {
        LocLogger.verbose("MonitoringDatabase", "deleteAll");
        postToHandler(() -> getDao().clear());
    }

    public final void postToHandler(Runnable runnable) {
        if (handler == null) {
            LocLogger.debug("MonitoringDatabase", "can not read/write db, handler is null");
            return;
        }
        handler.post(runnable);
    }

    public void insertLocationRequests(final RequestRecord... rawList) {
        LocLogger.verbose("MonitoringDatabase", "insertLocationRequest");
        postToHandler(() -> {
            RequestRecordDao dao = getDao();
            dao.insert(rawList);

            // At 250 or more rows a trim is queued, and any trim still pending is removed first,
            // so at most one waits in the queue.
            if (dao.getCount() >= 250) {
                if (handler.hasCallbacks(trimTask)) {
                    handler.removeCallbacks(trimTask);
                }
                handler.post(trimTask);
            }
        });
    }

    /**
     * Acts only above 250 rows and deletes the first size-200 rows in getAll's order, leaving 200;
     * for 260 rows it deletes 60, and at exactly 250 it does nothing.
     */
    public final Runnable trimTask = () -> {
        RequestRecordDao dao = getDao();
        if (dao.getCount() > 250) {
            List<RequestRecord> all = dao.getAll();
            List<RequestRecord> sub = all.subList(0, all.size() - 200);
            for (RequestRecord record : sub) {
                dao.delete(record);
            }
        }
    };

    public void loadRequestContent(final Collection<RequestRecord> currentHistory, final DatabaseAdapter.ResultCallback callback) {
        LocLogger.verbose("MonitoringDatabase", "loadDbRequestContent");
        postToHandler(() -> {
            long now = SystemClock.elapsedRealtime();
            StringBuilder sb = new StringBuilder();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.US);

            List<RequestRecord> records = getDao().getAll();
            // getAll's result must accept additions, since the in-memory records are appended to
            // it before sorting.
            records.addAll(currentHistory);

            // Sorted ascending by start time, so stored and in-memory records interleave in
            // chronological order.
            records.sort((o1, o2) -> Long.compare(o1.startTimestamp, o2.startTimestamp));
            for (RequestRecord dbRequest : records) {
                long currMillis = System.currentTimeMillis();
                // Stored times are on the elapsedRealtime clock, and subtracting their age from
                // the wall clock converts them; with now at 100000 and startTimestamp at 40000,
                // start is the current wall time minus 60000 ms.
                long start = currMillis - (now - dbRequest.startTimestamp);
                long stop = currMillis - (now - dbRequest.stopTimestamp);
                String packageName = dbRequest.packageName;
                String provider = dbRequest.provider.toUpperCase();
                String key = dbRequest.listenerId;
                sb.append(dateFormat.format(start)).append(" ")
                        .append(packageName).append("(").append(dbRequest.uid).append(")")
                        .append(" [")
                        .append(provider)
                        .append(":")
                        .append(dbRequest.listenerType ? "Listener" : "PendingIntent")
                        .append(":").append(key).append("]")
                        .append(" ").append(dbRequest.permission)
                        .append(", interval=").append(dbRequest.interval).append("ms, dist=").append(dbRequest.smallestDisplacement).append("m, ");
                if (dbRequest.maxWaitTime > 0) {
                    sb.append("maxWaitTime=").append(dbRequest.maxWaitTime).append("ms, ");
                }
                // Long.MIN_VALUE as the stop time marks a request that has not ended, so no
                // duration is printed.
                if (dbRequest.stopTimestamp == Long.MIN_VALUE) {
                    sb.append("active");
                } else {
                    sb.append("during=").append(stop - start).append("ms");
                }
                if (dbRequest.backgroundTime > 0) {
                    sb.append(", background=").append(dbRequest.backgroundTime).append("ms");
                }
                sb.append("\n");

                // currMillis - now is the offset from elapsedRealtime to wall time, so the history
                // formatters can convert their own timestamps the same way.
                String intervalHistory = dbRequest.formatIntervalHistory(currMillis - now);
                if (!intervalHistory.isEmpty()) {
                    sb.append("\tintervalHistory=").append(intervalHistory).append("\n");
                }

                String changeHistory = dbRequest.formatResumePauseHistory(currMillis - now);
                if (!changeHistory.isEmpty()) {
                    sb.append("\tappOpsHistory=").append(changeHistory).append("\n");
                }
            }

            callback.onResult(sb.toString());
        });
    }
}
