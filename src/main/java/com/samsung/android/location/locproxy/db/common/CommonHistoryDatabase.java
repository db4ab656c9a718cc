/*
 * Keeps a size-capped history table whose reads, writes and trims all run as runnables on one
 * Handler set by initWithHandler. Until then, postToHandler logs and drops every request. Each
 * insert queues a trim once the count passes 150. Reads deliver formatted text to a callback, and
 * the dumper blocks on that same read path to produce snapshot text.
 */
package com.samsung.android.location.locproxy.db.common;

import android.os.Handler;

import androidx.room.RoomDatabase;

import app.dump.Snapshot;
import app.location.history.DatabaseAdapter.ResultCallback;
import app.history.common.CommonHistoryDao;
import app.history.common.CommonHistoryEntry;
import app.util.LocLogger;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * RoomDatabase for processing setting history
 */
public abstract class CommonHistoryDatabase extends RoomDatabase {
    private static final String TAG = "CommonHistoryDatabase";

    /**
     * Null until initWithHandler runs; while set, all DAO work is serialized on this handler's
     * thread.
     */
    public Handler handler = null;
    // Once more than 150 entries are stored, drops the oldest ones and keeps the newest 100
    public final Runnable trimRunnable = () -> {
        CommonHistoryDao historyDao = getCommonHistoryDao();
        // Example: with 160 rows, subList(0, 60) deletes the first 60 rows that getAll returns and
        // leaves 100; at 150 or fewer nothing is removed.
        if (historyDao.getCount() > 150) {
            List<CommonHistoryEntry> entries = historyDao.getAll();
            List<CommonHistoryEntry> oldTruncated = entries.subList(0, entries.size() - 100);
            for (CommonHistoryEntry entry : oldTruncated) {
                historyDao.delete(entry);
            }
        }
    };

    public void initWithHandler(Handler handler, String name) {
        LocLogger.verbose(TAG, "init " + handler);
        this.handler = handler;
        // Hands dumper to a new Snapshot under the given name, so dump output comes from describe
        // below.
        new Snapshot(name, dumper);
    }

    public void insertCommonHistory(final CommonHistoryEntry entry) {
        LocLogger.verbose(TAG, "insertCommonHistory");
        postToHandler(() -> {
            CommonHistoryDao historyDao = getCommonHistoryDao();
            historyDao.insert(entry);
            if (historyDao.getCount() > 150) {
                // Removing a queued trim before posting keeps at most one pending, and because it
                // shares the handler queue it runs after this insert.
                if (handler.hasCallbacks(trimRunnable)) {
                    handler.removeCallbacks(trimRunnable);
                }
                handler.post(trimRunnable);
            }
        });
    }

    public void deleteAll() {
        LocLogger.verbose(TAG, "deleteAll");
        postToHandler(() -> getCommonHistoryDao().clear());
    }

    public final void loadDbCommonHistoryContent(ResultCallback resultCallback) {
        LocLogger.verbose(TAG, "loadDbCommonHistoryContent");
        postToHandler(() -> {
            CommonHistoryEntry[] entries = getCommonHistoryDao().getAll().toArray(new CommonHistoryEntry[0]);
            resultCallback.onResult(CommonHistoryEntry.formatEntries(entries));
        });
    }

    public abstract CommonHistoryDao getCommonHistoryDao();

    /**
     * With no handler the runnable is skipped after a debug log, so result callbacks never fire.
     */
    public final void postToHandler(Runnable runnable) {
        if (handler == null) {
            LocLogger.debug(TAG, "can not read/write db, handler is null");
            return;
        }
        handler.post(runnable);
    }

    public Snapshot.Dumpable dumper = new Snapshot.Dumpable() {
        public String dumpResult;

        @Override
        public String describe() {
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            loadDbCommonHistoryContent(result -> {
                dumpResult = result;
                countDownLatch.countDown();
            });

            try {
                // The wait is capped at one second; if the callback has not run by then, or no
                // handler is set, the current dumpResult is returned, which is null if no load has
                // ever finished.
                countDownLatch.await(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                LocLogger.error(TAG, "dump(setting history)", e);
            }
            return dumpResult;
        }
    };
}
