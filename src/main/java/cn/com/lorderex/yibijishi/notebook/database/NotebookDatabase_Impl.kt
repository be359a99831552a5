package cn.com.lorderex.yibijishi.notebook.database

import androidx.room.f_2
import androidx.room.n_2
import androidx.room.u_2
import androidx.room.v_2
import androidx.room.w
import cn.com.lorderex.yibijishi.editable.database.EditableDocDao
import cn.com.lorderex.yibijishi.editable.database.EditableDocDao_Impl
import i0.d_2
import i0.e_2
import o0.a_2
import o0.b_2
import p0.g_2

/**
 * One database file, notebook_meta.db, holds the books, favorites and editable_docs tables; each
 * DAO is built at most once, on first request.
 */
public class NotebookDatabase_Impl : NotebookDatabase() {
  /**
   * The lazy default is synchronized, so concurrent first calls to bookDao() still share one
   * instance.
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

  public override fun createOpenHelper(config: f_2): b_2 {
    // Schema version 2. The tables created below, the identity hash and onValidateSchema must all
    // change together, or opening an existing file fails validation.
    val _openDelegate: u_2 = object : u_2(2) {
      public override fun createAllTables(db: a_2) {
        db.c("CREATE TABLE IF NOT EXISTS `books` (`uuid` TEXT NOT NULL, `book_id` INTEGER NOT NULL, `owner_uid` TEXT NOT NULL, `name` TEXT NOT NULL, `status` INTEGER NOT NULL, `storage_path` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `last_modified_time` INTEGER NOT NULL, PRIMARY KEY(`uuid`))")
        db.c("CREATE INDEX IF NOT EXISTS `index_books_owner_time` ON `books` (`owner_uid`, `last_modified_time`)")
        db.c("CREATE INDEX IF NOT EXISTS `index_books_conflict_check` ON `books` (`owner_uid`, `book_id`, `status`)")
        // Deleting a book removes its favorites through ON DELETE CASCADE, but only on a
        // connection where foreign keys were switched on in onOpen.
        db.c("CREATE TABLE IF NOT EXISTS `favorites` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_uuid` TEXT NOT NULL, `page_id` INTEGER NOT NULL, `added_time` INTEGER NOT NULL, `note` TEXT, FOREIGN KEY(`book_uuid`) REFERENCES `books`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.c("CREATE INDEX IF NOT EXISTS `index_favorites_book_lookup` ON `favorites` (`book_uuid`)")
        db.c("CREATE TABLE IF NOT EXISTS `editable_docs` (`uuid` TEXT NOT NULL, `title` TEXT NOT NULL, `page_count` INTEGER NOT NULL, `page_size` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `cover_image_path` TEXT, `background_image_path` TEXT, `source_book_id` INTEGER, `source_book_name` TEXT, PRIMARY KEY(`uuid`))")
        db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The fixed id 42 keeps room_master_table at one row; INSERT OR REPLACE overwrites it
        // rather than adding a second.
        db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '32e80285a60e8e3d18808c03fcf7032e')")
      }

      public override fun dropAllTables(db: a_2) {
        db.c("DROP TABLE IF EXISTS `books`")
        db.c("DROP TABLE IF EXISTS `favorites`")
        db.c("DROP TABLE IF EXISTS `editable_docs`")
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

      public override fun onCreate(db: a_2) {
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

      public override fun onOpen(db: a_2) {
        mDatabase = db
        // SQLite leaves foreign keys off on each new connection, so this must run on every open;
        // without it the favorites cascade never fires.
        db.c("PRAGMA foreign_keys = ON")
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

      // Only triggers whose names start with room_fts_content_sync_ are dropped; with none present
      // the loop does nothing.
      public override fun onPreMigrate(db: a_2) {
        // Drop leftover FTS content sync triggers before migrating.
        val _existingTriggers = buildList {
          db.o("SELECT name FROM sqlite_master WHERE type = 'trigger'").use { _cursor ->
            while (_cursor.moveToNext()) {
              add(_cursor.getString(0))
            }
          }
        }
        for (_triggerName in _existingTriggers) {
          if (_triggerName.startsWith("room_fts_content_sync_")) {
            db.c("DROP TRIGGER IF EXISTS " + _triggerName)
          }
        }
      }

      public override fun onPostMigrate(db: a_2) {
      }

      // Tables are checked in the order books, favorites, editable_docs. The first mismatch
      // returns its expected and found text, and success is returned only when all three match.
      public override fun onValidateSchema(db: a_2): v_2 {
        val _columnsBooks: MutableMap<String, i0.a_2> = HashMap()
        _columnsBooks.put("uuid", i0.a_2("uuid", "TEXT", true, 1, null, 1))
        _columnsBooks.put("book_id", i0.a_2("book_id", "INTEGER", true, 0, null, 1))
        _columnsBooks.put("owner_uid", i0.a_2("owner_uid", "TEXT", true, 0, null, 1))
        _columnsBooks.put("name", i0.a_2("name", "TEXT", true, 0, null, 1))
        _columnsBooks.put("status", i0.a_2("status", "INTEGER", true, 0, null, 1))
        _columnsBooks.put("storage_path", i0.a_2("storage_path", "TEXT", true, 0, null, 1))
        _columnsBooks.put("create_time", i0.a_2("create_time", "INTEGER", true, 0, null, 1))
        _columnsBooks.put("last_modified_time", i0.a_2("last_modified_time", "INTEGER", true, 0, null, 1))
        val _foreignKeysBooks: MutableSet<i0.b_2> = mutableSetOf()
        val _indicesBooks: MutableSet<d_2> = mutableSetOf()
        _indicesBooks.add(d_2("index_books_owner_time", false, listOf("owner_uid", "last_modified_time"), listOf("ASC", "ASC")))
        _indicesBooks.add(d_2("index_books_conflict_check", false, listOf("owner_uid", "book_id", "status"), listOf("ASC", "ASC", "ASC")))
        val _infoBooks: e_2 = e_2("books", _columnsBooks, _foreignKeysBooks, _indicesBooks)
        val _existingBooks: e_2 = e_2.a(db, "books")
        if (!_infoBooks.equals(_existingBooks)) {
          return v_2("books(cn.com.lorderex.yibijishi.notebook.database.BookEntity).\n"
                  + " Expected:\n" + _infoBooks + "\n"
                  + " Found:\n" + _existingBooks, false)
        }
        val _columnsFavorites: MutableMap<String, i0.a_2> = HashMap()
        _columnsFavorites.put("id", i0.a_2("id", "INTEGER", true, 1, null, 1))
        _columnsFavorites.put("book_uuid", i0.a_2("book_uuid", "TEXT", true, 0, null, 1))
        _columnsFavorites.put("page_id", i0.a_2("page_id", "INTEGER", true, 0, null, 1))
        _columnsFavorites.put("added_time", i0.a_2("added_time", "INTEGER", true, 0, null, 1))
        // The note column is nullable here and in createAllTables; nullability has to match
        // exactly for validation to pass.
        _columnsFavorites.put("note", i0.a_2("note", "TEXT", false, 0, null, 1))
        val _foreignKeysFavorites: MutableSet<i0.b_2> = mutableSetOf()
        // This must match the books reference in createAllTables: CASCADE on delete and NO ACTION
        // on update.
        _foreignKeysFavorites.add(i0.b_2("books", "CASCADE", "NO ACTION", listOf("book_uuid"), listOf("uuid")))
        val _indicesFavorites: MutableSet<d_2> = mutableSetOf()
        _indicesFavorites.add(d_2("index_favorites_book_lookup", false, listOf("book_uuid"), listOf("ASC")))
        val _infoFavorites: e_2 = e_2("favorites", _columnsFavorites, _foreignKeysFavorites, _indicesFavorites)
        val _existingFavorites: e_2 = e_2.a(db, "favorites")
        if (!_infoFavorites.equals(_existingFavorites)) {
          return v_2("favorites(cn.com.lorderex.yibijishi.notebook.database.FavoriteEntity).\n"
                  + " Expected:\n" + _infoFavorites + "\n"
                  + " Found:\n" + _existingFavorites, false)
        }
        val _columnsEditableDocs: MutableMap<String, i0.a_2> = HashMap()
        _columnsEditableDocs.put("uuid", i0.a_2("uuid", "TEXT", true, 1, null, 1))
        _columnsEditableDocs.put("title", i0.a_2("title", "TEXT", true, 0, null, 1))
        _columnsEditableDocs.put("page_count", i0.a_2("page_count", "INTEGER", true, 0, null, 1))
        _columnsEditableDocs.put("page_size", i0.a_2("page_size", "TEXT", true, 0, null, 1))
        _columnsEditableDocs.put("created_at", i0.a_2("created_at", "INTEGER", true, 0, null, 1))
        _columnsEditableDocs.put("updated_at", i0.a_2("updated_at", "INTEGER", true, 0, null, 1))
        _columnsEditableDocs.put("cover_image_path", i0.a_2("cover_image_path", "TEXT", false, 0, null, 1))
        _columnsEditableDocs.put("background_image_path", i0.a_2("background_image_path", "TEXT", false, 0, null, 1))
        _columnsEditableDocs.put("source_book_id", i0.a_2("source_book_id", "INTEGER", false, 0, null, 1))
        _columnsEditableDocs.put("source_book_name", i0.a_2("source_book_name", "TEXT", false, 0, null, 1))
        val _foreignKeysEditableDocs: MutableSet<i0.b_2> = mutableSetOf()
        val _indicesEditableDocs: MutableSet<d_2> = mutableSetOf()
        val _infoEditableDocs: e_2 = e_2("editable_docs", _columnsEditableDocs, _foreignKeysEditableDocs, _indicesEditableDocs)
        val _existingEditableDocs: e_2 = e_2.a(db, "editable_docs")
        if (!_infoEditableDocs.equals(_existingEditableDocs)) {
          return v_2("editable_docs(cn.com.lorderex.yibijishi.editable.database.EditableDocEntity).\n"
                  + " Expected:\n" + _infoEditableDocs + "\n"
                  + " Found:\n" + _existingEditableDocs, false)
        }
        return v_2(null, true)
      }
    }
    val _openCallback: w = w()
    _openCallback.a_4 = _openDelegate.version
    _openCallback.b = config
    _openCallback.c = _openDelegate
    return g_2(config.a, "notebook_meta.db", _openCallback)
  }

  public override fun createInvalidationTracker(): n_2 {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // All three table names are passed so that changes to any of them are tracked.
    return n_2(this, _shadowTablesMap, _viewTables, "books", "favorites", "editable_docs")
  }

  public override fun clearAllTables() {
    // Clearing does disk I/O, so calling this from the main thread is rejected.
    super.assertNotMainThread()
    val _db: a_2 = (super.getOpenHelper() as g_2).b()
    try {
      super.beginTransaction()
      // Foreign key checks are postponed until commit, so the order of the deletes below cannot
      // break the transaction partway through.
      _db.c("PRAGMA defer_foreign_keys = TRUE")
      _db.c("DELETE FROM `books`")
      _db.c("DELETE FROM `favorites`")
      _db.c("DELETE FROM `editable_docs`")
      super.setTransactionSuccessful()
    } finally {
      // This is in finally so the transaction is closed even when a DELETE throws.
      super.endTransaction()
      // The checkpoint and VACUUM run after endTransaction because SQLite refuses VACUUM inside an
      // open transaction.
      _db.o("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.s()) {
        _db.c("VACUUM")
      }
    }
  }

  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = HashMap()
    _typeConvertersMap.put(BookDao::class.java, BookDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FavoriteDao::class.java, FavoriteDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EditableDocDao::class.java, EditableDocDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are declared, so this set is always empty.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<Any>> {
    val _autoMigrationSpecsSet: MutableSet<Class<Any>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * The list is always empty; no automatic migrations are registered for this database.
   */
  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<Any>, Any>): List<h0.a_2> {
    val _autoMigrations: MutableList<h0.a_2> = mutableListOf()
    return _autoMigrations
  }

  public override fun bookDao(): BookDao = _bookDao.value

  public override fun favoriteDao(): FavoriteDao = _favoriteDao.value

  public override fun editableDocDao(): EditableDocDao = _editableDocDao.value
}
