/*
 * Builds an editable copy of a source notebook. It sets the busy flag, runs PageLoadCoroutine on
 * the IO dispatcher to copy the images and convert every page, and then inserts an EditableDoc
 * record built from the returned page count and image paths. On success the new id goes to
 * pageState and a status message to selectionState; on an exception only a failure message is set.
 * The finally block runs in both cases, so the busy flag and progress are reset.
 */
package app.editable

import android.util.Log
import cn.com.lorderex.yibijishi.editable.model.EditableDoc
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CreateCopyCoroutine(
    private val repository: EditableDocViewModel,
    private val sourceTitle: String,
    private val notebookId: String?,
    private val sourceId: Long,
    private val coverUrl: String?,
    private val bgUrl: String?,
    private val totalPages: Int,
    private val pageSource: String?,
    private val offsetX: Int,
    private val offsetY: Int,
) {
    suspend operator fun invoke() {
        try {
            repository.busyState.value = true
            // Progress starts at 0f here, and PageLoadCoroutine raises it toward 1f after each
            // source page.
            repository.progressState.value = 0f

            val newDocId = UUID.randomUUID().toString()
            val newTitle = sourceTitle + " - 副本"
            val now = System.currentTimeMillis()
            // The same random id names the document record and its storage folder, which keeps the
            // two linked.
            val baseDir = File(repository.appContext.filesDir, "editable/$newDocId")

            val loaded = withContext(Dispatchers.IO) {
                PageLoadCoroutine(
                    outputDir = baseDir,
                    coverUrl = coverUrl,
                    bgUrl = bgUrl,
                    totalPages = totalPages,
                    pageSource = pageSource,
                    repository = repository,
                    sourceId = sourceId,
                    docId = newDocId,
                    offsetX = offsetX,
                    offsetY = offsetY,
                )()
            }

            // The Triple holds the number of pages actually written (pages with strokes only),
            // then the cover path and the background path.
            val (pagesWritten, coverPath, bgPath) = loaded

            val doc = EditableDoc(
                uuid = newDocId,
                title = newTitle,
                pageCount = maxOf(pagesWritten, 1),
                pageSize = notebookId ?: "A4",
                createdAt = now,
                updatedAt = now,
                coverImagePath = coverPath,
                backgroundImagePath = bgPath,
                sourceBookId = sourceId,
                sourceBookName = sourceTitle,
            )
            // The record is inserted only after all pages have been written, so a failure during
            // page loading leaves no document record.
            withContext(Dispatchers.IO) { repository.store.insertDoc(doc) }

            repository.pageState.value = newDocId
            repository.selectionState.value = "已创建可编辑副本「$newTitle」（共 ${pagesWritten} 页）"
        } catch (e: Exception) {
            android.util.Log.e("EditableDocViewModel", "createFromNotebook failed", e)
            repository.selectionState.value = "创建副本失败：${e.message}"
        } finally {
            repository.busyState.value = false
            // -1f lies outside the 0..1 range used while copying.
            repository.progressState.value = -1f
        }
    }
}
