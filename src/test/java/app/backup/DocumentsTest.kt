/*
 * Runs the notebook view model against the real notebook database and book folders, for user 1001
 * set in the token prefs. Before each test the stores are reset and one stroke on page 3 of book 7
 * is written to disk, so every test starts with exactly one active book 7. Lists are read only
 * after the main looper has drained.
 */
package app.backup

import app.start.AppStores
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.ble.dispatch.NotebookRepository
import app.notebook.viewmodel.ArchiveRestoreJob
import app.notebook.viewmodel.BackupSuccess
import app.notebook.viewmodel.ConflictError
import app.notebook.viewmodel.NotebookViewModel
import app.notebook.viewmodel.SuccessResult
import app.notebook.viewmodel.backupNotebook
import app.notebook.viewmodel.deleteNotebook
import app.notebook.viewmodel.renameNotebook
import app.storage.StorageRepository
import auth.TokenStore
import cn.com.lorderex.yibijishi.canvas.model.StoredStroke
import cn.com.lorderex.yibijishi.notebook.database.BookEntity
import cn.com.lorderex.yibijishi.notebook.database.NotebookDatabase
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import java.io.File
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The documents tab's storage rules against the real notebook database and real book folders:
 * listing, rename, archive/restore, backup/import and delete, through the notebook view model.
 */
