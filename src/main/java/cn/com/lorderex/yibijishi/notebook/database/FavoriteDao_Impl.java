/*
 * Stores and reads per-page favorites for the notebook through a Room database: one insert, two
 * deletes, two one-shot reads and two live reads over the `favorites` table. The insert, the
 * deletes and the one-shot reads are suspend calls run through CoroutinesRoom.execute, and each
 * write opens its own transaction. The Flow methods re-run their query whenever Room reports a
 * change to the tables they name. Every read turns cursor rows into FavoriteEntity objects, or
 * into FavoriteWithBook objects for the join with `books`. The insertion adapter and the two
 * delete statements are built once in the constructor and shared by all later calls; each delete
 * statement is acquired and released around a single use.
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

public final class FavoriteDao_Impl implements FavoriteDao {
  /**
   * All statements, transactions and queries in this class run against this database.
   */
  private final RoomDatabase __db;

  /**
   * Binds one FavoriteEntity per insert call onto the INSERT OR IGNORE statement built below.
   */
  private final EntityInsertionAdapter<FavoriteEntity> __insertionAdapterOfFavoriteEntity;

  /**
   * Pooled statement reused by delete; each call must acquire it and then release it, or later
   * calls cannot reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Pooled statement reused by deleteAllForBook, with the same acquire and release pairing as the
   * single-page delete.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllForBook;

  public FavoriteDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoriteEntity = new EntityInsertionAdapter<FavoriteEntity>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a row that would break a table constraint instead of throwing. nullif(?,
        // 0) turns an id of 0 into NULL so SQLite assigns a fresh key: an entity with id 0 gets
        // the next rowid, while an entity with id 7 keeps 7 and is skipped if row 7 already
        // exists.
        return "INSERT OR IGNORE INTO `favorites` (`id`,`book_uuid`,`page_id`,`added_time`,`note`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final FavoriteEntity entity) {
        // Bind positions 1 to 5 follow the column order in the INSERT text above.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getBookUuid());
        statement.bindLong(3, entity.getPageId());
        statement.bindLong(4, entity.getAddedTime());
        // bindString cannot take null, so a missing note is bound as SQL NULL instead.
        if (entity.getNote() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getNote());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches the favorites of one page of one book.
        final String _query = "DELETE FROM favorites WHERE book_uuid = ? AND page_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllForBook = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches every favorite of the given book, whatever its page.
        final String _query = "DELETE FROM favorites WHERE book_uuid = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final FavoriteEntity favorite,
      final Continuation $completion) {
    // Passing true runs the callable on Room's transaction dispatcher. The inner begin and end
    // pair commits the insert only if it returns without throwing.
    return CoroutinesRoom.execute(__db, true, new java.util.concurrent.Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfFavoriteEntity.insert(favorite);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Without setTransactionSuccessful having run, ending the transaction here rolls the
          // insert back.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final String bookUuid, final int pageId,
      final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new java.util.concurrent.Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        // Bind positions follow the placeholders: 1 is book_uuid and 2 is page_id.
        _stmt.bindString(_argIndex, bookUuid);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, pageId);
        try {
          __db.beginTransaction();
          try {
            // Deleting when no row matches is not an error; the affected-row count is dropped.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // The statement goes back to the shared pool after the transaction has ended, whether
          // the delete succeeded or threw.
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAllForBook(final String bookUuid,
      final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new java.util.concurrent.Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllForBook.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, bookUuid);
        try {
          __db.beginTransaction();
          try {
            // A book with no favorites simply deletes nothing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAllForBook.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getByBookUuid(final String bookUuid,
      final Continuation $completion) {
    // Newest favorites come first because of the descending added_time order.
    final String _sql = "SELECT * FROM favorites WHERE book_uuid = ? ORDER BY added_time DESC";
    // Each call acquires its own query object with one argument slot, and the query is released
    // once the read finishes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, bookUuid);
    // The signal lets Room abort the running query if the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // Passing false runs this read outside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal,
        new Callable<List<FavoriteEntity>>() {
          @Override
          public List<FavoriteEntity> call() throws Exception {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
            try {
              // SELECT * fixes no column order, so indices are looked up by name; a missing column
              // throws here.
              final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
              final int _cursorIndexOfBookUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "book_uuid");
              final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "page_id");
              final int _cursorIndexOfAddedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "added_time");
              final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
              // The list is presized to the row count. No match yields an empty list, never null.
              final List<FavoriteEntity> _result = new ArrayList<FavoriteEntity>(_cursor.getCount());
              while (_cursor.moveToNext()) {
                final FavoriteEntity _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpBookUuid;
                _tmpBookUuid = _cursor.getString(_cursorIndexOfBookUuid);
                final int _tmpPageId;
                _tmpPageId = _cursor.getInt(_cursorIndexOfPageId);
                final long _tmpAddedTime;
                _tmpAddedTime = _cursor.getLong(_cursorIndexOfAddedTime);
                final String _tmpNote;
                // A NULL note column becomes a null note on the entity.
                if (_cursor.isNull(_cursorIndexOfNote)) {
                  _tmpNote = null;
                } else {
                  _tmpNote = _cursor.getString(_cursorIndexOfNote);
                }
                _item = new FavoriteEntity(_tmpId,_tmpBookUuid,_tmpPageId,_tmpAddedTime,_tmpNote);
                _result.add(_item);
              }
              return _result;
            } finally {
              _cursor.close();
              // The query is released only after the cursor is closed, so it cannot be used again
              // after this call.
              _statement.release();
            }
          }
        }, $completion);
  }

  @Override
  public Flow<List<FavoriteEntity>> flowByBookUuid(final String bookUuid) {
    final String _sql = "SELECT * FROM favorites WHERE book_uuid = ? ORDER BY added_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, bookUuid);
    // The flow re-runs the callable each time the `favorites` table changes and emits a fresh
    // list.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"favorites"}, new Callable<List<FavoriteEntity>>() {
      @Override
      public List<FavoriteEntity> call() throws Exception {
        // There is no cancellation signal here; the flow handles its own collection lifetime.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBookUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "book_uuid");
          final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "page_id");
          final int _cursorIndexOfAddedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "added_time");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final List<FavoriteEntity> _result = new ArrayList<FavoriteEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FavoriteEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpBookUuid;
            _tmpBookUuid = _cursor.getString(_cursorIndexOfBookUuid);
            final int _tmpPageId;
            _tmpPageId = _cursor.getInt(_cursorIndexOfPageId);
            final long _tmpAddedTime;
            _tmpAddedTime = _cursor.getLong(_cursorIndexOfAddedTime);
            final String _tmpNote;
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _tmpNote = null;
            } else {
              _tmpNote = _cursor.getString(_cursorIndexOfNote);
            }
            _item = new FavoriteEntity(_tmpId,_tmpBookUuid,_tmpPageId,_tmpAddedTime,_tmpNote);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query is shared by every emission of the flow, so it is released only when this
      // callable is finalized rather than after each run.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<FavoriteWithBook>> flowAllByOwner(final String ownerUid) {
    // The explicit select list fixes the column order that the hard-coded indices below depend on.
    final String _sql = "\n"
            + "        SELECT f.id, f.book_uuid, f.page_id, f.added_time, f.note,\n"
            + "               b.book_id, b.name, b.storage_path\n"
            + "        FROM favorites f\n"
            + "        INNER JOIN books b ON f.book_uuid = b.uuid\n"
            + "        WHERE b.owner_uid = ?\n"
            + "        ORDER BY f.added_time DESC\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, ownerUid);
    // Watching `books` as well means a change to a book's name or storage path also re-emits the
    // joined list.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"favorites",
        "books"}, new Callable<List<FavoriteWithBook>>() {
      @Override
      public List<FavoriteWithBook> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices 0 to 7 follow the SELECT list order, so any change to that list must change
          // these numbers too.
          final int _cursorIndexOfId = 0;
          final int _cursorIndexOfBookUuid = 1;
          final int _cursorIndexOfPageId = 2;
          final int _cursorIndexOfAddedTime = 3;
          final int _cursorIndexOfNote = 4;
          final int _cursorIndexOfBookId = 5;
          final int _cursorIndexOfName = 6;
          final int _cursorIndexOfStoragePath = 7;
          // The inner join leaves out favorites whose book row is missing or belongs to a
          // different owner.
          final List<FavoriteWithBook> _result = new ArrayList<FavoriteWithBook>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FavoriteWithBook _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpBookUuid;
            _tmpBookUuid = _cursor.getString(_cursorIndexOfBookUuid);
            final int _tmpPageId;
            _tmpPageId = _cursor.getInt(_cursorIndexOfPageId);
            final long _tmpAddedTime;
            _tmpAddedTime = _cursor.getLong(_cursorIndexOfAddedTime);
            final String _tmpNote;
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _tmpNote = null;
            } else {
              _tmpNote = _cursor.getString(_cursorIndexOfNote);
            }
            final long _tmpBookId;
            _tmpBookId = _cursor.getLong(_cursorIndexOfBookId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpStoragePath;
            _tmpStoragePath = _cursor.getString(_cursorIndexOfStoragePath);
            _item = new FavoriteWithBook(_tmpId,_tmpBookUuid,_tmpPageId,_tmpAddedTime,_tmpNote,_tmpBookId,_tmpName,_tmpStoragePath);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getByBookAndPage(final String bookUuid, final int pageId,
      final Continuation $completion) {
    // LIMIT 1 reads at most one favorite, even if a page has several.
    final String _sql = "SELECT * FROM favorites WHERE book_uuid = ? AND page_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, bookUuid);
    _argIndex = 2;
    // Position 1 binds the book uuid and position 2 binds the page number, matching the
    // placeholder order.
    _statement.bindLong(_argIndex, pageId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<FavoriteEntity>() {
      @Override
      public FavoriteEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBookUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "book_uuid");
          final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "page_id");
          final int _cursorIndexOfAddedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "added_time");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final FavoriteEntity _result;
          // When no row matches, moveToFirst returns false and the method returns null.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpBookUuid;
            _tmpBookUuid = _cursor.getString(_cursorIndexOfBookUuid);
            final int _tmpPageId;
            _tmpPageId = _cursor.getInt(_cursorIndexOfPageId);
            final long _tmpAddedTime;
            _tmpAddedTime = _cursor.getLong(_cursorIndexOfAddedTime);
            final String _tmpNote;
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _tmpNote = null;
            } else {
              _tmpNote = _cursor.getString(_cursorIndexOfNote);
            }
            _result = new FavoriteEntity(_tmpId,_tmpBookUuid,_tmpPageId,_tmpAddedTime,_tmpNote);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * No type converters are needed, because every column maps to a long, an int or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
