/*
 * Implements CommonHistoryDao over the CommonHistory table of a Room database, using fixed SQL
 * strings. The constructor prepares three reusable statements: an insert, a delete by id and a
 * delete-all. The write methods run those statements inside a transaction. getAll and getCount
 * instead take a fresh pooled query on each call and map cursor rows back to CommonHistoryEntry
 * objects. Each public method asserts it is off the main thread before querying, so main-thread
 * calls fail unless the database allows main-thread queries.
 */
package app.history.common;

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
public final class CommonHistoryDao_Impl implements CommonHistoryDao {
    // Each holder keeps the database, so the statement it prepares can be shared across later
    // calls instead of being built per operation.
    public CommonHistoryDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<CommonHistoryEntry>(database) {
            @Override
            public String createQuery() {
                // With INSERT OR ABORT, a conflicting row makes the statement throw. nullif sends
                // a rowId of 0, the field's default, as NULL instead of as the value 0.
                return "INSERT OR ABORT INTO `CommonHistory` (`elapsedTime`,`history`,`id`) VALUES (?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CommonHistoryEntry value) {
                // Bind indexes 1 to 3 follow the column order in createQuery(); changing one side without
                // the other swaps values.
                stmt.bindLong(1, value.elapsedTime);
                // A null history is stored as SQL NULL, and getAll reads it back as null through
                // getString.
                if (value.history == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.history);
                }
                stmt.bindLong(3, value.rowId);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<CommonHistoryEntry>(database) {
            @Override
            public String createQuery() {
                // Rows match on id alone, so delete reaches a stored row only when the entry's
                // rowId was filled in, as getAll does; an entry still holding 0 matches only a row
                // whose id is 0.
                return "DELETE FROM `CommonHistory` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CommonHistoryEntry value) {
                stmt.bindLong(1, value.rowId);
            }
        };
        this.clearAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // With no WHERE clause, every row in the table is removed.
                return "DELETE FROM CommonHistory";
            }
        };
    }

    public final RoomDatabase database;

    public final EntityInsertionAdapter<CommonHistoryEntry> insertionAdapter;

    public final EntityDeletionOrUpdateAdapter<CommonHistoryEntry> deletionAdapter;

    public final SharedSQLiteStatement clearAdapter;

    @Override
    public List<CommonHistoryEntry> getAll() {
        // Rows come back oldest elapsedTime first; rows with equal times come back in no set
        // order.
        final String _sql = "SELECT * FROM CommonHistory ORDER BY elapsedTime ASC";
        // The pooled query has zero bind arguments and must be released in the finally below to
        // return it to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room throws here on the main thread unless the database was built to allow main-thread
        // queries.
        database.assertNotMainThread();
        // The read runs inside a transaction, so every row comes from one consistent view of the
        // table.
        database.beginTransaction();
        // Success is marked only after every row is read; the transaction ends in finally whether or not reading
        // throws.
        try {
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
                // Each lookup throws if its column is missing, so a renamed column fails here
                // before any row is read.
                final int _cursorIndexOfElapsedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "elapsedTime");
                final int _cursorIndexOfHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "history");
                final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                // The list is sized from the row count up front; an empty table returns an empty
                // list, never null.
                final List<CommonHistoryEntry> _result = new ArrayList<CommonHistoryEntry>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final long _tmpElapsedTime;
                    _tmpElapsedTime = _cursor.getLong(_cursorIndexOfElapsedTime);
                    final String _tmpHistory;
                    _tmpHistory = _cursor.getString(_cursorIndexOfHistory);
                    final CommonHistoryEntry _item;
                    // The constructor takes only time and text. The id is set afterwards, and
                    // delete() needs it to match the row.
                    _item = new CommonHistoryEntry(_tmpElapsedTime, _tmpHistory);
                    // getInt narrows the stored id to int, matching the type of the rowId field.
                    _item.rowId = _cursor.getInt(_cursorIndexOfRowId);
                    _result.add(_item);
                }
                database.setTransactionSuccessful();
                return _result;
            } finally {
                // The inner finally runs before the outer one, so the cursor and query are freed
                // before endTransaction on every path.
                _cursor.close();
                _statement.release();
            }
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int getCount() {
        final String _sql = "SELECT COUNT(*) FROM CommonHistory";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) without GROUP BY yields one row, so the else branch only covers a cursor
            // with no rows and returns 0.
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

    // All entries share one transaction, so if any insert aborts, none of the batch is kept; an
    // empty array inserts nothing and commits.
    @Override
    public void insert(final CommonHistoryEntry... entries) {
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            insertionAdapter.insert(entries);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(final CommonHistoryEntry entry) {
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            // handle binds the entry's rowId and runs the delete. An id that matches no row
            // removes nothing and does not throw.
            deletionAdapter.handle(entry);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void clear() {
        database.assertNotMainThread();
        // The statement is taken before the transaction and released after it ends, on both success
        // and failure.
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