@RunWith(RobolectricTestRunner::class)
class DocumentsTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var storage: StorageRepository
    /**
     * Book 7, page 3 match recordPage(3, 7) in signIn; tests compare its strokeId and outline
     * points with what is read back from disk.
     */
    private val stroke = StoredStroke(
        strokeId = 5120, bookId = 7, pageId = 3,
        outlinePoints = listOf(floatArrayOf(1f, 2f), floatArrayOf(3.5f, 4f)),
        rawPointsCompressed = byteArrayOf(9, 8, 7), isComplete = true, timestamp = 42
    )

    /** The stores are process singletons: each test starts, and leaves, without them. */
    @After
    fun resetStores() {
        // the view models' reload loops stop with the test
        viewModels.forEach { it.viewModelScope.cancel() }
        // closeDatabase = true also closes the notebook database, so it goes down with the other
        // stores.
        AppStores.reset(closeDatabase = true)
    }

    @Before
    fun signIn() {
        // Also reset on entry, so stores left by any earlier test do not leak in; viewModels is
        // still empty here.
        resetStores()
        // commit, not apply, so the uid is on disk before StorageRepository is created; book
        // folders then live under filesDir/1001.
        TokenStore.getInstance(context).prefs.edit().putLong("uid", 1001).commit()
        storage = StorageRepository.getInstance(context)
        // the pen writes one stroke on page 3 of book 7
        runBlocking {
            storage.recordPage(3, 7)
            storage.saveStroke(stroke)
            // flushAll writes what the page store still buffers, so the stroke file exists before
            // any test reads it.
            storage.flushAll()
        }
    }

    private val dao get() = NotebookDatabase.getInstance(context).bookDao()
    private fun userDir() = File(context.filesDir, "1001")
    private fun pageOf(path: String) = File(userDir(), "$path/original/3.dat")

    private val viewModels = mutableListOf<NotebookViewModel>()

    private fun viewModel() =
        NotebookViewModel(context, NotebookRepository.getInstance(context), storage).also { viewModels += it }

    /** Reloads the list the way the screen does and runs the main looper until it is loaded. */
    private fun NotebookViewModel.listed(): List<Notebook> {
        // Waits out any load already running before asking for a fresh one, then waits for that
        // one.
        settle()
        refreshNotebooks()
        settle()
        return notebooks.value
    }

    private fun NotebookViewModel.settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle()
            // The short sleep lets work on other threads post back before the looper is idled
            // again and loading is checked.
            Thread.sleep(5)
        } while (loading.value)
    }

    @Test
    fun theListShowsTheBooksOfTheSignedInUserFromTheirFolders() = runBlocking {
        // A database row for book 8 that is not the signed-in user's; single() fails if the list
        // shows it.
        dao.upsert(BookEntity("other", 8, "2002", "别人的本", 0, "active/8", 1, 1))

        val notebook = viewModel().listed().single()
        assertEquals(7L, notebook.id)
        assertEquals("active/7", notebook.storagePath)
        assertFalse(notebook.isArchived)
        // FloatArray compares by identity, so the points are turned into lists before comparing.
        assertEquals(stroke.outlinePoints.map { it.toList() },
            storage.readStrokes(pageOf("active/7")).single().outlinePoints.map { it.toList() })
    }

    @Test
    fun renameIsStored() = runBlocking {
        val vm = viewModel()
        val uuid = vm.listed().single().uuid!!
        // The name is given with spaces and stored and listed trimmed; the fresh view model shows
        // the change reached the database.
        vm.renameNotebook(uuid, " 周记 ")
        assertEquals(SuccessResult("已重命名"), vm.errorMessage.value)
        assertEquals("周记", dao.getByUuid(uuid)!!.name)
        assertEquals("周记", viewModel().listed().single().displayName)
    }

    @Test
    fun archiveThenRestoreMovesTheFolderAndRestoreIsRefusedWhileTheSameBookIsActive() = runBlocking {
        val vm = viewModel()
        val uuid = vm.listed().single().uuid!!
        // Kind 0 archives and kind 1 restores, as the messages checked after each run show.
        ArchiveRestoreJob(0, vm, uuid).run()
        assertEquals(SuccessResult("已归档"), vm.errorMessage.value)
        val archived = dao.getByUuid(uuid)!!
        assertEquals(BookEntity.BookStatus.ARCHIVED.value, archived.status)
        // Archiving moves the folder from active/7 to finished/7-<uuid>, carrying the page file
        // with it.
        assertEquals("finished/7-$uuid", archived.storagePath)
        assertTrue(pageOf("finished/7-$uuid").exists())
        assertFalse(File(userDir(), "active/7").exists())

        // the pen writes into book 7 again: a new active book 7 appears
        storage.recordPage(1, 7)
        val active = vm.listed().single { !it.isArchived }
        ArchiveRestoreJob(1, vm, uuid).run()
        // Restore is refused while an active book 7 exists: the error names that book and the row
        // stays archived.
        assertEquals(ConflictError(active.name, 7), vm.errorMessage.value)
        assertEquals(BookEntity.BookStatus.ARCHIVED.value, dao.getByUuid(uuid)!!.status)

        // Deleting the active copy frees active/7; the restored folder then holds the original
        // stroke, the only one on page 3.
        vm.deleteNotebook(active)
        ArchiveRestoreJob(1, vm, uuid).run()
        assertEquals(SuccessResult("已还原到使用中"), vm.errorMessage.value)
        val restored = dao.getByUuid(uuid)!!
        assertEquals(BookEntity.BookStatus.ACTIVE.value, restored.status)
        assertEquals("active/7", restored.storagePath)
        assertEquals(1, storage.readStrokes(pageOf("active/7")).size)
    }

    @Test
    fun aBackupImportsAsAnArchivedCopyWithItsPages() = runBlocking {
        val vm = viewModel()
        vm.backupNotebook(vm.listed().single())
        val bak = (vm.errorMessage.value as BackupSuccess).backupFile
        assertTrue(bak.name.endsWith(".bak"))

        // Imports for user 1001; the result's errorMessage becomes the assertion message if the
        // import fails.
        val result = BackupImportTask(vm.notebookManager, bak, "1001").run()
        assertTrue(result.errorMessage, result.success)
        val imported = dao.getByUuid(result.newUuid)!!
        assertEquals(BookEntity.BookStatus.ARCHIVED.value, imported.status)
        // The import gets a new uuid and lands archived in finished/7-<new uuid>, with the
        // original stroke.
        assertEquals("finished/7-${result.newUuid}", imported.storagePath)
        assertEquals(stroke.strokeId, storage.readStrokes(pageOf(imported.storagePath)).single().strokeId)
        assertEquals(listOf(false, true), vm.listed().map { it.isArchived }.sorted())
    }

    @Test
    fun deleteRemovesTheRowAndTheFolder() = runBlocking {
        val vm = viewModel()
        val notebook = vm.listed().single()
        vm.deleteNotebook(notebook)
        assertEquals(SuccessResult("笔记本已删除"), vm.errorMessage.value)
        assertNull(dao.getByUuid(notebook.uuid!!))
        assertFalse(File(userDir(), "active/7").exists())
    }
}
