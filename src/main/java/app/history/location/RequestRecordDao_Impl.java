/*
 * Implements RequestRecordDao over the LocationHistory table of a Room database. Records go in
 * through a 23-column insert that turns booleans into 1 or 0 and the two event histories into JSON
 * via HistoryJsonConverter. getAll reverses that: it rebuilds each record through RequestRecord's
 * constructor, then fills the fields the constructor does not take. Deletes match on the id column
 * alone, so they need a record whose rowId matches a stored id, as getAll supplies; clear empties
 * the table. Writes run in transactions, and each method asserts it is off the main thread.
 */
package app.history.location;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RequestRecordDao_Impl implements RequestRecordDao {
    // The three statement holders are prepared once per DAO and reused by its write methods.
    public RequestRecordDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<RequestRecord>(database) {
            @Override
            public String createQuery() {
                // nullif sends a rowId of 0, the field's default, as NULL. With INSERT OR ABORT a
                // conflict throws, and insert() then ends its transaction without marking success.
                return "INSERT OR ABORT INTO `LocationHistory` (`listenerId`,`startTimestamp`,`stopTimestamp`,`smallestDisplacement`,`listenerType`,`isAllowed`,`provider`,`pid`,`uid`,`interval`,`maxWaitTime`,`quality`,`packageName`,`numUpdate`,`foreground`,`permission`,`backgroundTime`,`foregroundTime`,`intervalHistoryList`,`totalIntervalChangedCount`,`isAllowedHistoryList`,`totalIsAllowedChangedCount`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RequestRecord value) {
                // Bind indexes 1 to 23 follow the column list in createQuery(); adding a column means
                // renumbering from its position on.
                if (value.listenerId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.listenerId);
                }
                stmt.bindLong(2, value.startTimestamp);
                // A record that never stopped stores Long.MIN_VALUE, which getAll's ascending sort
                // places first.
                stmt.bindLong(3, value.stopTimestamp);
                stmt.bindDouble(4, value.smallestDisplacement);
                final int _tmp;
                // Booleans are written as 1 or 0, and getAll reads any nonzero value back as true.
                _tmp = value.listenerType ? 1 : 0;
                stmt.bindLong(5, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isAllowed ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                if (value.provider == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.provider);
                }
                // Numeric settings never set on the Builder are stored as their defaults, such as
                // -1, not as NULL.
                stmt.bindLong(8, value.pid);
                stmt.bindLong(9, value.uid);
                stmt.bindLong(10, value.interval);
                stmt.bindLong(11, value.maxWaitTime);
                stmt.bindLong(12, value.quality);
                if (value.packageName == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.packageName);
                }
                stmt.bindLong(14, value.numUpdate);
                final int _tmp_2;
                _tmp_2 = value.foreground ? 1 : 0;
                stmt.bindLong(15, _tmp_2);
                if (value.permission == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.permission);
                }
                // backgroundTime and foregroundTime have no constructor parameter, so getAll
                // assigns them directly after construction.
                stmt.bindLong(17, value.backgroundTime);
                stmt.bindLong(18, value.foregroundTime);
                final String _tmp_3;
                // Column names differ from field names here: intervalHistory goes to
                // intervalHistoryList and intervalChangedCount to totalIntervalChangedCount.
                _tmp_3 = __converter.serialize(value.intervalHistory);
                if (_tmp_3 == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, _tmp_3);
                }
                // The lifetime counter is stored separately because the serialized list holds at
                // most five entries.
                stmt.bindLong(20, value.intervalChangedCount);
                final String _tmp_4;
                // resumePauseHistory goes to isAllowedHistoryList and resumePauseCount to
                // totalIsAllowedChangedCount; that list holds at most thirty entries.
                _tmp_4 = __converter.serialize(value.resumePauseHistory);
                if (_tmp_4 == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, _tmp_4);
                }
                stmt.bindLong(22, value.resumePauseCount);
                // foregroundNow, timestamps and fusedProvider have no column and are never
                // written.
                stmt.bindLong(23, value.rowId);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<RequestRecord>(database) {
            @Override
            public String createQuery() {
                // Rows match on id alone, so a record still holding rowId 0 reaches only a row
                // whose id is 0.
                return "DELETE FROM `LocationHistory` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RequestRecord value) {
                stmt.bindLong(1, value.rowId);
            }
        };
        // One compiled DELETE is shared across clear() calls, and clear() must acquire it and
        // release it again.
        this.clearAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // With no WHERE clause, every row is removed.
                return "DELETE FROM LocationHistory";
            }
        };
    }

    public final RoomDatabase database;

    public final EntityInsertionAdapter<RequestRecord> insertionAdapter;

    public final EntityDeletionOrUpdateAdapter<RequestRecord> deletionAdapter;

    public final SharedSQLiteStatement clearAdapter;

    // Each DAO has its own converter, but the Gson it calls is a static field shared by all
    // converters.
    public final HistoryJsonConverter __converter = new HistoryJsonConverter();

    @Override
    public List<RequestRecord> getAll() {
        // Unstopped records (Long.MIN_VALUE) come first, then stopped ones from earliest stop;
        // ties fall in no set order.
        final String _sql = "SELECT * FROM LocationHistory ORDER BY stopTimestamp ASC";
        // The pooled query has zero arguments and is released in the finally below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotMainThread();
        // Unlike CommonHistoryDao_Impl.getAll, this read has no transaction bracket.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Each lookup throws if its column is missing, so a table without one fails before any
            // row is read.
            final int _cursorIndexOfListenerId = CursorUtil.getColumnIndexOrThrow(_cursor, "listenerId");
            final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestamp");
            final int _cursorIndexOfStopTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "stopTimestamp");
            final int _cursorIndexOfSmallestDisplacement = CursorUtil.getColumnIndexOrThrow(_cursor, "smallestDisplacement");
            final int _cursorIndexOfListenerType = CursorUtil.getColumnIndexOrThrow(_cursor, "listenerType");
            final int _cursorIndexOfIsAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "isAllowed");
            final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
            final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "interval");
            final int _cursorIndexOfMaxWaitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "maxWaitTime");
            final int _cursorIndexOfQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "quality");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
            final int _cursorIndexOfNumUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "numUpdate");
            final int _cursorIndexOfForeground = CursorUtil.getColumnIndexOrThrow(_cursor, "foreground");
            final int _cursorIndexOfPermission = CursorUtil.getColumnIndexOrThrow(_cursor, "permission");
            final int _cursorIndexOfBackgroundTime = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundTime");
            final int _cursorIndexOfForegroundTime = CursorUtil.getColumnIndexOrThrow(_cursor, "foregroundTime");
            // These names must match the insert's column list, not the field names, because the
            // history and counter columns are named differently.
            final int _cursorIndexOfIntervalHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "intervalHistoryList");
            final int _cursorIndexOfIntervalChangedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalIntervalChangedCount");
            final int _cursorIndexOfResumePauseHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "isAllowedHistoryList");
            final int _cursorIndexOfResumePauseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalIsAllowedChangedCount");
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            // The list is sized from the row count; an empty table yields an empty list.
            final List<RequestRecord> _result = new ArrayList<RequestRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpListenerId;
                // getString gives null for a NULL column, matching the NULL that bind writes for a
                // missing string.
                _tmpListenerId = _cursor.getString(_cursorIndexOfListenerId);
                final long _tmpStartTimestamp;
                _tmpStartTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
                final double _tmpSmallestDisplacement;
                _tmpSmallestDisplacement = _cursor.getDouble(_cursorIndexOfSmallestDisplacement);
                final boolean _tmpListenerType;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfListenerType);
                // Any nonzero stored value reads as true, mirroring the 1 or 0 that bind writes.
                _tmpListenerType = _tmp != 0;
                final boolean _tmpIsAllowed;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsAllowed);
                _tmpIsAllowed = _tmp_1 != 0;
                final String _tmpProvider;
                _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
                final int _tmpPid;
                _tmpPid = _cursor.getInt(_cursorIndexOfPid);
                final int _tmpUid;
                _tmpUid = _cursor.getInt(_cursorIndexOfUid);
                final long _tmpInterval;
                _tmpInterval = _cursor.getLong(_cursorIndexOfInterval);
                final long _tmpMaxWaitTime;
                _tmpMaxWaitTime = _cursor.getLong(_cursorIndexOfMaxWaitTime);
                final int _tmpQuality;
                _tmpQuality = _cursor.getInt(_cursorIndexOfQuality);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                final long _tmpNumUpdate;
                _tmpNumUpdate = _cursor.getLong(_cursorIndexOfNumUpdate);
                final boolean _tmpForeground;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfForeground);
                _tmpForeground = _tmp_2 != 0;
                final String _tmpPermission;
                _tmpPermission = _cursor.getString(_cursorIndexOfPermission);
                final RequestRecord _item;
                // The constructor takes the 15 stored settings, sets foregroundNow to the stored
                // foreground, and starts empty histories and zero counters. The lines below then
                // overwrite stopTimestamp, both durations, both histories, the counters and rowId.
                _item = new RequestRecord(_tmpListenerId, _tmpStartTimestamp, _tmpSmallestDisplacement, _tmpListenerType, _tmpIsAllowed, _tmpProvider, _tmpPid, _tmpUid, _tmpInterval, _tmpMaxWaitTime, _tmpQuality, _tmpPackageName, _tmpNumUpdate, _tmpForeground, _tmpPermission);
                _item.stopTimestamp = _cursor.getLong(_cursorIndexOfStopTimestamp);
                _item.backgroundTime = _cursor.getLong(_cursorIndexOfBackgroundTime);
                _item.foregroundTime = _cursor.getLong(_cursorIndexOfForegroundTime);
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfIntervalHistory);
                // The deserialized list replaces the empty one made by the constructor; a NULL
                // column gives null, since Gson returns null for null input.
                _item.intervalHistory = __converter.deserialize(_tmp_3);
                // The counter is restored with the list, so later addIntervalChange calls keep
                // trimming at the same cap.
                _item.intervalChangedCount = _cursor.getInt(_cursorIndexOfIntervalChangedCount);
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfResumePauseHistory);
                _item.resumePauseHistory = __converter.deserialize(_tmp_4);
                // Restored for the same reason, keeping the thirty-entry trim in step with the
                // loaded list.
                _item.resumePauseCount = _cursor.getInt(_cursorIndexOfResumePauseCount);
                // This id is what delete() later matches on. fusedProvider stays false and
                // timestamps stays empty, because neither has a column.
                _item.rowId = _cursor.getInt(_cursorIndexOfRowId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor and the pooled query are released on every path, including a failed
            // column lookup.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int getCount() {
        final String _sql = "SELECT COUNT(*) FROM LocationHistory";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) yields one row, so the else branch returning 0 only covers a cursor with no
            // rows.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(final RequestRecord... record) {
        // All records share one transaction; if any insert throws, success is never marked
        // before endTransaction() runs.
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            // An empty array inserts nothing, and the transaction still commits.
            insertionAdapter.insert(record);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(final RequestRecord record) {
        database.assertNotMainThread();
        // Same bracket for delete; setTransactionSuccessful() only follows a call that returned.
        database.beginTransaction();
        try {
            // handle binds rowId and runs the delete; an unmatched id removes nothing and does not
            // throw.
            deletionAdapter.handle(record);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void clear() {
        database.assertNotMainThread();
        // The statement is taken before the transaction and released after it ends, whether or not the
        // delete throws.
        final SupportSQLiteStatement _stmt = clearAdapter.acquire();
        database.beginTransaction();
        try {
            // The count of removed rows returned here is not used.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearAdapter.release(_stmt);
        }
    }
}
