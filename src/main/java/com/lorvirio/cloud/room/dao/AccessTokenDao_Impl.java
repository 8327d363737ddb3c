/*
 * Implements the token DAO on a RoomDatabase. Insert and delete go through adapters built once in
 * the constructor, each call in its own transaction. The two queries acquire a pooled statement,
 * bind their arguments and map cursor rows to AccessToken objects, then close the cursor and
 * release the statement in finally. Nullable columns are read with isNull checks so that SQL NULL
 * stays null, and expireTime moves through DateConverter as epoch milliseconds.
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

import com.lorvirio.cloud.room.converter.DateConverter;
import com.lorvirio.cloud.room.entity.AccessToken;

import java.util.ArrayList;
import java.util.List;

public final class AccessTokenDao_Impl implements AccessTokenDao {
  private final RoomDatabase __db;

  /**
   * Reused by every insert; binds token, expire and expireTime in that column order.
   */
  private final EntityInsertionAdapter<AccessToken> __insertionAdapterOfAccessToken;

  /**
   * Deletes by the token column only, so the other field values of the passed entity play no part.
   */
  private final EntityDeletionOrUpdateAdapter<AccessToken> __deletionAdapterOfAccessToken;

  public AccessTokenDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAccessToken = new EntityInsertionAdapter<AccessToken>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: a row that breaks a table constraint makes insert throw, and the enclosing
        // transaction is not committed.
        return "INSERT OR ABORT INTO `AccessToken` (`token`,`expire`,`expireTime`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccessToken value) {
        if (value.token == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.token);
        }
        if (value.expire == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.expire);
        }
        // The Date is stored as a Long timestamp: a Date at epoch millisecond 1000 binds 1000, and
        // a null Date binds NULL.
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(value.expireTime);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
      }
    };
    this.__deletionAdapterOfAccessToken = new EntityDeletionOrUpdateAdapter<AccessToken>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `AccessToken` WHERE `token` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccessToken value) {
        if (value.token == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.token);
        }
      }
    };
  }

  @Override
  public void insert(final AccessToken accessToken) {
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
    // rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAccessToken.insert(accessToken);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final AccessToken accessToken) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAccessToken.handle(accessToken);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AccessToken> findAll() {
    final String _sql = "SELECT * FROM AccessToken";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "expire");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expireTime");
      // Presized to the row count; an empty table yields an empty list, never null.
      final List<AccessToken> _result = new ArrayList<AccessToken>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AccessToken _item;
        _item = new AccessToken();
        _item.token = _cursor.getString(_cursorIndexOfToken);
        // getInt would return 0 for NULL, so the isNull check keeps a missing expire distinct from
        // zero.
        if (_cursor.isNull(_cursorIndexOfExpire)) {
          _item.expire = null;
        } else {
          _item.expire = _cursor.getInt(_cursorIndexOfExpire);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfExpireTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfExpireTime);
        }
        _item.expireTime = DateConverter.toDate(_tmp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on success and on exception, so the cursor is always closed and the statement goes
      // back to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AccessToken findByToken(String token) {
    final String _sql = "SELECT * FROM AccessToken WHERE token = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null token binds NULL, and token = NULL is never true in SQL, so the lookup then returns
    // null.
    if (token == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, token);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "expire");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expireTime");
      final AccessToken _result;
      // Only the first matching row is mapped; no match gives null.
      if(_cursor.moveToFirst()) {
        _result = new AccessToken();
        _result.token = _cursor.getString(_cursorIndexOfToken);
        if (_cursor.isNull(_cursorIndexOfExpire)) {
          _result.expire = null;
        } else {
          _result.expire = _cursor.getInt(_cursorIndexOfExpire);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfExpireTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfExpireTime);
        }
        _result.expireTime = DateConverter.toDate(_tmp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
