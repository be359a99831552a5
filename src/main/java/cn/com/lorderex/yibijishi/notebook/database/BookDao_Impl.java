/*
 * Implements BookDao against a Room database by running fixed SQL on the books table. Each write
 * goes through CoroutinesRoom.execute with the transaction flag set and wraps a single statement
 * in begin, setTransactionSuccessful and end, so an exception rolls it back. Updates and deletes
 * borrow a shared prepared statement for their query and return it in an outer finally. Suspend
 * reads bind their arguments into a pooled RoomSQLiteQuery, map cursor rows to BookEntity by
 * column name, and release the query after the one run. flowAllByUid instead returns a Flow that
 * reruns the same query whenever Room reports a change to books.
 */
package cn.com.lorderex.yibijishi.notebook.database;


import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Holds one insertion adapter per conflict policy and one shared statement per update or delete
 * query, all built on the database passed to the constructor.
 */
public final class BookDao_Impl implements BookDao {
  /**
   * Database that every adapter and statement below is built against; it also opens the
   * transactions and runs the read queries.
   */
  private final RoomDatabase __db;

  /**
   * Insert with OR IGNORE: a row that would break a primary-key or unique constraint is skipped,
   * and the stored row is left as it was without an error.
   */
  private final EntityInsertionAdapter<BookEntity> __insertionAdapterOfBookEntity;

  /**
   * Same column list and bindings as the first adapter but with OR REPLACE, so a conflicting row
   * is removed and replaced by the new one; only upsert uses this adapter.
   */
  private final EntityInsertionAdapter<BookEntity> __insertionAdapterOfBookEntity_1;

