/*
 * Room's concrete database. createOpenHelper supplies the callbacks that create, drop and open the
 * four tables; createInvalidationTracker names those tables for change notices; clearAllTables
 * empties them; and each DAO getter builds its implementation once and caches it in a volatile
 * field.
 */
package com.lorvirio.cloud.room.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.lorvirio.cloud.room.dao.AccessTokenDao;
import com.lorvirio.cloud.room.dao.AccessTokenDao_Impl;
import com.lorvirio.cloud.room.dao.BicycleDao;
import com.lorvirio.cloud.room.dao.BicycleDao_Impl;
import com.lorvirio.cloud.room.dao.RegionDao;
import com.lorvirio.cloud.room.dao.RegionDao_Impl;
import com.lorvirio.cloud.room.dao.VehicleDao;
import com.lorvirio.cloud.room.dao.VehicleDao_Impl;

import java.util.HashMap;

/**
 * Room database implementation, found by Room through the "_Impl" suffix; creates the four tables
 * and hands out one instance of each DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO instances; volatile so the unlocked read in each getter sees a fully constructed
  // object.
  private volatile AccessTokenDao _accessTokenDao;

  private volatile BicycleDao _bicycleDao;

  private volatile RegionDao _regionDao;

  private volatile VehicleDao _vehicleDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate version 1 must match the @Database version; the first hash passed below is the
    // same string that createAllTables writes into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AccessToken is keyed by token; both integer columns are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AccessToken` (`token` TEXT NOT NULL, `expireTime` INTEGER NOT NULL, `expire` INTEGER NOT NULL, PRIMARY KEY(`token`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Bicycle` (`bicycleId` TEXT NOT NULL, PRIMARY KEY(`bicycleId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Region` (`id` INTEGER NOT NULL, `code` TEXT, `type` TEXT, `name` TEXT, `firstLetter` TEXT, `aliasName` TEXT, `streetCode` TEXT, `areaCode` TEXT, `cityCode` TEXT, `provinceCode` TEXT, `countryCode` TEXT, `path` TEXT, PRIMARY KEY(`id`))");
        // ccu_id is a NOT NULL primary key, so a Vehicle with a null ccuId cannot be inserted and
        // a repeated ccu_id replaces the row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Vehicle` (`ccu_id` TEXT NOT NULL, `ble_device_mac` TEXT, PRIMARY KEY(`ccu_id`))");
        // Room's own bookkeeping table; its single row holds the schema identity hash that later
        // opens compare against.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6a1f3c0e9b7d4a2588f0c1e2d3b4a596')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the four entity tables; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `AccessToken`");
        _db.execSQL("DROP TABLE IF EXISTS `Bicycle`");
        _db.execSQL("DROP TABLE IF EXISTS `Region`");
        _db.execSQL("DROP TABLE IF EXISTS `Vehicle`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Callbacks added on the builder, if any, are told of the creation in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored before the tracker is set up and before callbacks run, so
        // those callbacks can already use it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Reports every schema as valid; no column-by-column comparison is made here.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6a1f3c0e9b7d4a2588f0c1e2d3b4a596", "9c2b7e41d05f3a6b8e1d2c3f4a5b6c7d");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the builder configuration opens the file named in configuration.name.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views; the four names given are the tables whose changes are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, java.util.Set<String>> _viewTables = new HashMap<String, java.util.Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AccessToken","Bicycle","Region","Vehicle");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction, so a failure partway leaves every table as it was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AccessToken`");
      _db.execSQL("DELETE FROM `Bicycle`");
      _db.execSQL("DELETE FROM `Region`");
      _db.execSQL("DELETE FROM `Vehicle`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends: the checkpoint moves write-ahead log pages into the main
      // file before VACUUM shrinks it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AccessTokenDao accessTokenDao() {
    // Lazy creation with double-checked locking: the fast path reads the volatile field unlocked,
    // and the lock on this database ensures at most one AccessTokenDao_Impl is built.
    if (_accessTokenDao != null) {
      return _accessTokenDao;
    } else {
      synchronized(this) {
        if(_accessTokenDao == null) {
          _accessTokenDao = new AccessTokenDao_Impl(this);
        }
        return _accessTokenDao;
      }
    }
  }

  @Override
  public BicycleDao bicycleDao() {
    // Same lazy, locked creation as accessTokenDao, for the bicycle DAO.
    if (_bicycleDao != null) {
      return _bicycleDao;
    } else {
      synchronized(this) {
        if(_bicycleDao == null) {
          _bicycleDao = new BicycleDao_Impl(this);
        }
        return _bicycleDao;
      }
    }
  }

  @Override
  public RegionDao regionDao() {
    // Same lazy, locked creation as accessTokenDao, for the region DAO.
    if (_regionDao != null) {
      return _regionDao;
    } else {
      synchronized(this) {
        if(_regionDao == null) {
          _regionDao = new RegionDao_Impl(this);
        }
        return _regionDao;
      }
    }
  }

  @Override
  public VehicleDao vehicleDao() {
    // Same lazy, locked creation as accessTokenDao, yielding the single VehicleDao_Impl.
    if (_vehicleDao != null) {
      return _vehicleDao;
    } else {
      synchronized(this) {
        if(_vehicleDao == null) {
          _vehicleDao = new VehicleDao_Impl(this);
        }
        return _vehicleDao;
      }
    }
  }
}
