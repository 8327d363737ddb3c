/*
 * Implements the bicycle DAO on a RoomDatabase. Adapters built in the constructor perform each
 * insert and delete inside its own transaction. The queries bind an optional id, walk the cursor
 * and copy the single bicycleId column into new Bicycle objects. Each query closes its cursor and
 * releases its statement in finally.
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

import com.lorvirio.cloud.room.entity.Bicycle;

import java.util.ArrayList;
import java.util.List;

public final class BicycleDao_Impl implements BicycleDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Bicycle> __insertionAdapterOfBicycle;

  private final EntityDeletionOrUpdateAdapter<Bicycle> __deletionAdapterOfBicycle;

  public BicycleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBicycle = new EntityInsertionAdapter<Bicycle>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: inserting a bicycleId that breaks a table constraint throws, and the enclosing
        // transaction rolls back.
        return "INSERT OR ABORT INTO `Bicycle` (`bicycleId`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bicycle value) {
        if (value.bicycleId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.bicycleId);
        }
      }
    };
    this.__deletionAdapterOfBicycle = new EntityDeletionOrUpdateAdapter<Bicycle>(__db) {
      @Override
      public String createQuery() {
        // Matches on bicycleId only; a Bicycle with a null id binds NULL and so deletes nothing.
        return "DELETE FROM `Bicycle` WHERE `bicycleId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bicycle value) {
        if (value.bicycleId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.bicycleId);
        }
      }
    };
  }

  @Override
  public void insert(final Bicycle bicycle) {
    __db.assertNotSuspendingTransaction();
    // An exception skips setTransactionSuccessful, so endTransaction then rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBicycle.insert(bicycle);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Bicycle bicycle) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE for this entity; deleting an id that is absent is not an error.
      __deletionAdapterOfBicycle.handle(bicycle);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Bicycle> findAll() {
    final String _sql = "SELECT * FROM Bicycle";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBicycleId = CursorUtil.getColumnIndexOrThrow(_cursor, "bicycleId");
      // Sized to the row count; no rows gives an empty list.
      final List<Bicycle> _result = new ArrayList<Bicycle>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Bicycle _item;
        _item = new Bicycle();
        _item.bicycleId = _cursor.getString(_cursorIndexOfBicycleId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Bicycle findBicycle(String bicycle) {
    final String _sql = "SELECT * FROM Bicycle WHERE bicycleId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding NULL makes bicycleId = NULL false for every row, so a null argument returns null.
    if (bicycle == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bicycle);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBicycleId = CursorUtil.getColumnIndexOrThrow(_cursor, "bicycleId");
      final Bicycle _result;
      // Reads only the first row, or returns null when the id is absent.
      if(_cursor.moveToFirst()) {
        _result = new Bicycle();
        _result.bicycleId = _cursor.getString(_cursorIndexOfBicycleId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Always runs, so the cursor is closed and the pooled statement released even if mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
