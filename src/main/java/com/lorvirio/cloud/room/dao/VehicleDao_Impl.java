/*
 * Implements VehicleDao over the shared RoomDatabase. The constructor prepares one insert and one
 * delete statement adapter, each write wraps its adapter call in a transaction, and both reads end
 * in queryList, which maps every row of the Vehicle table into a new Vehicle.
 */
package com.lorvirio.cloud.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorvirio.cloud.room.entity.Vehicle;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

/**
 * Room DAO for Vehicle (ccu_id, ble_device_mac); writes are transactional and reads free their
 * cursor and statement.
 */
public final class VehicleDao_Impl implements VehicleDao {
  private final RoomDatabase __db;

  /**
   * Bound to INSERT OR REPLACE, so inserting an existing ccu_id overwrites that row's MAC.
   */
  private final EntityInsertionAdapter<Vehicle> __insertionAdapterOfVehicle;

  /**
   * Deletes by ccu_id alone; the MAC of the vehicle passed in is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<Vehicle> __deletionAdapterOfVehicle;

  public VehicleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVehicle = new EntityInsertionAdapter<Vehicle>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Vehicle` (`ccu_id`,`ble_device_mac`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Vehicle value) {
        // Binds NULL rather than calling bindString with null; a null ccuId then fails the NOT
        // NULL primary key on insert.
        if (value.ccuId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.ccuId);
        }
        // The MAC column allows null, so a vehicle without one is stored with NULL.
        if (value.bleDeviceMac == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.bleDeviceMac);
        }
      }
    };
    this.__deletionAdapterOfVehicle = new EntityDeletionOrUpdateAdapter<Vehicle>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Vehicle` WHERE `ccu_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Vehicle value) {
        // A null ccuId binds NULL, and ccu_id = NULL matches no row, so nothing is deleted.
        if (value.ccuId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.ccuId);
        }
      }
    };
  }

  @Override
  public void insertVehicle(final Vehicle vehicle) {
    // Room's guard against running this blocking call inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVehicle.insert(vehicle);
      // Without this mark endTransaction rolls back; if insert throws, the mark is skipped and no
      // row is kept.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Vehicle vehicle) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected row count is discarded, so deleting a vehicle that is not stored is not an
      // error.
      __deletionAdapterOfVehicle.handle(vehicle);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<List<Vehicle>> query() {
    // Each subscription runs queryList afresh, and an exception from it reaches the subscriber as
    // an error instead of being thrown.
    return Single.fromCallable(this::queryList);
  }

  @Override
  public List<Vehicle> queryList() {
    final String _sql = "SELECT * FROM Vehicle";
    // Zero bind arguments; the statement comes from Room's pool and goes back in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up once by name; a missing column throws instead of reading the wrong
      // one.
      final int _cursorIndexOfCcuId = CursorUtil.getColumnIndexOrThrow(_cursor, "ccu_id");
      final int _cursorIndexOfBleDeviceMac = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_device_mac");
      // Sized to the row count; an empty table gives an empty list, not null.
      final List<Vehicle> _result = new ArrayList<Vehicle>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Vehicle _item;
        _item = new Vehicle();
        // A NULL MAC comes back as a null string.
        _item.ccuId = _cursor.getString(_cursorIndexOfCcuId);
        _item.bleDeviceMac = _cursor.getString(_cursorIndexOfBleDeviceMac);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so the cursor is closed and the statement returned to the
      // pool.
      _cursor.close();
      _statement.release();
    }
  }
}
