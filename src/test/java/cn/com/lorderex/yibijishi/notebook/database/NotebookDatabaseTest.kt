/*
 * Checks NotebookDatabase on its file, notebook_meta.db: a book and a favourite written, closed
 * and read back after reopening, the cascade from book to favourites, and a hand-built version 1
 * file opened through getInstance to check that migration keeps its rows and adds the newer
 * tables. The shared book value is both the entity written in the first test and the row inserted
 * as raw SQL in the second, so equality shows the columns map across.
 */
package cn.com.lorderex.yibijishi.notebook.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotebookDatabaseTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Arguments follow the version 1 column order below: uuid, book_id, owner_uid, name, status,
     * storage_path, create_time, last_modified_time.
     */
    private val book = BookEntity("u-1", 7, "1001", "第一本", 0, "books/u-1", 1000, 2000)

    @Test
    fun bookAndFavouriteRoundTripThroughTheFileDatabase() = runBlocking {
        val db = Room.databaseBuilder(context, NotebookDatabase::class.java, "notebook_meta.db").build()
        db.bookDao().upsert(book)
        db.favoriteDao().insert(FavoriteEntity(bookUuid = "u-1", pageId = 3, addedTime = 5, note = "重点"))
        // Closing and reopening by name means the reads come from the file, not from the first
        // instance.
        db.close()

        val reopened = Room.databaseBuilder(context, NotebookDatabase::class.java, "notebook_meta.db").build()
        assertEquals(book, reopened.bookDao().getByUuid("u-1"))
        assertEquals(listOf(book), reopened.bookDao().flowAllByUid("1001").first())
        // The favourite read by owner also carries its book's name and storage path, so that query
        // joins books; single fails if more than one row comes back.
        val favourite = reopened.favoriteDao().flowAllByOwner("1001").first().single()
        assertEquals(listOf("u-1", "3", "重点", "第一本", "books/u-1"),
            listOf(favourite.bookUuid, favourite.pageId.toString(), favourite.note, favourite.bookName, favourite.storagePath))

        // foreign keys are switched on at open: deleting the book removes its favourites
        reopened.bookDao().deleteByUuid("u-1")
        assertNull(reopened.favoriteDao().getByBookAndPage("u-1", 3))
        reopened.close()
    }

    @Test
    fun versionOneFileIsMigratedAndKeepsItsBooks() = runBlocking {
        // The databases folder may not exist before any database is opened, so it is created
        // first.
        val file = context.getDatabasePath("notebook_meta.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { v1 ->
            v1.execSQL("CREATE TABLE `books` (`uuid` TEXT NOT NULL, `book_id` INTEGER NOT NULL, `owner_uid` TEXT NOT NULL, `name` TEXT NOT NULL, `status` INTEGER NOT NULL, `storage_path` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `last_modified_time` INTEGER NOT NULL, PRIMARY KEY(`uuid`))")
            v1.execSQL("CREATE INDEX `index_books_owner_time` ON `books` (`owner_uid`, `last_modified_time`)")
            v1.execSQL("CREATE INDEX `index_books_conflict_check` ON `books` (`owner_uid`, `book_id`, `status`)")
            v1.execSQL("CREATE TABLE `favorites` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_uuid` TEXT NOT NULL, `page_id` INTEGER NOT NULL, `added_time` INTEGER NOT NULL, `note` TEXT, FOREIGN KEY(`book_uuid`) REFERENCES `books`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            v1.execSQL("CREATE INDEX `index_favorites_book_lookup` ON `favorites` (`book_uuid`)")
            v1.execSQL("INSERT INTO books VALUES (?, ?, ?, ?, ?, ?, ?, ?)", arrayOf<Any>("u-1", 7, "1001", "第一本", 0, "books/u-1", 1000, 2000))
            // Setting version writes SQLite's user_version; Room then sees version 1 and runs its
            // migration on open.
            v1.version = 1
        }
        val db = NotebookDatabase.getInstance(context)
        assertEquals(book, db.bookDao().getActiveByBookId("1001", 7))
        // The editable documents table exists after migration and starts empty.
        assertTrue(db.editableDocDao().getAll().isEmpty())
        db.close()
    }
}
