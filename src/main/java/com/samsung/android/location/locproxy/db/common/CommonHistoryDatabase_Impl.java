/*
 * Concrete Room database for the single CommonHistory table. createOpenHelper builds the SQLite
 * helper whose delegate creates, drops, opens and validates that table at schema version 1.
 * createInvalidationTracker watches the same table. getCommonHistoryDao lazily builds one DAO that
 * every caller shares.
 */
package com.samsung.android.location.locproxy.db.common;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.history.common.CommonHistoryDao;
import app.history.common.CommonHistoryDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class CommonHistoryDatabase_Impl extends CommonHistoryDatabase {
  /**
   * Volatile so the unlocked fast-path read in getCommonHistoryDao sees a fully constructed
   * instance.
   */
  public volatile CommonHistoryDao commonHistoryDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) declares schema version 1; the two strings after the delegate are the identity
    // hash and the legacy hash that the open helper checks against the stored database.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows; elapsedTime is required
        // while history may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CommonHistory` (`elapsedTime` INTEGER NOT NULL, `history` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 of room_master_table stores the identity hash that later opens read back to
        // confirm the on-disk schema matches this code.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a2c58f2915f5dbe623805bba4f53b04b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `CommonHistory`");
        // Every registered database callback is told of the destructive migration after the table
        // is gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored before the invalidation tracker is initialized, so the
        // tracker and the callbacks can use it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected schema mirrors createAllTables: id is the only primary-key column, and the
        // notNull flags and types match, with no foreign keys or indices. Any difference from the
        // table read from disk fails validation, and the message shows both descriptions.
        final HashMap<String, TableInfo.Column> _columnsCommonHistory = new HashMap<String, TableInfo.Column>(3);
        _columnsCommonHistory.put("elapsedTime", new TableInfo.Column("elapsedTime", "INTEGER", true, 0, null, 1));
        _columnsCommonHistory.put("history", new TableInfo.Column("history", "TEXT", false, 0, null, 1));
        _columnsCommonHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCommonHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCommonHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCommonHistory = new TableInfo("CommonHistory", _columnsCommonHistory, _foreignKeysCommonHistory, _indicesCommonHistory);
        final TableInfo _existingCommonHistory = TableInfo.read(_db, "CommonHistory");
        if (! _infoCommonHistory.equals(_existingCommonHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "CommonHistory(com.samsung.android.location.locproxy.db.common.CommonHistory).\n"
                  + " Expected:\n" + _infoCommonHistory + "\n"
                  + " Found:\n" + _existingCommonHistory);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a2c58f2915f5dbe623805bba4f53b04b", "27beb6401ee1f8609ae474eff6d77d45");
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfig.name(configuration.name);
    _sqliteConfig.callback(_openCallback);
    // The configuration's factory builds the helper, so the file name and the open callback above
    // reach SQLite through it.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig.build());
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only CommonHistory is observed; no shadow tables or views are mapped.
    return new InvalidationTracker(CommonHistoryDatabase_Impl.this, _shadowTablesMap, _viewTables, "CommonHistory");
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread, because the DELETE below runs synchronously on
    // the writable database and removes rows while keeping the table.
    assertNotMainThread();
    getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `CommonHistory`");
  }

  @Override
  public CommonHistoryDao getCommonHistoryDao() {
    // Double-checked locking: the usual path returns without locking, while the synchronized
    // recheck ensures concurrent first calls create only one DAO.
    if (commonHistoryDao != null) {
      return commonHistoryDao;
    } else {
      synchronized(this) {
        if(commonHistoryDao == null) {
          commonHistoryDao = new CommonHistoryDao_Impl(this);
        }
        return commonHistoryDao;
      }
    }
  }
}
