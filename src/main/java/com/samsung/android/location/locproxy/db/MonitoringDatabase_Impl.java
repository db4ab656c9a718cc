/*
 * Concrete Room database behind MonitoringDatabase for its single LocationHistory table.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops, opens and validates that
 * table, and passes it to the configured SQLite open-helper factory. Room calls these hooks when
 * the file is created, opened or migrated. getDao lazily builds one RequestRecordDao_Impl that all
 * callers share, and clearAllTables empties the table without dropping it.
 */
package com.samsung.android.location.locproxy.db;

import app.history.location.RequestRecordDao;
import app.history.location.RequestRecordDao_Impl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class MonitoringDatabase_Impl extends MonitoringDatabase {
    /**
     * Volatile so that a DAO built under the lock in getDao is seen fully constructed by threads
     * that read it without locking.
     */
    public volatile RequestRecordDao daoInstance;

    /**
     * Tracks changes to LocationHistory only; there are no shadow tables or views, hence the two
     * empty maps.
     */
    @Override
    public InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "LocationHistory");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // 8 is the schema version given to Room; the first hash string passed after the delegate
        // is compared by RoomOpenHelper with the value stored in room_master_table when the
        // database opens.
        RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(8) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Column names, types and nullability here must match the expected set built in
                // onValidateSchema below. A mismatch makes that check fail and report both descriptions.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `LocationHistory` (`listenerId` TEXT NOT NULL, `startTimestamp` INTEGER NOT NULL, `stopTimestamp` INTEGER NOT NULL, `smallestDisplacement` REAL NOT NULL, `listenerType` INTEGER NOT NULL, `isAllowed` INTEGER NOT NULL, `provider` TEXT, `pid` INTEGER NOT NULL, `uid` INTEGER NOT NULL, `interval` INTEGER NOT NULL, `maxWaitTime` INTEGER NOT NULL, `quality` INTEGER NOT NULL, `packageName` TEXT, `numUpdate` INTEGER NOT NULL, `foreground` INTEGER NOT NULL, `permission` TEXT, `backgroundTime` INTEGER NOT NULL, `foregroundTime` INTEGER NOT NULL, `intervalHistoryList` TEXT, `totalIntervalChangedCount` INTEGER NOT NULL, `isAllowedHistoryList` TEXT, `totalIsAllowedChangedCount` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // Bookkeeping table whose single row holds the schema identity hash that
                // RoomOpenHelper checks on later opens.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,"
                        + "identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps exactly one row even if this runs again.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash)"
                        + " VALUES(42, 'e5d28ccbba594408ac656c897877da95')");
            }

            // Room calls this for a destructive migration, so every row in LocationHistory is
            // lost.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops the table before each element of mCallbacks is given the database.
                _db.execSQL("DROP TABLE IF EXISTS `LocationHistory`");
                // mCallbacks is null when no callbacks were registered, so each hook checks it
                // before looping.
                if (MonitoringDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = MonitoringDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        MonitoringDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Runs after createAllTables on a fresh database, so registered callbacks already see
            // the new table.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (MonitoringDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = MonitoringDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        MonitoringDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is assigned first, so it is already set when the tracker and mCallbacks run.
                MonitoringDatabase_Impl.this.mDatabase = _db;
                // Sets up the change tracker on this connection before any callback runs.
                MonitoringDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (MonitoringDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = MonitoringDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        MonitoringDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes any full-text-search sync triggers before migrations change the schema.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Compares the table as it exists on disk with the expected definition; a false result
            // makes Room reject the database, and its message shows both definitions.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Capacity 23 matches the 23 columns listed; each Column takes name, type,
                // not-null flag, primary-key position (0 when not in the key), default value and a
                // source flag.
                final HashMap<String, TableInfo.Column> _columnsLocationHistory = new HashMap<String, TableInfo.Column>(23);
                _columnsLocationHistory.put("listenerId", new TableInfo.Column("listenerId", "TEXT", true, 0, null, 1));
                _columnsLocationHistory.put("startTimestamp", new TableInfo.Column("startTimestamp", "INTEGER", true, 0, null, 1));
                _columnsLocationHistory.put("stopTimestamp", new TableInfo.Column("stopTimestamp", "INTEGER", true, 0, null, 1));
                _columnsLocationHistory.put("smallestDisplacement", new TableInfo.Column("smallestDisplacement", "REAL", true, 0, null, 1));
                _columnsLocationHistory.put("listenerType", new TableInfo.Column("listenerType", "INTEGER", true, 0, null, 1));
                _columnsLocationHistory.put("isAllowed", new TableInfo.Column("isAllowed", "INTEGER", true, 0, null, 1));
                // provider, packageName, permission and the two history lists are the only
                // nullable columns, matching the TEXT columns without NOT NULL in createAllTables.
                _columnsLocationHistory.put("provider", new TableInfo.Column("provider", "TEXT", false, 0, null, 1));
                _columnsLocationHistory.put("pid", new TableInfo.Column("pid", "INTEGER", true, 0, null, 1));
                _columnsLocationHistory.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0, null, 1));
                _columnsLocationHistory.put("interval", new TableInfo.Column("interval", "INTEGER", true, 0, null, 1));
                _columnsLocationHistory.put("maxWaitTime", new TableInfo.Column("maxWaitTime", "INTEGER", true, 0, null, 1));
                _columnsLocationHistory.put("quality", new TableInfo.Column("quality", "INTEGER", true, 0, null, 1));
                _columnsLocationHistory.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0, null, 1));
                _columnsLocationHistory.put("numUpdate", new TableInfo.Column("numUpdate", "INTEGER", true, 0, null, 1));
                _columnsLocationHistory.put("foreground", new TableInfo.Column("foreground", "INTEGER", true, 0, null, 1));
                _columnsLocationHistory.put("permission", new TableInfo.Column("permission", "TEXT", false, 0, null, 1));
                _columnsLocationHistory.put("backgroundTime", new TableInfo.Column("backgroundTime", "INTEGER", true, 0, null, 1));
                _columnsLocationHistory.put("foregroundTime", new TableInfo.Column("foregroundTime", "INTEGER", true, 0, null, 1));
                _columnsLocationHistory.put("intervalHistoryList", new TableInfo.Column("intervalHistoryList", "TEXT", false, 0, null, 1));
                _columnsLocationHistory.put("totalIntervalChangedCount", new TableInfo.Column("totalIntervalChangedCount", "INTEGER", true, 0, null, 1));
                _columnsLocationHistory.put("isAllowedHistoryList", new TableInfo.Column("isAllowedHistoryList", "TEXT", false, 0, null, 1));
                _columnsLocationHistory.put("totalIsAllowedChangedCount", new TableInfo.Column("totalIsAllowedChangedCount", "INTEGER", true, 0, null, 1));
                // Primary-key position 1 makes id the single-column key, and AUTOINCREMENT in the
                // CREATE statement lets SQLite assign it.
                _columnsLocationHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                // The table declares no foreign keys or indices, so a table on disk that has any
                // fails validation.
                final HashSet<TableInfo.ForeignKey> _foreignKeysLocationHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLocationHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLocationHistory = new TableInfo("LocationHistory", _columnsLocationHistory, _foreignKeysLocationHistory, _indicesLocationHistory);
                // Reads the actual columns, keys and indices from SQLite's own metadata.
                final TableInfo _existingLocationHistory = TableInfo.read(_db, "LocationHistory");
                // TableInfo equality compares the whole structure, so a different type,
                // nullability or key position on any column fails the check.
                if (!_infoLocationHistory.equals(_existingLocationHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "LocationHistory(com.samsung.android.location.locproxy.db.locationhistory.LocationHistory).\n"
                            + " Expected:\n" + _infoLocationHistory + "\n"
                            + " Found:\n" + _existingLocationHistory);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "e5d28ccbba594408ac656c897877da95", "f395284b385599adf2f7f8eb302931f3");
        // Builds the platform open helper from the configured factory, using the configured
        // database name and the Room callback above.
        final SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        builder.name(config.name);
        builder.callback(_openCallback);
        return config.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the database allows main-thread queries, because the
        // delete below runs synchronously.
        assertNotMainThread();
        // Deletes rows but keeps the table and its schema, so the identity row in
        // room_master_table stays as it is.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `LocationHistory`");
    }

    /**
     * Double-checked lazy creation: the read without a lock serves the common case, and the second
     * check under the lock stops two threads from each building a DAO.
     */
    @Override
    public RequestRecordDao getDao() {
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
