/*
 * Builds the list of notebooks in ACTIVE status: it reads their IDs from the book store, fetches
 * metadata for all of them in one batch, turns each ID and its metadata into a Notebook, and
 * returns them sorted by ID. Both storage reads run on the IO dispatcher. Any Exception from
 * reading, building or sorting is logged and becomes an empty list, so a caller sees the same
 * result for a failure as for no notebooks.
 */
package app.ble.dispatch

import android.util.Log
import cn.com.lorderex.yibijishi.http.model.BookMetaData
import cn.com.lorderex.yibijishi.notebook.database.BookEntity
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import cn.com.lorderex.yibijishi.notebook.model.PageSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 加载全部 ACTIVE 状态的笔记本列表（传统方式）。
 */
internal class NotebookLoader2(private val repository: NotebookRepository) {

    suspend fun load(): List<Notebook> {
        return try {
            // 1. 从 bookStore 获取 ACTIVE 笔记本 ID 列表
            val bookIds = withContext(Dispatchers.IO) {
                repository.bookStore.listBooks(BookEntity.BookStatus.ACTIVE)
            }

            // With no IDs, the metadata lookup is skipped.
            if (bookIds.isEmpty()) return emptyList()

            // 2. 批量获取笔记本元数据
            val metaMap = withContext(Dispatchers.IO) {
                // loadMetaInto fills the map rather than returning one; an ID it leaves out or
                // maps to null gets the default metadata below.
                java.util.HashMap<Long, BookMetaData?>().also { repository.imageResolver.loadMetaInto(bookIds, it) }
            }

            // 3. 构建 Notebook 列表
            val notebooks = bookIds.map { id ->
                val meta = metaMap[id] ?: BookMetaRepository.factory.defaultMeta(id)
                // Uppercasing undoes the lowercase name that saveNotebook stores, so "a4" becomes
                // A4; text matching no constant falls back to A4.
                val pageSize = try { PageSize.valueOf(meta.pageSize.uppercase()) } catch (_: IllegalArgumentException) { PageSize.A4 }
                Notebook(
                    id = id,
                    name = "笔记本",
                    coverColor = repository.coverColor(id),
                    coverImagePath = repository.imageResolver.getLocalImagePath(meta.coverImageUrl),
                    backgroundImagePath = repository.imageResolver.getLocalImagePath(meta.backgroundImageUrl),
                    pageSize = pageSize,
                    maxPages = meta.pageNum,
                    pointStartX = meta.pointStartX,
                    pointStartY = meta.pointStartY,
                    pageStartOffset = meta.pageStartOffset
                )
            }

            // 排序
            notebooks.sortedBy { it.id }
        } catch (e: Exception) {
            Log.e(TAG, "Error loading notebooks (legacy)", e)
            emptyList()
        }
    }

    companion object {
        private const val TAG = "NotebookRepository"
    }
}
