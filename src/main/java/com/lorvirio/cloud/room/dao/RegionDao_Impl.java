/*
 * Implements the region DAO on a RoomDatabase. insertAll writes a whole batch through one
 * insertion adapter in a single transaction. getRegionList and getRegionByCode acquire a pooled
 * statement, bind their arguments and resolve all twelve column indexes once. They then copy each
 * cursor row into a Region, closing the cursor and releasing the statement in finally. Every
 * string column is copied directly, and only id needs an isNull check because it is a nullable
 * Long.
 */
package com.lorvirio.cloud.room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorvirio.cloud.room.entity.Region;

import java.util.ArrayList;
import java.util.List;

public final class RegionDao_Impl implements RegionDao {
  private final RoomDatabase __db;

  /**
   * Holds the INSERT and the binder for all twelve columns; it is created once and reused by every
   * insertAll call.
   */
  private final EntityInsertionAdapter<Region> __insertionAdapterOfRegion;

  public RegionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRegion = new EntityInsertionAdapter<Region>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes below, with id as 1, code as 2 and so on up
        // to path as 12, so adding a column means changing both together.
        return "INSERT OR ABORT INTO `Region` (`id`,`code`,`type`,`name`,`firstLetter`,`aliasName`,`streetCode`,`areaCode`,`cityCode`,`provinceCode`,`countryCode`,`path`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Region value) {
        // A null id binds NULL; every other field follows the same null-or-string rule at its own
        // index.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.code == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.code);
        }
        if (value.type == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.type);
        }
        if (value.name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.name);
        }
        if (value.firstLetter == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.firstLetter);
        }
        if (value.aliasName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.aliasName);
        }
        if (value.streetCode == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.streetCode);
        }
        if (value.areaCode == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.areaCode);
        }
        if (value.cityCode == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.cityCode);
        }
        if (value.provinceCode == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.provinceCode);
        }
        if (value.countryCode == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.countryCode);
        }
        if (value.path == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.path);
        }
      }
    };
  }

  @Override
  public void insertAll(final Region... regions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole array runs in one transaction. If the third of five regions aborts on a
      // constraint, the throw skips setTransactionSuccessful and none of the five stay. An empty
      // array inserts nothing.
      __insertionAdapterOfRegion.insert(regions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Region> getRegionList(String type, String code) {
    // The single code argument fills three placeholders, so a region matches if its type equals
    // type and any one of its countryCode, provinceCode or cityCode equals code.
    final String _sql = "SELECT * FROM Region WHERE type = ? AND (countryCode = ? OR provinceCode = ? OR cityCode = ?)";
    // acquire takes the argument count, 4, which matches the placeholders in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    // Indexes 2 to 4 all take the same code. With code "C" and type "T", a row of type "T" with
    // provinceCode "C" matches even if its other codes differ.
    _argIndex = 2;
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    _argIndex = 3;
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    _argIndex = 4;
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once, before the loop, and the lookup throws if the result
      // lacks a column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfFirstLetter = CursorUtil.getColumnIndexOrThrow(_cursor, "firstLetter");
      final int _cursorIndexOfAliasName = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasName");
      final int _cursorIndexOfStreetCode = CursorUtil.getColumnIndexOrThrow(_cursor, "streetCode");
      final int _cursorIndexOfAreaCode = CursorUtil.getColumnIndexOrThrow(_cursor, "areaCode");
      final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cityCode");
      final int _cursorIndexOfProvinceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "provinceCode");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      // Presized to the row count; no match yields an empty list, not null.
      final List<Region> _result = new ArrayList<Region>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Region _item;
        _item = new Region();
        // getLong would give 0 for NULL, so the isNull check keeps a missing id as null.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        // String columns need no check, because getString returns null for a NULL value.
        _item.code = _cursor.getString(_cursorIndexOfCode);
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.firstLetter = _cursor.getString(_cursorIndexOfFirstLetter);
        _item.aliasName = _cursor.getString(_cursorIndexOfAliasName);
        _item.streetCode = _cursor.getString(_cursorIndexOfStreetCode);
        _item.areaCode = _cursor.getString(_cursorIndexOfAreaCode);
        _item.cityCode = _cursor.getString(_cursorIndexOfCityCode);
        _item.provinceCode = _cursor.getString(_cursorIndexOfProvinceCode);
        _item.countryCode = _cursor.getString(_cursorIndexOfCountryCode);
        _item.path = _cursor.getString(_cursorIndexOfPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping throws, closing the cursor and returning the statement to Room's
      // pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Region getRegionByCode(String code) {
    final String _sql = "SELECT * FROM Region WHERE code = ?";
    // One placeholder for the region's own code; a null code binds NULL, which matches no row, so
    // the method returns null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The same twelve index lookups as getRegionList, repeated because each query has its own
      // cursor.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfFirstLetter = CursorUtil.getColumnIndexOrThrow(_cursor, "firstLetter");
      final int _cursorIndexOfAliasName = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasName");
      final int _cursorIndexOfStreetCode = CursorUtil.getColumnIndexOrThrow(_cursor, "streetCode");
      final int _cursorIndexOfAreaCode = CursorUtil.getColumnIndexOrThrow(_cursor, "areaCode");
      final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cityCode");
      final int _cursorIndexOfProvinceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "provinceCode");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final Region _result;
      // Without ORDER BY, if several rows share a code, which one comes first is up to SQLite; no
      // row gives null.
      if(_cursor.moveToFirst()) {
        _result = new Region();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getLong(_cursorIndexOfId);
        }
        _result.code = _cursor.getString(_cursorIndexOfCode);
        _result.type = _cursor.getString(_cursorIndexOfType);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.firstLetter = _cursor.getString(_cursorIndexOfFirstLetter);
        _result.aliasName = _cursor.getString(_cursorIndexOfAliasName);
        _result.streetCode = _cursor.getString(_cursorIndexOfStreetCode);
        _result.areaCode = _cursor.getString(_cursorIndexOfAreaCode);
        _result.cityCode = _cursor.getString(_cursorIndexOfCityCode);
        _result.provinceCode = _cursor.getString(_cursorIndexOfProvinceCode);
        _result.countryCode = _cursor.getString(_cursorIndexOfCountryCode);
        _result.path = _cursor.getString(_cursorIndexOfPath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Always closes the cursor and releases the statement, even on a mapping error.
      _cursor.close();
      _statement.release();
    }
  }
}
