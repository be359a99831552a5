/*
 * Builds the Notebook list for one user. It first runs discoverActiveBooks on the IO dispatcher,
 * then reads the user's book rows, batch-loads cached metadata for the distinct ids and maps each
 * row to a Notebook. Any exception along the way is logged and turns the whole result into an
 * empty list.
 */
package app.ble.dispatch

import android.util.Log
import app.backup.discoverActiveBooks
import cn.com.lorderex.yibijishi.http.model.BookMetaData
import cn.com.lorderex.yibijishi.notebook.database.BookEntity
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import cn.com.lorderex.yibijishi.notebook.model.PageSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the notebooks of a user from the database and combines them
 * with the locally cached book metadata and image paths.
 */
class NotebookLoader(val repository: NotebookRepository, val uuid: String) {

    suspend fun invoke(): List<Notebook> {
        return try {
            withContext(Dispatchers.IO) {
                // Finishes before the database is queried.
                repository.archiver.discoverActiveBooks(uuid)
            }
            val dbBooks = repository.bookDao.getAllByUid(uuid)

            // Returns from invoke directly, so no metadata is loaded.
            if (dbBooks.isEmpty()) {
                return emptyList()
            }

            // Removes duplicate ids so each book's metadata is read only once.
            val bookIds = dbBooks.map { it.bookId }.toMutableSet().toList()
            val metaMap =
                java.util.HashMap<Long, BookMetaData?>()
            withContext(Dispatchers.IO) {
                repository.imageResolver.loadMetaInto(bookIds, metaMap)
            }
            dbBooks.map { entity ->
                val meta = metaMap[entity.bookId] ?: BookMetaRepository.factory.defaultMeta(entity.bookId!!)
                val bookSize = try {
                    // Case-insensitive: a5 becomes A5 if that constant exists, and unknown names
                    // become A4. A null pageSize throws NullPointerException, which only the outer
                    // catch handles.
                    PageSize.valueOf(meta.pageSize!!.uppercase())
                } catch (_: IllegalArgumentException) {
                    PageSize.A4
                }
                Notebook(
                    id = entity.bookId,
                    name = "笔记本",
                    coverColor = repository.coverColor(entity.bookId),
                    coverImagePath = repository.imageResolver.getLocalImagePath(meta.coverImageUrl),
                    backgroundImagePath = repository.imageResolver.getLocalImagePath(meta!!.backgroundImageUrl),
                    pageSize = bookSize,
                    maxPages = meta.pageNum,
                    pointStartX = meta.pointStartX,
                    pointStartY = meta.pointStartY,
                    pageStartOffset = meta.pageStartOffset,
                    createdAt = entity.createTime,
                    updatedAt = entity.lastModifiedTime,
                    uuid = entity.uuid,
                    status = BookEntity.BookStatus.fromValue(entity.status!!),
                    customName = if (entity.name == "笔记本") null else entity.name,
                    storagePath = entity.storagePath
                )
            }
        } catch (e: Exception) {
            Log.e("NotebookRepository", "Error loading notebooks", e)
            emptyList()
        }
    }

}