  /**
   * A SharedSQLiteStatement compiles its query once and lends it out through acquire; each caller
   * must release it afterwards so later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusAndPath;

  private final SharedSQLiteStatement __preparedStmtOfUpdateName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastModifiedTime;

  /**
   * Touches only rows for the given owner and book whose status is 0, the same filter that
   * getActiveByBookId reads with.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateLastModifiedTimeByBookId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUuid;

  public BookDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookEntity = new EntityInsertionAdapter<BookEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indices below: 1 is uuid and 8 is
        // last_modified_time.
        return "INSERT OR IGNORE INTO `books` (`uuid`,`book_id`,`owner_uid`,`name`,`status`,`storage_path`,`create_time`,`last_modified_time`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final BookEntity entity) {
        // The four string columns are bound with bindString and have no null branch, so uuid,
        // owner uid, name and storage path are expected to be non-null.
        statement.bindString(1, entity.getUuid());
        statement.bindLong(2, entity.getBookId());
        statement.bindString(3, entity.getOwnerUid());
        statement.bindString(4, entity.getName());
        statement.bindLong(5, entity.getStatus());
        statement.bindString(6, entity.getStoragePath());
        statement.bindLong(7, entity.getCreateTime());
        statement.bindLong(8, entity.getLastModifiedTime());
      }
    };
    this.__insertionAdapterOfBookEntity_1 = new EntityInsertionAdapter<BookEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the conflict clause differs from the first adapter, so both column lists and both
        // bind methods have to change together when the table changes.
        return "INSERT OR REPLACE INTO `books` (`uuid`,`book_id`,`owner_uid`,`name`,`status`,`storage_path`,`create_time`,`last_modified_time`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final BookEntity entity) {
        statement.bindString(1, entity.getUuid());
        statement.bindLong(2, entity.getBookId());
        statement.bindString(3, entity.getOwnerUid());
        statement.bindString(4, entity.getName());
        statement.bindLong(5, entity.getStatus());
        statement.bindString(6, entity.getStoragePath());
        statement.bindLong(7, entity.getCreateTime());
        statement.bindLong(8, entity.getLastModifiedTime());
      }
    };
    this.__preparedStmtOfUpdateStatusAndPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders in order are status, storage_path, uuid, and updateStatusAndPath binds them
        // at indices 1 to 3.
        final String _query = "UPDATE books SET status = ?, storage_path = ? WHERE uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE books SET name = ? WHERE uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastModifiedTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE books SET last_modified_time = ? WHERE uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastModifiedTimeByBookId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // status = 0 limits the update to rows in that state; rows for the same owner and book
        // with any other status keep their old last_modified_time.
        final String _query = "UPDATE books SET last_modified_time = ? WHERE owner_uid = ? AND book_id = ? AND status = 0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByUuid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM books WHERE uuid = ?";
        return _query;
      }
    };
  }

  /**
   * Runs the OR IGNORE insert in its own transaction; a duplicate key leaves the existing row
   * untouched and still completes with Unit.
   */
  @Override
  public Object insertIgnore(final BookEntity book, final Continuation continuation) {
    // The true flag tells CoroutinesRoom the callable runs in a transaction, so it is dispatched
    // on Room's transaction executor rather than the caller's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          __insertionAdapterOfBookEntity.insert(book);
          // Marked successful only after the insert returns; if insert throws, this is skipped and
          // endTransaction in the finally rolls the insert back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Same transaction pattern as insertIgnore but through the OR REPLACE adapter, so an existing
   * row with the same key is overwritten with all eight fields of book.
   */
  @Override
  public Object upsert(final BookEntity book, final Continuation continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          __insertionAdapterOfBookEntity_1.insert(book);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Sets status and storage_path on the row whose uuid matches; when no row matches, zero rows
   * change and the call still returns Unit.
   */
  @Override
  public Object updateStatusAndPath(final String uuid, final int status, final String storagePath,
      final Continuation continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusAndPath.acquire();
        // Bind indices follow the placeholder order in the query, so status goes first and uuid
        // last even though uuid is the first parameter.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, status);
        _argIndex = 2;
        _stmt.bindString(_argIndex, storagePath);
        _argIndex = 3;
        _stmt.bindString(_argIndex, uuid);
        // The outer finally hands the statement back to the shared pool whether the update commits
        // or throws, so the next call can acquire it.
        try {
          __db.beginTransaction();
          try {
            // The count of changed rows is discarded; callers can't tell from the result whether a
            // row was found.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateStatusAndPath.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Renames the row with the given uuid inside its own transaction; a uuid with no row changes
   * nothing.
   */
  @Override
  public Object updateName(final String uuid, final String name,
      final Continuation continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateName.acquire();
        // Index 1 is the SET placeholder for the new name and index 2 is the WHERE uuid, matching
        // the query text.
        int _argIndex = 1;
        _stmt.bindString(_argIndex, name);
        _argIndex = 2;
        _stmt.bindString(_argIndex, uuid);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateName.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Overwrites last_modified_time for the row with this uuid; flowAllByUid and getAllByUid sort on
   * this column, so this call changes list order.
   */
  @Override
  public Object updateLastModifiedTime(final String uuid, final long time,
      final Continuation continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastModifiedTime.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, time);
        _argIndex = 2;
        _stmt.bindString(_argIndex, uuid);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateLastModifiedTime.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Stamps time onto rows with status 0 for this owner and book only; if there is no such row,
   * nothing changes and no error is raised.
   */
  @Override
  public Object updateLastModifiedTimeByBookId(final String ownerUid, final long bookId,
      final long time, final Continuation continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastModifiedTimeByBookId.acquire();
        // time is bound first even though it is the last parameter, because it fills the SET
        // placeholder that comes before the two WHERE placeholders.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, time);
        _argIndex = 2;
        _stmt.bindString(_argIndex, ownerUid);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, bookId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateLastModifiedTimeByBookId.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Deletes the row with this uuid in its own transaction; deleting a uuid that has no row is a
   * no-op.
   */
  @Override
  public Object deleteByUuid(final String uuid, final Continuation continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUuid.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, uuid);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByUuid.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Returns a Flow instead of a one-shot list: Room runs the callable when the flow is collected
   * and again after each change it sees on books, emitting the full list with the largest
   * last_modified_time first.
   */
  @Override
  public Flow<List<BookEntity>> flowAllByUid(final String ownerUid) {
    final String _sql = "SELECT * FROM books WHERE owner_uid = ? ORDER BY last_modified_time DESC";
    // The query is acquired once here and shared by every run of the callable, which is why call()
    // never releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, ownerUid);
    final Callable<List<BookEntity>> _callable = new Callable<List<BookEntity>>() {
      // The query is reused on every emission, so it is only released once the callable is collected.
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<BookEntity> call() {
        // No cancellation signal is passed, unlike the suspend reads; the false argument uses the
        // cursor as returned instead of copying it into memory first.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the SELECT * column order does not matter; a missing
          // column throws instead of reading the wrong field.
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfStoragePath = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_path");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified_time");
          // Sized from the row count; an owner with no books gives an empty list, not null.
          final List<BookEntity> _result = new ArrayList<BookEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BookEntity _item;
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            final long _tmpBookId;
            _tmpBookId = _cursor.getLong(_cursorIndexOfBookId);
            final String _tmpOwnerUid;
            _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpStoragePath;
            _tmpStoragePath = _cursor.getString(_cursorIndexOfStoragePath);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpLastModifiedTime;
            _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
            _item = new BookEntity(_tmpUuid,_tmpBookId,_tmpOwnerUid,_tmpName,_tmpStatus,_tmpStoragePath,_tmpCreateTime,_tmpLastModifiedTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    };
    // false means the query runs outside a transaction, and the table array names books as the
    // table whose invalidation triggers a re-query and a new emission.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"books"}, _callable);
  }

  /**
   * One-shot form of flowAllByUid with the same SQL and ordering, run once through
   * CoroutinesRoom.execute.
   */
  @Override
  public Object getAllByUid(final String ownerUid,
      final Continuation continuation) {
    final String _sql = "SELECT * FROM books WHERE owner_uid = ? ORDER BY last_modified_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, ownerUid);
    // The same signal goes to CoroutinesRoom.execute and to DBUtil.query, so cancelling the
    // calling coroutine can also cancel the running query.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<BookEntity>>() {
      @Override
      public List<BookEntity> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfStoragePath = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_path");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified_time");
          final List<BookEntity> _result = new ArrayList<BookEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BookEntity _item;
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            final long _tmpBookId;
            _tmpBookId = _cursor.getLong(_cursorIndexOfBookId);
            final String _tmpOwnerUid;
            _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpStoragePath;
            _tmpStoragePath = _cursor.getString(_cursorIndexOfStoragePath);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpLastModifiedTime;
            _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
            _item = new BookEntity(_tmpUuid,_tmpBookId,_tmpOwnerUid,_tmpName,_tmpStatus,_tmpStoragePath,_tmpCreateTime,_tmpLastModifiedTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released here, after the cursor, because this callable runs only once; the flow
          // version cannot do this, as its query is reused on every emission.
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns every row for this owner and book whatever its status, unlike getActiveByBookId; the
   * query has no ORDER BY, so row order is whatever SQLite returns.
   */
  @Override
  public Object getAllByOwnerAndBookId(final String ownerUid, final long bookId,
      final Continuation continuation) {
    final String _sql = "SELECT * FROM books WHERE owner_uid = ? AND book_id = ?";
    // Two arguments are declared so the pooled query has room for both the owner uid and the book
    // id bindings.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, ownerUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, bookId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<BookEntity>>() {
      @Override
      public List<BookEntity> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfStoragePath = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_path");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified_time");
          final List<BookEntity> _result = new ArrayList<BookEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BookEntity _item;
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            final long _tmpBookId;
            _tmpBookId = _cursor.getLong(_cursorIndexOfBookId);
            final String _tmpOwnerUid;
            _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpStoragePath;
            _tmpStoragePath = _cursor.getString(_cursorIndexOfStoragePath);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpLastModifiedTime;
            _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
            _item = new BookEntity(_tmpUuid,_tmpBookId,_tmpOwnerUid,_tmpName,_tmpStatus,_tmpStoragePath,_tmpCreateTime,_tmpLastModifiedTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns one row with status 0 for this owner and book, or null when there is none; with LIMIT
   * 1, if several such rows exist, SQLite picks which one comes back.
   */
  @Override
  public Object getActiveByBookId(final String ownerUid, final long bookId,
      final Continuation continuation) {
    final String _sql = "SELECT * FROM books WHERE owner_uid = ? AND book_id = ? AND status = 0 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, ownerUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, bookId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<BookEntity>() {
      @Override
      public BookEntity call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfStoragePath = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_path");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified_time");
          final BookEntity _result;
          // moveToFirst is false on an empty result, which leads to the null return rather than an
          // exception.
          if (_cursor.moveToFirst()) {
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            final long _tmpBookId;
            _tmpBookId = _cursor.getLong(_cursorIndexOfBookId);
            final String _tmpOwnerUid;
            _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpStoragePath;
            _tmpStoragePath = _cursor.getString(_cursorIndexOfStoragePath);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpLastModifiedTime;
            _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
            _result = new BookEntity(_tmpUuid,_tmpBookId,_tmpOwnerUid,_tmpName,_tmpStatus,_tmpStoragePath,_tmpCreateTime,_tmpLastModifiedTime);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Looks up a single row by uuid and resolves to null when no row has that uuid.
   */
  @Override
  public Object getByUuid(final String uuid, final Continuation continuation) {
    final String _sql = "SELECT * FROM books WHERE uuid = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, uuid);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<BookEntity>() {
      @Override
      public BookEntity call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfStoragePath = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_path");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified_time");
          final BookEntity _result;
          // Only the first row is read; LIMIT 1 in the query already keeps any further rows out of
          // the cursor.
          if (_cursor.moveToFirst()) {
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            final long _tmpBookId;
            _tmpBookId = _cursor.getLong(_cursorIndexOfBookId);
            final String _tmpOwnerUid;
            _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpStoragePath;
            _tmpStoragePath = _cursor.getString(_cursorIndexOfStoragePath);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpLastModifiedTime;
            _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
            _result = new BookEntity(_tmpUuid,_tmpBookId,_tmpOwnerUid,_tmpName,_tmpStatus,_tmpStoragePath,_tmpCreateTime,_tmpLastModifiedTime);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns an empty list because every column this DAO reads or writes is a plain string or
   * integer and needs no type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
