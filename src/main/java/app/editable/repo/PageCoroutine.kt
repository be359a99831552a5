/*
 * Runs one page or favorite operation chosen by kind, casting payload and owner to the types that
 * branch needs. Kinds 2, 3 and 4 switch to the IO dispatcher and delegate: kind 3 reuses kind 0 of
 * this class, while kinds 2 and 4 hand a file store to CoroutineTask kind 4. The result is Unit or
 * the log call's int, depending on the branch.
 */
package app.editable.repo

import android.util.Log
import app.ble.CoroutineTask
import app.ble.dispatch.FavoriteStore
import app.editable.EditableDocViewModel
import app.editable.EditableCanvasViewModel
import app.export.PdfExporter
import app.notebook.viewmodel.NotebookViewModel
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.Serializable

/**
 * 按 kind 分派的协程任务：
 * 0 更新文档页数，1 删除页面文件并重新编号，2/4 在 IO 线程执行页面任务，
 * 3 在 IO 线程更新文档页数，5 删除收藏及缩略图，其余为选择笔记本并定位页面。
 */
class PageCoroutine(
    val kind: Int,
    val payload: Any?,
    var page: Int = 0,
    val index: Int,
    val owner: Serializable?
) {
    suspend operator fun invoke(): Any? = when (kind) {
        0 -> {
            (payload as EditableDocRepository).dao.updatePageCount(owner as String, index, System.currentTimeMillis())
            Unit
        }
        1 -> {
            val docUuid = owner as String
            val pagesDir = File((payload as FileStoreOwner).rootDir, "$docUuid/pages")
            // The loop below runs from page+1 up to but not including index, so page=2, index=5
            // deletes 2.edt, renames 3.edt to 2.edt and 4.edt to 3.edt, and logs 2 renumbered
            // pages.
            val pageFile = File(pagesDir, "$page.edt")
            if (pageFile.exists()) {
                pageFile.delete()
            }
            // 后面的页面文件依次前移一个编号
            for (i in page + 1 until index) {
                val current = File(pagesDir, "$i.edt")
                val previous = File(pagesDir, "${i - 1}.edt")
                // Ascending order matters because each target name was freed by the delete or the
                // previous rename; a missing file is skipped and leaves its gap.
                if (current.exists()) {
                    current.renameTo(previous)
                }
            }
            Log.d("EditableStrokeRepo", "Deleted page=$page of doc=$docUuid, renumbered ${index - page - 1} pages")
        }
        2 -> {
            val fileStore = (payload as EditableCanvasViewModel).fileStore
            val docUuid = owner as String
            withContext(Dispatchers.IO) { CoroutineTask(4, fileStore, docUuid, index, null).invoke() }
        }
        3 -> {
            val repository = (payload as EditableDocViewModel).repository
            val docUuid = owner as String
            withContext(Dispatchers.IO) { PageCoroutine(kind = 0, payload = repository, index = index, owner = docUuid).invoke() }
            Unit
        }
        4 -> {
            // Same as kind 2, except the file store comes from the exporter's repository.
            val fileStore = (payload as PdfExporter).repository as FileStoreOwner
            val docUuid = owner as String
            withContext(Dispatchers.IO) { CoroutineTask(4, fileStore, docUuid, index, null).invoke() }
        }
        5 -> {
            val favoriteStore = payload as FavoriteStore
            val bookUuid = owner as String
            // The database row is removed first; an Exception while deleting the thumbnail is only
            // logged and does not abort the removal.
            favoriteStore.favoriteDao.delete(bookUuid, index)
            try {
                val file = favoriteStore.getThumbnailFile(index, bookUuid)
                if (file.exists()) { file.delete() }
            } catch (error: Exception) {
                Log.w("FavoriteRepository", "Failed to delete thumbnail for $bookUuid/$index", error)
            }
            Log.d("FavoriteRepository", "Favorite removed: bookUuid=$bookUuid, pageId=$index")
        }
        else -> {
            val notebook = owner as Notebook
            val viewModel = payload as NotebookViewModel
            val pageIds = viewModel.pages
            // The current notebook is set and its pages are requested before the page list is
            // checked below.
            viewModel.mutableCurrentNotebook.value = notebook
            viewModel.loadPages(notebook.id, -1)
            // 目标页无效时退回到第一页，没有页面则用 1
            var targetPage = index
            // For example, index=7 with pages [3, 4] picks 3, and index=-1 with no pages picks 1.
            if (targetPage < 0 || !(pageIds.value as List<*>).contains(targetPage)) {
                targetPage = (pageIds.value as List<*>).firstOrNull() as Int? ?: 1
            }
            viewModel.onBleRequest(targetPage, "\u7528\u6237\u9009\u62e9\u7b14\u8bb0\u672c", notebook.id)
            Unit
        }
    }
}
