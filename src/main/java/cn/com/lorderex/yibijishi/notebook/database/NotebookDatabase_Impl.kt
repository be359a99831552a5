/*
 * Gives a Room database its concrete schema and wiring for three tables: books, favorites that
 * reference books, and editable documents. createOpenHelper builds a RoomOpenHelper delegate that
 * creates tables, enforces foreign keys on each open, clears old triggers before migrating and
 * checks the live schema against the expected one. The invalidation tracker watches the same three
 * tables so observers learn of writes. DAO implementations are built lazily, each bound to this
 * database instance. clearAllTables empties every table in one transaction and then reclaims file
 * space.
 */
package cn.com.lorderex.yibijishi.notebook.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import cn.com.lorderex.yibijishi.editable.database.EditableDocDao
import cn.com.lorderex.yibijishi.editable.database.EditableDocDao_Impl
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * Subclass of NotebookDatabase that supplies the open helper, invalidation tracker, converter
 * requirements and DAO instances for the schema declared below.
 */
public class NotebookDatabase_Impl : NotebookDatabase() {
  /**
   * Each DAO is built on first access and reused after that, and `lazy` synchronizes that first
   * build by default. The three DAO fields all follow this pattern.
   */
  private val _bookDao: Lazy<BookDao> = lazy {
    BookDao_Impl(this)
  }

  private val _favoriteDao: Lazy<FavoriteDao> = lazy {
    FavoriteDao_Impl(this)
  }

  private val _editableDocDao: Lazy<EditableDocDao> = lazy {
    EditableDocDao_Impl(this)
  }

