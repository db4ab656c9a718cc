package app.history.common;

import android.database.Cursor;

import b.r.b_2;
import b.r.c_2;
import b.r.j;
import b.r.m;
import b.r.p;
import b.t.a.f;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CommonHistoryDao_Impl implements CommonHistoryDao {
    public CommonHistoryDao_Impl(j database) {
        this.database = database;
        this.insertionAdapter = new c_2<CommonHistoryEntry>(database) {
            @Override
            public String d() {
                // nullif(?, 0) binds a rowId of 0 as NULL, so a new entry does not claim id 0; a
                // nonzero rowId is inserted as given.
                return "INSERT OR ABORT INTO `CommonHistory` (`elapsedTime`,`history`,`id`) VALUES (?,?,nullif(?, 0))";
            }

            @Override
            public void g(f stmt, CommonHistoryEntry value) {
                // Bind indexes 1 to 3 follow the column order in d(); changing one side without
                // the other swaps values.
                stmt.bindLong(1, value.elapsedTime);
                if (value.history == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.history);
                }
                stmt.bindLong(3, value.rowId);
            }
        };
        this.deletionAdapter = new b_2<CommonHistoryEntry>(database) {
            @Override
            public String d() {
                return "DELETE FROM `CommonHistory` WHERE `id` = ?";
            }

            @Override
            public void g(f stmt, CommonHistoryEntry value) {
                stmt.bindLong(1, value.rowId);
            }
        };
        this.clearAdapter = new p(database) {
            @Override
            public String d() {
                return "DELETE FROM CommonHistory";
            }
        };
    }

    public final j database;

    public final c_2<CommonHistoryEntry> insertionAdapter;

    public final b_2<CommonHistoryEntry> deletionAdapter;

    public final p clearAdapter;

    @Override
    public List<CommonHistoryEntry> getAll() {
        // Ascending elapsedTime puts the oldest entry first, the order formatEntries prints.
        final String _sql = "SELECT * FROM CommonHistory ORDER BY elapsedTime ASC";
        final m _statement = m.c(_sql, 0);
        database.b();
        database.c();
        // r() is reached only after every row is read; g() runs in finally whether or not reading
        // throws.
        try {
            final Cursor _cursor = b.r.s.c_2.b(database, _statement, false, null);
            try {
                final int _cursorIndexOfElapsedTime = b.r.s.b_2.b(_cursor, "elapsedTime");
                final int _cursorIndexOfHistory = b.r.s.b_2.b(_cursor, "history");
                final int _cursorIndexOfRowId = b.r.s.b_2.b(_cursor, "id");
                // Sized to the row count, so the loop never grows the list.
                final List<CommonHistoryEntry> _result = new ArrayList<CommonHistoryEntry>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final long _tmpElapsedTime;
                    _tmpElapsedTime = _cursor.getLong(_cursorIndexOfElapsedTime);
                    final String _tmpHistory;
                    _tmpHistory = _cursor.getString(_cursorIndexOfHistory);
                    final CommonHistoryEntry _item;
                    _item = new CommonHistoryEntry(_tmpElapsedTime, _tmpHistory);
                    // rowId is read back so delete can match this row.
                    _item.rowId = _cursor.getInt(_cursorIndexOfRowId);
                    _result.add(_item);
                }
                database.r();
                return _result;
            } finally {
                _cursor.close();
                _statement.f();
            }
        } finally {
            database.g();
        }
    }

    @Override
    public int getCount() {
        final String _sql = "SELECT COUNT(*) FROM CommonHistory";
        final m _statement = m.c(_sql, 0);
        database.b();
        final Cursor _cursor = b.r.s.c_2.b(database, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) yields one row even for an empty table; the 0 branch covers a cursor with
            // none.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.f();
        }
    }

    @Override
    public void insert(final CommonHistoryEntry... entries) {
        database.b();
        database.c();
        try {
            insertionAdapter.h(entries);
            database.r();
        } finally {
            database.g();
        }
    }

    @Override
    public void delete(final CommonHistoryEntry entry) {
        database.b();
        database.c();
        try {
            deletionAdapter.h(entry);
            database.r();
        } finally {
            database.g();
        }
    }

    @Override
    public void clear() {
        database.b();
        // The statement is taken before c() and handed back with f() after g(), on both success
        // and failure.
        final f _stmt = clearAdapter.a();
        database.c();
        try {
            _stmt.executeUpdateDelete();
            database.r();
        } finally {
            database.g();
            clearAdapter.f(_stmt);
        }
    }
}
