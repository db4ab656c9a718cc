package com.samsung.android.location.locproxy.db;

import app.history.location.RequestRecordDao;
import app.history.location.RequestRecordDao_Impl;

import b.r.g;
import b.r.l;
import b.r.s.e;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database holding the single LocationHistory table and a lazily created DAO.
 */
public final class MonitoringDatabase_Impl extends MonitoringDatabase {
    public volatile RequestRecordDao daoInstance;

    @Override
    public g e() {
        HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Lists only LocationHistory, with no shadow or view tables.
        return new g(this, _shadowTablesMap, _viewTables, "LocationHistory");
    }

    @Override
    public b.t.a.c_2 f(b.r.a_2 config) {
        l _openCallback = new l(config, new l.a_2(8) {
            @Override
            public void a(b.t.a.b_2 _db) {
                // Column names, types and nullability here must match the expected set built in g
                // below. A mismatch makes that check fail and report both descriptions.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `LocationHistory` (`listenerId` TEXT NOT NULL, `startTimestamp` INTEGER NOT NULL, `stopTimestamp` INTEGER NOT NULL, `smallestDisplacement` REAL NOT NULL, `listenerType` INTEGER NOT NULL, `isAllowed` INTEGER NOT NULL, `provider` TEXT, `pid` INTEGER NOT NULL, `uid` INTEGER NOT NULL, `interval` INTEGER NOT NULL, `maxWaitTime` INTEGER NOT NULL, `quality` INTEGER NOT NULL, `packageName` TEXT, `numUpdate` INTEGER NOT NULL, `foreground` INTEGER NOT NULL, `permission` TEXT, `backgroundTime` INTEGER NOT NULL, `foregroundTime` INTEGER NOT NULL, `intervalHistoryList` TEXT, `totalIntervalChangedCount` INTEGER NOT NULL, `isAllowedHistoryList` TEXT, `totalIsAllowedChangedCount` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,"
                        + "identity_hash TEXT)");
                // This is the same hash literal as the first string passed after the callback
                // below.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash)"
                        + " VALUES(42, 'e5d28ccbba594408ac656c897877da95')");
            }

            @Override
            public void b(b.t.a.b_2 _db) {
                // Drops the table before each element of g is given the database.
                _db.execSQL("DROP TABLE IF EXISTS `LocationHistory`");
                if (MonitoringDatabase_Impl.this.g != null) {
                    for (int _i = 0, _size = MonitoringDatabase_Impl.this.g.size(); _i < _size; _i++) {
                        MonitoringDatabase_Impl.this.g.get(_i).b(_db);
                    }
                }
            }

            @Override
            public void c(b.t.a.b_2 _db) {
                if (MonitoringDatabase_Impl.this.g != null) {
                    for (int _i = 0, _size = MonitoringDatabase_Impl.this.g.size(); _i < _size; _i++) {
                        MonitoringDatabase_Impl.this.g.get(_i).a(_db);
                    }
                }
            }

            @Override
            public void d(b.t.a.b_2 _db) {
                // a is assigned first, so it is already set when m and the g entries run.
                MonitoringDatabase_Impl.this.a = _db;
                MonitoringDatabase_Impl.this.m(_db);
                if (MonitoringDatabase_Impl.this.g != null) {
                    for (int _i = 0, _size = MonitoringDatabase_Impl.this.g.size(); _i < _size; _i++) {
                        MonitoringDatabase_Impl.this.g.get(_i).c(_db);
                    }
                }
            }

            @Override
            public void e(b.t.a.b_2 _db) {
            }

            @Override
            public void f(b.t.a.b_2 _db) {
                b.r.s.c_2.a(_db);
            }

            @Override
            public l.b_2 g(b.t.a.b_2 _db) {
                // Holds 23 entries, one per column. The third argument is true for NOT NULL
                // columns. provider, packageName, permission and the two history lists are the
                // nullable TEXT columns. Only id has 1 as the fourth argument, matching its
                // PRIMARY KEY.
                final HashMap<String, e.a_2> _columnsLocationHistory = new HashMap<String, e.a_2>(23);
                _columnsLocationHistory.put("listenerId", new e.a_2("listenerId", "TEXT", true, 0, null, 1));
                _columnsLocationHistory.put("startTimestamp", new e.a_2("startTimestamp", "INTEGER", true, 0, null, 1));
                _columnsLocationHistory.put("stopTimestamp", new e.a_2("stopTimestamp", "INTEGER", true, 0, null, 1));
                _columnsLocationHistory.put("smallestDisplacement", new e.a_2("smallestDisplacement", "REAL", true, 0, null, 1));
                _columnsLocationHistory.put("listenerType", new e.a_2("listenerType", "INTEGER", true, 0, null, 1));
                _columnsLocationHistory.put("isAllowed", new e.a_2("isAllowed", "INTEGER", true, 0, null, 1));
                _columnsLocationHistory.put("provider", new e.a_2("provider", "TEXT", false, 0, null, 1));
                _columnsLocationHistory.put("pid", new e.a_2("pid", "INTEGER", true, 0, null, 1));
                _columnsLocationHistory.put("uid", new e.a_2("uid", "INTEGER", true, 0, null, 1));
                _columnsLocationHistory.put("interval", new e.a_2("interval", "INTEGER", true, 0, null, 1));
                _columnsLocationHistory.put("maxWaitTime", new e.a_2("maxWaitTime", "INTEGER", true, 0, null, 1));
                _columnsLocationHistory.put("quality", new e.a_2("quality", "INTEGER", true, 0, null, 1));
                _columnsLocationHistory.put("packageName", new e.a_2("packageName", "TEXT", false, 0, null, 1));
                _columnsLocationHistory.put("numUpdate", new e.a_2("numUpdate", "INTEGER", true, 0, null, 1));
                _columnsLocationHistory.put("foreground", new e.a_2("foreground", "INTEGER", true, 0, null, 1));
                _columnsLocationHistory.put("permission", new e.a_2("permission", "TEXT", false, 0, null, 1));
                _columnsLocationHistory.put("backgroundTime", new e.a_2("backgroundTime", "INTEGER", true, 0, null, 1));
                _columnsLocationHistory.put("foregroundTime", new e.a_2("foregroundTime", "INTEGER", true, 0, null, 1));
                _columnsLocationHistory.put("intervalHistoryList", new e.a_2("intervalHistoryList", "TEXT", false, 0, null, 1));
                _columnsLocationHistory.put("totalIntervalChangedCount", new e.a_2("totalIntervalChangedCount", "INTEGER", true, 0, null, 1));
                _columnsLocationHistory.put("isAllowedHistoryList", new e.a_2("isAllowedHistoryList", "TEXT", false, 0, null, 1));
                _columnsLocationHistory.put("totalIsAllowedChangedCount", new e.a_2("totalIsAllowedChangedCount", "INTEGER", true, 0, null, 1));
                _columnsLocationHistory.put("id", new e.a_2("id", "INTEGER", true, 1, null, 1));
                final HashSet<e.b_2> _foreignKeysLocationHistory = new HashSet<e.b_2>(0);
                final HashSet<e.d> _indicesLocationHistory = new HashSet<e.d>(0);
                final e _infoLocationHistory = new e("LocationHistory", _columnsLocationHistory, _foreignKeysLocationHistory, _indicesLocationHistory);
                // Reads the table as it exists and compares it with the expected one. A mismatch
                // returns false with both descriptions; a match returns true with no message.
                final e _existingLocationHistory = e.a(_db, "LocationHistory");
                if (!_infoLocationHistory.equals(_existingLocationHistory)) {
                    return new l.b_2(false, "LocationHistory(com.samsung.android.location.locproxy.db.locationhistory.LocationHistory).\n"
                            + " Expected:\n" + _infoLocationHistory + "\n"
                            + " Found:\n" + _existingLocationHistory);
                }
                return new l.b_2(true, null);
            }
        }, "e5d28ccbba594408ac656c897877da95", "f395284b385599adf2f7f8eb302931f3");
        final b.t.a.c_2.b_2.a_2 builder = b.t.a.c_2.b_2.a(config.b);
        builder.c(config.c);
        builder.b(_openCallback);
        final b.t.a.c_2.b_2 _db = builder.a();
        return config.a.a(_db);
    }

    @Override
    public RequestRecordDao getDao() {
        // Double-checked creation. Because daoInstance is volatile, only one RequestRecordDao_Impl
        // is built, and every caller sees it fully constructed.
        if (daoInstance != null) {
            return daoInstance;
        } else {
            synchronized (this) {
                if (daoInstance == null) {
                    daoInstance = new RequestRecordDao_Impl(this);
                }
                return daoInstance;
            }
        }
    }
}
