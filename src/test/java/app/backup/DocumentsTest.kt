package app.backup

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.ble.dispatch.BookMetaRepository
import app.ble.dispatch.NotebookLoader
import app.ble.dispatch.NotebookRepository
import app.storage.StorageRepository
import auth.TokenStore
import cn.com.lorderex.yibijishi.canvas.model.StoredStroke
import cn.com.lorderex.yibijishi.notebook.database.BookEntity
import cn.com.lorderex.yibijishi.notebook.database.NotebookDatabase
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The documents tab's storage rules against the real notebook database and real book folders:
 * listing, archive/restore, backup/import and delete.
 */
@RunWith(RobolectricTestRunner::class)
class DocumentsTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var storage: StorageRepository
    private val stroke = StoredStroke(
        strokeId = 5120, bookId = 7, pageId = 3,
        outlinePoints = listOf(floatArrayOf(1f, 2f), floatArrayOf(3.5f, 4f)),
        rawPointsCompressed = byteArrayOf(9, 8, 7), isComplete = true, timestamp = 42
    )

    /** The stores are process singletons: each test starts, and leaves, without them. */
    @After
    fun resetStores() {
        if (this::storage.isInitialized) NotebookDatabase.getInstance(context).close()
        for ((cls, field) in listOf(
            NotebookDatabase::class.java to "INSTANCE", StorageRepository::class.java to "instance",
            BookMetaManager::class.java to "instance", NotebookBackup::class.java to "instance",
            NotebookRepository::class.java to "instance", BookMetaRepository::class.java to "instance",
            TokenStore::class.java to "instance",
        )) cls.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }

    @Before
    fun signIn() {
        resetStores()
        TokenStore.getInstance(context).prefs.edit().putLong("uid", 1001).commit()
        storage = StorageRepository.getInstance(context)
        // the pen writes one stroke on page 3 of book 7
        runBlocking {
            storage.recordPage(3, 7)
            storage.saveStroke(stroke)
            storage.flushAll()
        }
    }

    private val dao get() = NotebookDatabase.getInstance(context).bookDao()
    private fun userDir() = File(context.filesDir, "1001")
    private fun pageOf(path: String) = File(userDir(), "$path/original/3.dat")

    private fun listed() = runBlocking {
        NotebookLoader(NotebookRepository.getInstance(context), "1001").invoke()
    }

    @Test
    fun theListShowsTheBooksOfTheSignedInUserFromTheirFolders() = runBlocking {
        dao.upsert(BookEntity("other", 8, "2002", "别人的本", 0, "active/8", 1, 1))

        val notebook = listed().single()
        assertEquals(7L, notebook.id)
        assertEquals("active/7", notebook.storagePath)
        assertFalse(notebook.isArchived)
        assertEquals(stroke.outlinePoints.map { it.toList() },
            storage.readStrokes(pageOf("active/7")).single().outlinePoints.map { it.toList() })
    }

    @Test
    fun archiveThenRestoreMovesTheFolderAndRestoreIsRefusedWhileTheSameBookIsActive() = runBlocking {
        val uuid = listed().single().uuid!!
        assertTrue(ArchiveBook(BookMetaManager.getInstance(context), uuid, "1001").archive().isSuccess)
        val archived = dao.getByUuid(uuid)!!
        assertEquals(BookEntity.BookStatus.ARCHIVED.value, archived.status)
        assertEquals("finished/7-$uuid", archived.storagePath)
        assertTrue(pageOf("finished/7-$uuid").exists())
        assertFalse(File(userDir(), "active/7").exists())

        // the pen writes into book 7 again: a new active book 7 appears
        storage.recordPage(1, 7)
        val active = listed().single { !it.isArchived }
        try {
            BookMetaManager.getInstance(context).restoreBook(uuid, "1001")
            fail("restore must be refused while book 7 is active")
        } catch (e: BookConflictException) {
            assertEquals(active.name, e.conflictingName)
        }

        dao.deleteByUuid(active.uuid!!)
        File(userDir(), "active/7").deleteRecursively()
        assertTrue(BookMetaManager.getInstance(context).restoreBook(uuid, "1001").isSuccess)
        val restored = dao.getByUuid(uuid)!!
        assertEquals(BookEntity.BookStatus.ACTIVE.value, restored.status)
        assertEquals("active/7", restored.storagePath)
        assertEquals(1, storage.readStrokes(pageOf("active/7")).size)
    }

    @Test
    fun aBackupImportsAsAnArchivedCopyWithItsPages() = runBlocking {
        val notebook = listed().single()
        val backup = NotebookBackup.getInstance(context)
        val bak = backup.createBackup(notebook.storagePath, 7, "1001", "周记", notebook.coverColor,
            notebook.pageSize.name, 100, 0, 0, notebook.createdAt)!!
        assertTrue(bak.name.endsWith(".bak"))

        val result = BackupImportTask(backup, bak, "1001").run()
        assertTrue(result.errorMessage, result.success)
        val imported = dao.getByUuid(result.newUuid)!!
        assertEquals(BookEntity.BookStatus.ARCHIVED.value, imported.status)
        assertEquals("周记", imported.name)
        assertEquals(stroke.strokeId, storage.readStrokes(pageOf(imported.storagePath)).single().strokeId)
        assertEquals(2, listed().size)
    }

    @Test
    fun deleteRemovesTheRowAndTheFolder() = runBlocking {
        val notebook = listed().single()
        assertTrue(NotebookRepository.getInstance(context).deleteNotebook(notebook).isSuccess)
        assertNull(dao.getByUuid(notebook.uuid!!))
        assertFalse(File(userDir(), "active/7").exists())
    }
}