  public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // The integer passed to the delegate is the schema version, here 2. A database file on an
    // older version goes through the migration path instead of createAllTables.
    val _openDelegate: RoomOpenHelper.Delegate = object : RoomOpenHelper.Delegate(2) {
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // `uuid` is the primary key, and every column is NOT NULL. Timestamps and `status` are
        // stored as INTEGER.
        db.execSQL("CREATE TABLE IF NOT EXISTS `books` (`uuid` TEXT NOT NULL, `book_id` INTEGER NOT NULL, `owner_uid` TEXT NOT NULL, `name` TEXT NOT NULL, `status` INTEGER NOT NULL, `storage_path` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `last_modified_time` INTEGER NOT NULL, PRIMARY KEY(`uuid`))")
        // Both indices lead with `owner_uid`. Queries that filter by owner can use either index,
        // and the second index also covers lookups that match book_id and status.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_books_owner_time` ON `books` (`owner_uid`, `last_modified_time`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_books_conflict_check` ON `books` (`owner_uid`, `book_id`, `status`)")
        // ON DELETE CASCADE removes a book's favorites when the book row is deleted. SQLite
        // enforces this only on connections where onOpen has turned on foreign_keys.
        db.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_uuid` TEXT NOT NULL, `page_id` INTEGER NOT NULL, `added_time` INTEGER NOT NULL, `note` TEXT, FOREIGN KEY(`book_uuid`) REFERENCES `books`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_favorites_book_lookup` ON `favorites` (`book_uuid`)")
        // This table has no foreign key and no index. Its source_book columns are plain nullable
        // values and are not linked to `books`.
        db.execSQL("CREATE TABLE IF NOT EXISTS `editable_docs` (`uuid` TEXT NOT NULL, `title` TEXT NOT NULL, `page_count` INTEGER NOT NULL, `page_size` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `cover_image_path` TEXT, `background_image_path` TEXT, `source_book_id` INTEGER, `source_book_name` TEXT, PRIMARY KEY(`uuid`))")
        // Row id 42 holds the identity hash. RoomOpenHelper reads it back on later opens to detect
        // a file whose schema doesn't match this code.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '32e80285a60e8e3d18808c03fcf7032e')")
      }

      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `books`")
        db.execSQL("DROP TABLE IF EXISTS `favorites`")
        db.execSQL("DROP TABLE IF EXISTS `editable_docs`")
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          val _iterator = _callbacks.iterator()
          if (_iterator.hasNext()) {
            // Any registered callback is rejected.
            _iterator.next()
            throw ClassCastException()
          }
        }
      }

      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          val _iterator = _callbacks.iterator()
          if (_iterator.hasNext()) {
            // Any registered callback is rejected.
            _iterator.next()
            throw ClassCastException()
          }
        }
      }

      public override fun onOpen(db: SupportSQLiteDatabase) {
        // mDatabase is assigned before the invalidation tracker is initialized, because the
        // tracker works against this open database.
        mDatabase = db
        db.execSQL("PRAGMA foreign_keys = ON")
        internalInitInvalidationTracker(db)
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          val _iterator = _callbacks.iterator()
          if (_iterator.hasNext()) {
            // Any registered callback is rejected.
            _iterator.next()
            throw ClassCastException()
          }
        }
      }

      // Runs before any migration step, so migrations don't meet stale triggers whose names start
      // with the prefix below.
      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        // Drop leftover FTS content sync triggers before migrating.
        val _existingTriggers = buildList {
          // Trigger names are collected into a list and the cursor is closed by `use` before any
          // DROP runs. Rows of sqlite_master are therefore not changed while the query is still
          // reading them.
          db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'").use { _cursor ->
            while (_cursor.moveToNext()) {
              add(_cursor.getString(0))
            }
          }
        }
        for (_triggerName in _existingTriggers) {
          // Only triggers with this exact name prefix are dropped, and all other triggers stay.
          if (_triggerName.startsWith("room_fts_content_sync_")) {
            db.execSQL("DROP TRIGGER IF EXISTS " + _triggerName)
          }
        }
      }

      // No post-migration work is needed for this schema.
      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      // Builds the expected TableInfo for each table in turn and compares it with what is read
      // from the file. The first table that differs returns a failure, so tables after it are not
      // checked.
      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val _columnsBooks: MutableMap<String, TableInfo.Column> = HashMap()
        // The Column arguments are name, SQL type, not-null flag and primary key position (1 is
        // the first key column, 0 is not part of the key), then default value and origin.
        _columnsBooks.put("uuid", TableInfo.Column("uuid", "TEXT", true, 1, null, 1))
        _columnsBooks.put("book_id", TableInfo.Column("book_id", "INTEGER", true, 0, null, 1))
        _columnsBooks.put("owner_uid", TableInfo.Column("owner_uid", "TEXT", true, 0, null, 1))
        _columnsBooks.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsBooks.put("status", TableInfo.Column("status", "INTEGER", true, 0, null, 1))
        _columnsBooks.put("storage_path", TableInfo.Column("storage_path", "TEXT", true, 0, null, 1))
        _columnsBooks.put("create_time", TableInfo.Column("create_time", "INTEGER", true, 0, null, 1))
        _columnsBooks.put("last_modified_time", TableInfo.Column("last_modified_time", "INTEGER", true, 0, null, 1))
        val _foreignKeysBooks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBooks: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesBooks.add(TableInfo.Index("index_books_owner_time", false, listOf("owner_uid", "last_modified_time"), listOf("ASC", "ASC")))
        _indicesBooks.add(TableInfo.Index("index_books_conflict_check", false, listOf("owner_uid", "book_id", "status"), listOf("ASC", "ASC", "ASC")))
        val _infoBooks: TableInfo = TableInfo("books", _columnsBooks, _foreignKeysBooks, _indicesBooks)
        // TableInfo.read takes columns, foreign keys and indices from the actual database. Any
        // extra or changed column or index makes the equality check fail.
        val _existingBooks: TableInfo = TableInfo.read(db, "books")
        if (!_infoBooks.equals(_existingBooks)) {
          return RoomOpenHelper.ValidationResult(false, "books(cn.com.lorderex.yibijishi.notebook.database.BookEntity).\n"
                  + " Expected:\n" + _infoBooks + "\n"
                  + " Found:\n" + _existingBooks)
        }
        val _columnsFavorites: MutableMap<String, TableInfo.Column> = HashMap()
        _columnsFavorites.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsFavorites.put("book_uuid", TableInfo.Column("book_uuid", "TEXT", true, 0, null, 1))
        _columnsFavorites.put("page_id", TableInfo.Column("page_id", "INTEGER", true, 0, null, 1))
        _columnsFavorites.put("added_time", TableInfo.Column("added_time", "INTEGER", true, 0, null, 1))
        _columnsFavorites.put("note", TableInfo.Column("note", "TEXT", false, 0, null, 1))
        val _foreignKeysFavorites: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // The arguments are the referenced table, the on-delete action, the on-update action, the
        // local columns and the referenced columns. They match the FOREIGN KEY clause in
        // createAllTables.
        _foreignKeysFavorites.add(TableInfo.ForeignKey("books", "CASCADE", "NO ACTION", listOf("book_uuid"), listOf("uuid")))
        val _indicesFavorites: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesFavorites.add(TableInfo.Index("index_favorites_book_lookup", false, listOf("book_uuid"), listOf("ASC")))
        val _infoFavorites: TableInfo = TableInfo("favorites", _columnsFavorites, _foreignKeysFavorites, _indicesFavorites)
        val _existingFavorites: TableInfo = TableInfo.read(db, "favorites")
        if (!_infoFavorites.equals(_existingFavorites)) {
          return RoomOpenHelper.ValidationResult(false, "favorites(cn.com.lorderex.yibijishi.notebook.database.FavoriteEntity).\n"
                  + " Expected:\n" + _infoFavorites + "\n"
                  + " Found:\n" + _existingFavorites)
        }
        val _columnsEditableDocs: MutableMap<String, TableInfo.Column> = HashMap()
        _columnsEditableDocs.put("uuid", TableInfo.Column("uuid", "TEXT", true, 1, null, 1))
        _columnsEditableDocs.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
        _columnsEditableDocs.put("page_count", TableInfo.Column("page_count", "INTEGER", true, 0, null, 1))
        _columnsEditableDocs.put("page_size", TableInfo.Column("page_size", "TEXT", true, 0, null, 1))
        _columnsEditableDocs.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null, 1))
        _columnsEditableDocs.put("updated_at", TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1))
        _columnsEditableDocs.put("cover_image_path", TableInfo.Column("cover_image_path", "TEXT", false, 0, null, 1))
        _columnsEditableDocs.put("background_image_path", TableInfo.Column("background_image_path", "TEXT", false, 0, null, 1))
        _columnsEditableDocs.put("source_book_id", TableInfo.Column("source_book_id", "INTEGER", false, 0, null, 1))
        _columnsEditableDocs.put("source_book_name", TableInfo.Column("source_book_name", "TEXT", false, 0, null, 1))
        val _foreignKeysEditableDocs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEditableDocs: MutableSet<TableInfo.Index> = mutableSetOf()
        // The empty foreign key and index sets mean an index added to editable_docs by other means
        // would also fail validation.
        val _infoEditableDocs: TableInfo = TableInfo("editable_docs", _columnsEditableDocs, _foreignKeysEditableDocs, _indicesEditableDocs)
        val _existingEditableDocs: TableInfo = TableInfo.read(db, "editable_docs")
        if (!_infoEditableDocs.equals(_existingEditableDocs)) {
          return RoomOpenHelper.ValidationResult(false, "editable_docs(cn.com.lorderex.yibijishi.editable.database.EditableDocEntity).\n"
                  + " Expected:\n" + _infoEditableDocs + "\n"
                  + " Found:\n" + _existingEditableDocs)
        }
        // Reached only when all three tables match. A null message signals success.
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }
    // The same identity hash is passed as both the current and the legacy hash, so a file stamped
    // by createAllTables passes the identity check.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, _openDelegate, "32e80285a60e8e3d18808c03fcf7032e", "32e80285a60e8e3d18808c03fcf7032e")
    // The factory from the builder configuration creates the real helper. The file name comes from
    // the configuration, and the RoomOpenHelper callback drives create, open and migration.
    return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build())
  }

  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Only these three tables are observed. The shadow-table and view maps are empty because the
    // schema declares no FTS tables or views.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "books", "favorites", "editable_docs")
  }

  public override fun clearAllTables() {
    // Fails fast on the main thread, since deleting every row and running VACUUM can block for a
    // long time.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      // Deferring foreign key checks to commit lets the DELETE statements run in any order, even
      // with favorites referencing books.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE")
      _db.execSQL("DELETE FROM `books`")
      _db.execSQL("DELETE FROM `favorites`")
      _db.execSQL("DELETE FROM `editable_docs`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // The checkpoint runs after endTransaction, so the write-ahead log is folded back into the
      // main file whether or not the deletes committed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // VACUUM cannot run inside a transaction. It is skipped when the caller is still inside an
      // outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = HashMap()
    // Maps each DAO interface to the converter classes its implementation needs. Room uses this
    // map to check that those converters were supplied.
    _typeConvertersMap.put(BookDao::class.java, BookDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FavoriteDao::class.java, FavoriteDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EditableDocDao::class.java, EditableDocDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    // No auto-migration specs are declared, so this set is always empty.
    val _autoMigrationSpecsSet: MutableSet<Class<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    // No auto-migrations are declared here, so the list is always empty.
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns the lazily built DAO, so repeated calls on one database instance return
   * the same object.
   */
  public override fun bookDao(): BookDao = _bookDao.value

  public override fun favoriteDao(): FavoriteDao = _favoriteDao.value

  public override fun editableDocDao(): EditableDocDao = _editableDocDao.value
}
