/*
 * Stores and reads rows of the editable_docs table for a Room database and maps each row to an
 * EditableDocEntity with ten columns. Writes take one of two paths. Whole-entity insert and update
 * go through adapters, while the narrow updates use shared statements that set a few columns plus
 * updated_at; every write runs inside a transaction through CoroutinesRoom.execute. Reads bind
 * into pooled RoomSQLiteQuery objects and find cursor columns by name. getAll and flowAll sort by
 * updated_at descending, so any write that sets updated_at reorders those lists, and flowAll
 * re-runs whenever editable_docs changes.
 */
package cn.com.lorderex.yibijishi.editable.database

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class EditableDocDao_Impl(
  __db: RoomDatabase,
) : EditableDocDao {
  /**
   * The one database that every adapter, statement and query below is bound to, and that opens the
   * transactions.
   */
  private val __db: RoomDatabase

  /**
   * Writes a whole entity and replaces any row that clashes on a unique key; only insert uses it.
   */
  private val __insertionAdapterOfEditableDocEntity: EntityInsertionAdapter<EditableDocEntity>

  /**
   * Rewrites every column of the row whose uuid matches the entity's; only update uses it.
   */
  private val __updateAdapterOfEditableDocEntity: EntityDeletionOrUpdateAdapter<EditableDocEntity>

  /**
   * Each shared statement is handed out by acquire and must be given back by release when the call
   * is done, so the next caller can reuse the compiled statement.
   */
  private val __preparedStmtOfDeleteByUuid: SharedSQLiteStatement

  private val __preparedStmtOfUpdateTitle: SharedSQLiteStatement

  private val __preparedStmtOfTouchUpdatedAt: SharedSQLiteStatement

  private val __preparedStmtOfUpdateImages: SharedSQLiteStatement

  private val __preparedStmtOfUpdatePageCount: SharedSQLiteStatement

  /**
   * The adapters and statements are built once here and reused for the life of this object.
   */
  init {
    this.__db = __db
    this.__insertionAdapterOfEditableDocEntity = object : EntityInsertionAdapter<EditableDocEntity>(__db) {
      // On a uniqueness conflict such as a repeated key, OR REPLACE makes SQLite delete the old
      // row and insert this one instead of failing.
      public override fun createQuery(): String =
          "INSERT OR REPLACE INTO `editable_docs` (`uuid`,`title`,`page_count`,`page_size`,`created_at`,`updated_at`,`cover_image_path`,`background_image_path`,`source_book_id`,`source_book_name`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      public override fun bind(
        statement: SupportSQLiteStatement,
        entity: EditableDocEntity,
      ) {
        // Placeholders are 1-based and follow the column list in order, so index 1 is uuid and
        // index 10 is source_book_name; reordering either side means changing both.
        statement.bindString(1, entity.uuid)
        statement.bindString(2, entity.title)
        // pageCount is an Int and is widened to Long for binding; the read path turns it back into
        // an Int with getInt.
        statement.bindLong(3, entity.pageCount.toLong())
        statement.bindString(4, entity.pageSize)
        statement.bindLong(5, entity.createdAt)
        statement.bindLong(6, entity.updatedAt)
        // The four nullable fields get an explicit bindNull, because bindString and bindLong take
        // non-null values; a NULL written here reads back as null in the mapping code below.
        if (entity.coverImagePath == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, entity.coverImagePath)
        }
        if (entity.backgroundImagePath == null) {
          statement.bindNull(8)
        } else {
          statement.bindString(8, entity.backgroundImagePath)
        }
        if (entity.sourceBookId == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, entity.sourceBookId)
        }
        if (entity.sourceBookName == null) {
          statement.bindNull(10)
        } else {
          statement.bindString(10, entity.sourceBookName)
        }
      }
    }
    this.__updateAdapterOfEditableDocEntity = object : EntityDeletionOrUpdateAdapter<EditableDocEntity>(__db) {
      // OR ABORT stops the statement and undoes its changes on a constraint failure; if no row has
      // the uuid, nothing changes and no error is raised.
      public override fun createQuery(): String =
          "UPDATE OR ABORT `editable_docs` SET `uuid` = ?,`title` = ?,`page_count` = ?,`page_size` = ?,`created_at` = ?,`updated_at` = ?,`cover_image_path` = ?,`background_image_path` = ?,`source_book_id` = ?,`source_book_name` = ? WHERE `uuid` = ?"

      // The first ten placeholders set the columns, and the eleventh is the WHERE key.
      public override fun bind(statement: SupportSQLiteStatement, entity: EditableDocEntity) {
        statement.bindString(1, entity.uuid)
        statement.bindString(2, entity.title)
        statement.bindLong(3, entity.pageCount.toLong())
        statement.bindString(4, entity.pageSize)
        statement.bindLong(5, entity.createdAt)
        statement.bindLong(6, entity.updatedAt)
        if (entity.coverImagePath == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, entity.coverImagePath)
        }
        if (entity.backgroundImagePath == null) {
          statement.bindNull(8)
        } else {
          statement.bindString(8, entity.backgroundImagePath)
        }
        if (entity.sourceBookId == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, entity.sourceBookId)
        }
        if (entity.sourceBookName == null) {
          statement.bindNull(10)
        } else {
          statement.bindString(10, entity.sourceBookName)
        }
        // The uuid is bound again for the WHERE clause. Because the SET writes that same value
        // into the uuid column, this update cannot move a row to a different key.
        statement.bindString(11, entity.uuid)
      }
    }
    // Deleting a uuid that has no row affects nothing and is not an error.
    this.__preparedStmtOfDeleteByUuid = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM editable_docs WHERE uuid = ?"
    }
    // Each narrow update also writes the caller's updated_at, which moves the document within the
    // updated_at DESC order of getAll and flowAll.
    this.__preparedStmtOfUpdateTitle = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "UPDATE editable_docs SET title = ?, updated_at = ? WHERE uuid = ?"
    }
    // Sets only the timestamp and leaves the content columns alone; the newest timestamp puts the
    // document first in the sorted lists.
    this.__preparedStmtOfTouchUpdatedAt = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "UPDATE editable_docs SET updated_at = ? WHERE uuid = ?"
    }
    this.__preparedStmtOfUpdateImages = object : SharedSQLiteStatement(__db) {
      // trimMargin strips each line up to its | and drops the blank outer lines, leaving
      // surrounding whitespace that SQLite ignores.
      public override fun createQuery(): String = """
        |
        |        UPDATE editable_docs
        |        SET cover_image_path = ?,
        |            background_image_path = ?,
        |            updated_at = ?
        |        WHERE uuid = ?
        |    
        """.trimMargin()
    }
    this.__preparedStmtOfUpdatePageCount = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "UPDATE editable_docs SET page_count = ?, updated_at = ? WHERE uuid = ?"
    }
  }

  /**
   * The true argument makes Room run the callable as a transaction off the caller's thread, so the
   * caller suspends instead of blocking.
   */
  public override suspend fun insert(entity: EditableDocEntity): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      // The begin, mark-successful, end pattern commits only when insert returns normally; an
      // exception skips setTransactionSuccessful, so endTransaction rolls back.
      __db.beginTransaction()
      try {
        __insertionAdapterOfEditableDocEntity.insert(entity)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun update(entity: EditableDocEntity): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        // handle reports how many rows matched, but that count is dropped and the method returns
        // Unit.
        __updateAdapterOfEditableDocEntity.handle(entity)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun deleteByUuid(uuid: String): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      // acquire returns the shared compiled statement, or a new one if another call is already
      // holding it.
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteByUuid.acquire()
      var _argIndex: Int = 1
      _stmt.bindString(_argIndex, uuid)
      // The inner finally ends the transaction and the outer one then releases the statement, so
      // the statement goes back for reuse whether the write commits or throws.
      try {
        __db.beginTransaction()
        try {
          _stmt.execute()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfDeleteByUuid.release(_stmt)
      }
    }
  })

  public override suspend fun updateTitle(
    uuid: String,
    title: String,
    updatedAt: Long,
  ): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateTitle.acquire()
      var _argIndex: Int = 1
      // Binding follows the placeholders in order: title, then updated_at, then the uuid in WHERE.
      // For example, ("a1", "Notes", 1700) runs SET title = 'Notes', updated_at = 1700 WHERE uuid
      // = 'a1'.
      _stmt.bindString(_argIndex, title)
      _argIndex = 2
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 3
      _stmt.bindString(_argIndex, uuid)
      try {
        __db.beginTransaction()
        try {
          _stmt.execute()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateTitle.release(_stmt)
      }
    }
  })

  /**
   * Follows the same acquire, bind, transaction and release sequence as deleteByUuid, with the
   * timestamp at index 1 and the uuid at index 2.
   */
  public override suspend fun touchUpdatedAt(uuid: String, updatedAt: Long): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfTouchUpdatedAt.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 2
      _stmt.bindString(_argIndex, uuid)
      try {
        __db.beginTransaction()
        try {
          _stmt.execute()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfTouchUpdatedAt.release(_stmt)
      }
    }
  })

  public override suspend fun updateImages(
    uuid: String,
    coverPath: String?,
    bgPath: String?,
    updatedAt: Long,
  ): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateImages.acquire()
      var _argIndex: Int = 1
      // A null path is bound as SQL NULL, so passing null clears that image column instead of
      // keeping its old value; both image columns are always written together.
      if (coverPath == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, coverPath)
      }
      _argIndex = 2
      if (bgPath == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, bgPath)
      }
      _argIndex = 3
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 4
      _stmt.bindString(_argIndex, uuid)
      try {
        __db.beginTransaction()
        try {
          _stmt.execute()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateImages.release(_stmt)
      }
    }
  })

  public override suspend fun updatePageCount(
    uuid: String,
    pageCount: Int,
    updatedAt: Long,
  ): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdatePageCount.acquire()
      var _argIndex: Int = 1
      // pageCount is widened to Long and stored as given, with no range check, so zero or negative
      // counts reach the table unchanged.
      _stmt.bindLong(_argIndex, pageCount.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 3
      _stmt.bindString(_argIndex, uuid)
      try {
        __db.beginTransaction()
        try {
          _stmt.execute()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdatePageCount.release(_stmt)
      }
    }
  })

  /**
   * Reads run outside a transaction (false) and take a CancellationSignal, so cancelling the
   * calling coroutine can abort the running query.
   */
  public override suspend fun getByUuid(uuid: String): EditableDocEntity? {
    val _sql: String = "SELECT * FROM editable_docs WHERE uuid = ? LIMIT 1"
    // The pooled query is sized for one argument. It goes back to the pool in the finally below,
    // so it must not be used after the call returns.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, uuid)
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<EditableDocEntity?> {
      public override fun call(): EditableDocEntity? {
        // The false flag means the cursor is used as returned rather than copied; it is read and
        // closed within this call.
        val _cursor: Cursor = query(__db, _statement, false, _cancellationSignal)
        try {
          // Columns are found by name rather than by position, so the order of SELECT * does not
          // matter; a missing column makes getColumnIndexOrThrow throw.
          val _cursorIndexOfUuid: Int = getColumnIndexOrThrow(_cursor, "uuid")
          val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
          val _cursorIndexOfPageCount: Int = getColumnIndexOrThrow(_cursor, "page_count")
          val _cursorIndexOfPageSize: Int = getColumnIndexOrThrow(_cursor, "page_size")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _cursorIndexOfCoverImagePath: Int = getColumnIndexOrThrow(_cursor, "cover_image_path")
          val _cursorIndexOfBackgroundImagePath: Int = getColumnIndexOrThrow(_cursor, "background_image_path")
          val _cursorIndexOfSourceBookId: Int = getColumnIndexOrThrow(_cursor, "source_book_id")
          val _cursorIndexOfSourceBookName: Int = getColumnIndexOrThrow(_cursor, "source_book_name")
          val _result: EditableDocEntity?
          if (_cursor.moveToFirst()) {
            val _tmpUuid: String
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid)
            val _tmpTitle: String
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
            val _tmpPageCount: Int
            _tmpPageCount = _cursor.getInt(_cursorIndexOfPageCount)
            val _tmpPageSize: String
            _tmpPageSize = _cursor.getString(_cursorIndexOfPageSize)
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            val _tmpCoverImagePath: String?
            if (_cursor.isNull(_cursorIndexOfCoverImagePath)) {
              _tmpCoverImagePath = null
            } else {
              _tmpCoverImagePath = _cursor.getString(_cursorIndexOfCoverImagePath)
            }
            val _tmpBackgroundImagePath: String?
            if (_cursor.isNull(_cursorIndexOfBackgroundImagePath)) {
              _tmpBackgroundImagePath = null
            } else {
              _tmpBackgroundImagePath = _cursor.getString(_cursorIndexOfBackgroundImagePath)
            }
            // isNull has to come first here, because getLong on a NULL column returns 0, which
            // would turn a missing source book id into 0 instead of null.
            val _tmpSourceBookId: Long?
            if (_cursor.isNull(_cursorIndexOfSourceBookId)) {
              _tmpSourceBookId = null
            } else {
              _tmpSourceBookId = _cursor.getLong(_cursorIndexOfSourceBookId)
            }
            val _tmpSourceBookName: String?
            if (_cursor.isNull(_cursorIndexOfSourceBookName)) {
              _tmpSourceBookName = null
            } else {
              _tmpSourceBookName = _cursor.getString(_cursorIndexOfSourceBookName)
            }
            // The constructor arguments are positional and must stay in the entity's declared
            // parameter order.
            _result = EditableDocEntity(_tmpUuid,_tmpTitle,_tmpPageCount,_tmpPageSize,_tmpCreatedAt,_tmpUpdatedAt,_tmpCoverImagePath,_tmpBackgroundImagePath,_tmpSourceBookId,_tmpSourceBookName)
          } else {
            _result = null
          }
          return _result
        } finally {
          // The cursor is closed before the query goes back to the pool, on both the return path
          // and the exception path.
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  public override suspend fun getAll(): List<EditableDocEntity> {
    // updated_at DESC puts the most recently changed document first; rows with equal timestamps
    // come back in no fixed order.
    val _sql: String = "SELECT * FROM editable_docs ORDER BY updated_at DESC"
    // No arguments are bound, so the pooled query is acquired with a count of zero.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<EditableDocEntity>> {
      public override fun call(): List<EditableDocEntity> {
        val _cursor: Cursor = query(__db, _statement, false, _cancellationSignal)
        try {
          val _cursorIndexOfUuid: Int = getColumnIndexOrThrow(_cursor, "uuid")
          val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
          val _cursorIndexOfPageCount: Int = getColumnIndexOrThrow(_cursor, "page_count")
          val _cursorIndexOfPageSize: Int = getColumnIndexOrThrow(_cursor, "page_size")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _cursorIndexOfCoverImagePath: Int = getColumnIndexOrThrow(_cursor, "cover_image_path")
          val _cursorIndexOfBackgroundImagePath: Int = getColumnIndexOrThrow(_cursor, "background_image_path")
          val _cursorIndexOfSourceBookId: Int = getColumnIndexOrThrow(_cursor, "source_book_id")
          val _cursorIndexOfSourceBookName: Int = getColumnIndexOrThrow(_cursor, "source_book_name")
          // The list is presized to the row count; an empty table gives an empty list, never null.
          val _result: MutableList<EditableDocEntity> = ArrayList<EditableDocEntity>(_cursor.getCount())
          // The cursor starts before the first row, so moveToNext visits every row exactly once,
          // the first included.
          while (_cursor.moveToNext()) {
            val _item: EditableDocEntity
            val _tmpUuid: String
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid)
            val _tmpTitle: String
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
            val _tmpPageCount: Int
            _tmpPageCount = _cursor.getInt(_cursorIndexOfPageCount)
            val _tmpPageSize: String
            _tmpPageSize = _cursor.getString(_cursorIndexOfPageSize)
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            val _tmpCoverImagePath: String?
            if (_cursor.isNull(_cursorIndexOfCoverImagePath)) {
              _tmpCoverImagePath = null
            } else {
              _tmpCoverImagePath = _cursor.getString(_cursorIndexOfCoverImagePath)
            }
            val _tmpBackgroundImagePath: String?
            if (_cursor.isNull(_cursorIndexOfBackgroundImagePath)) {
              _tmpBackgroundImagePath = null
            } else {
              _tmpBackgroundImagePath = _cursor.getString(_cursorIndexOfBackgroundImagePath)
            }
            val _tmpSourceBookId: Long?
            if (_cursor.isNull(_cursorIndexOfSourceBookId)) {
              _tmpSourceBookId = null
            } else {
              _tmpSourceBookId = _cursor.getLong(_cursorIndexOfSourceBookId)
            }
            val _tmpSourceBookName: String?
            if (_cursor.isNull(_cursorIndexOfSourceBookName)) {
              _tmpSourceBookName = null
            } else {
              _tmpSourceBookName = _cursor.getString(_cursorIndexOfSourceBookName)
            }
            _item = EditableDocEntity(_tmpUuid,_tmpTitle,_tmpPageCount,_tmpPageSize,_tmpCreatedAt,_tmpUpdatedAt,_tmpCoverImagePath,_tmpBackgroundImagePath,_tmpSourceBookId,_tmpSourceBookName)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Returns a cold Flow: each collection runs the query, and Room runs it again whenever a write
   * to editable_docs is observed, emitting a fresh full list each time.
   */
  public override fun flowAll(): Flow<List<EditableDocEntity>> {
    val _sql: String = "SELECT * FROM editable_docs ORDER BY updated_at DESC"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    // Only the listed table is observed, so writes to other tables do not trigger a new query.
    return CoroutinesRoom.createFlow(__db, false, arrayOf<String>("editable_docs"), object : Callable<List<EditableDocEntity>> {
      public override fun call(): List<EditableDocEntity> {
        // A null signal is passed, so this query has no cancellation hook of its own.
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfUuid: Int = getColumnIndexOrThrow(_cursor, "uuid")
          val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
          val _cursorIndexOfPageCount: Int = getColumnIndexOrThrow(_cursor, "page_count")
          val _cursorIndexOfPageSize: Int = getColumnIndexOrThrow(_cursor, "page_size")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _cursorIndexOfCoverImagePath: Int = getColumnIndexOrThrow(_cursor, "cover_image_path")
          val _cursorIndexOfBackgroundImagePath: Int = getColumnIndexOrThrow(_cursor, "background_image_path")
          val _cursorIndexOfSourceBookId: Int = getColumnIndexOrThrow(_cursor, "source_book_id")
          val _cursorIndexOfSourceBookName: Int = getColumnIndexOrThrow(_cursor, "source_book_name")
          val _result: MutableList<EditableDocEntity> = ArrayList<EditableDocEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: EditableDocEntity
            val _tmpUuid: String
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid)
            val _tmpTitle: String
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
            val _tmpPageCount: Int
            _tmpPageCount = _cursor.getInt(_cursorIndexOfPageCount)
            val _tmpPageSize: String
            _tmpPageSize = _cursor.getString(_cursorIndexOfPageSize)
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            val _tmpCoverImagePath: String?
            if (_cursor.isNull(_cursorIndexOfCoverImagePath)) {
              _tmpCoverImagePath = null
            } else {
              _tmpCoverImagePath = _cursor.getString(_cursorIndexOfCoverImagePath)
            }
            val _tmpBackgroundImagePath: String?
            if (_cursor.isNull(_cursorIndexOfBackgroundImagePath)) {
              _tmpBackgroundImagePath = null
            } else {
              _tmpBackgroundImagePath = _cursor.getString(_cursorIndexOfBackgroundImagePath)
            }
            val _tmpSourceBookId: Long?
            if (_cursor.isNull(_cursorIndexOfSourceBookId)) {
              _tmpSourceBookId = null
            } else {
              _tmpSourceBookId = _cursor.getLong(_cursorIndexOfSourceBookId)
            }
            val _tmpSourceBookName: String?
            if (_cursor.isNull(_cursorIndexOfSourceBookName)) {
              _tmpSourceBookName = null
            } else {
              _tmpSourceBookName = _cursor.getString(_cursorIndexOfSourceBookName)
            }
            _item = EditableDocEntity(_tmpUuid,_tmpTitle,_tmpPageCount,_tmpPageSize,_tmpCreatedAt,_tmpUpdatedAt,_tmpCoverImagePath,_tmpBackgroundImagePath,_tmpSourceBookId,_tmpSourceBookName)
            _result.add(_item)
          }
          return _result
        } finally {
          // Only the cursor is closed on each run; the query object has to survive for later
          // re-runs.
          _cursor.close()
        }
      }

      // The query object is shared by every run of the flow, so it is only released when this callable is collected.
      public fun finalize() {
        _statement.release()
      }
    })
  }

  public companion object {
    /**
     * Every column is bound and read directly as a String or a Long, so the list of type converter
     * classes is empty.
     */
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
