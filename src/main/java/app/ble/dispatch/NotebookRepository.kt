/*
 * Holds the storage, metadata, archive and database handles that the loaders and view-model jobs
 * use. It adds a few operations on top of them: picking a cover colour from a notebook ID, saving
 * a notebook's page size, and deleting a notebook's files and records. One instance is shared
 * through getInstance, and the metadata repository is also created once and kept in
 * BookMetaRepository.instance.
 */
package app.ble.dispatch

import android.content.Context
import app.backup.BookMetaManager
import app.storage.BookFileTask
import app.storage.StorageRepository
import cn.com.lorderex.yibijishi.notebook.database.NotebookDatabase
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 笔记本数据仓库。
 */
class NotebookRepository(context: Context) {

    internal val bookStore = StorageRepository.getInstance(context)
    /**
     * The read outside the lock skips locking once the instance is set. The second read inside the
     * lock stops two threads from each creating one. It is built from the application context.
     */
    internal val imageResolver: BookMetaRepository = BookMetaRepository.instance ?: synchronized(BookMetaRepository) {
        BookMetaRepository.instance ?: BookMetaRepository(context.applicationContext).also {
            BookMetaRepository.instance = it
        }
    }
    internal val archiver = BookMetaManager.getInstance(context)
    internal val bookDao = NotebookDatabase
        .getInstance(context).bookDao()
    internal val favoriteDao = NotebookDatabase
        .getInstance(context).favoriteDao()

    fun coverColor(bookId: Long): String {
        val colors = listOf("#FFEBEE", "#E3F2FD", "#E8F5E9", "#FFF3E0", "#F3E5F5", "#E0F2F1", "#FFF9C4", "#FFFFFF")
        // The ID modulo 8 picks the colour, so ID 10 gives index 2, "#E8F5E9".
        return colors[(bookId % colors.size).toInt()]
    }

    /** 保存笔记本到本地文件系统。 */
    suspend fun saveNotebook(notebook: Notebook) = withContext(Dispatchers.IO) {
        bookStore.saveBook(notebook.id, notebook.pageSize.name.lowercase())
    }

    /** Deletes the book folder, its favourites and its row. */
    suspend fun deleteNotebook(notebook: Notebook): Result<Unit> = runCatching {
        // Without a stored path this uses active/<id>. The files go first, so an exception there
        // leaves the rows in place and comes back as a failed Result.
        BookFileTask(bookStore, notebook.storagePath ?: "active/${notebook.id}", 0).run()
        // Rows are keyed by uuid, so a notebook without one loses only its files.
        notebook.uuid?.let {
            favoriteDao.deleteAllForBook(it)
            bookDao.deleteByUuid(it)
        }
    }

    companion object {
        /**
         * Volatile makes the assignment visible to other threads' unlocked first read.
         */
        @Volatile
        internal var instance: NotebookRepository? = null
        fun getInstance(context: Context): NotebookRepository =
            instance ?: synchronized(this) {
                instance ?: NotebookRepository(context).also {
                    instance = it
                }
            }
    }
}
