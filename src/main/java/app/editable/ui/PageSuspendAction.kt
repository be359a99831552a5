/*
 * Holds suspend helpers for the page canvas: jumping the pager to a pending target page, loading a
 * page's strokes into the canvas view model, and saving a page thumbnail together with a favorite
 * record. Each must run inside a coroutine. Loading switches to IO to read the strokes and to
 * Default to build the grid.
 */
package app.editable.ui

import android.graphics.Bitmap
import android.util.Log
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import app.ble.dispatch.FavoriteStore
import app.editable.EditableCanvasViewModel
import cn.com.lorderex.yibijishi.notebook.database.FavoriteEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PageSuspendAction {
    internal suspend fun scrollToTargetPage(
        pagerState: PagerState,
        enabled: MutableState<Int>,
        targetPage: MutableState<Int>
    ) {
        // A value of 0 in enabled turns jumps off, and -1 in targetPage means no jump is pending.
        if (enabled.value == 0) return
        var page = targetPage.value
        if (page == -1) return
        // Other negative values clamp to 0. When the pager is already on the target, page 0 goes
        // through page 1 and page 4 goes through page 3.
        if (page < 0) page = 0
        // 已在目标页时先跳到相邻页，再跳回目标页
        if (page == pagerState.currentPage) {
            val nearer = if (page > 0) page - 1 else page + 1
            pagerState.scrollToPage(nearer)
        }
        pagerState.scrollToPage(page)
        // Resets to -1 so the same request is not run again.
        targetPage.value = -1
    }

    internal suspend fun loadPage(viewModel: EditableCanvasViewModel, bookId: String, pageIndex: Int) {
        val loadingFlow = viewModel.busyFlow
        // The finally block clears this busy flag on both success and failure. Undo history is
        // dropped before the new page is read.
        loadingFlow.value = true
        viewModel.clearSelection()
        // 清空旧页的 undo/redo 栈并重置按钮状态
        viewModel.undoStack.clear()
        viewModel.redoStack.clear()
        viewModel.updateUndoRedoFlags()
        try {
            val strokes = withContext(Dispatchers.IO) {
                viewModel.pageCoroutine(bookId, pageIndex)
            }
            viewModel.strokesFlow.value = strokes
            // The grid is built only after strokesFlow holds the new strokes. A failed read leaves
            // strokesFlow unchanged and skips the grid.
            withContext(Dispatchers.Default) {
                viewModel.gridBuildJob(strokes)
            }
            strokes.size
        } catch (e: Exception) {
            Log.e("EditableCanvasVM", "loadPage error", e)
        } finally {
            loadingFlow.value = false
        }
    }

    internal suspend fun saveThumbnail(
        bitmap: Bitmap?,
        cacheStore: FavoriteStore,
        bookUuid: String,
        pageId: Int
    ) {
        if (bitmap != null) {
            try {
                // A failed thumbnail write is only logged. The favorite row is inserted afterwards
                // whether or not a bitmap was given or written.
                val thumbnailFile = cacheStore.getThumbnailFile(pageId, bookUuid)
                thumbnailFile.parentFile?.mkdirs()

                // use closes the stream even if compression throws. The thumbnail is written as
                // JPEG at quality 85.
                thumbnailFile.outputStream().use { out ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)
                }
                thumbnailFile.absolutePath
            } catch (e: Exception) {
                Log.w("FavoriteRepository", "Failed to save thumbnail for $bookUuid/$pageId", e)
            }
        }
        cacheStore.favoriteDao.insert(
            FavoriteEntity(
                bookUuid = bookUuid,
                pageId = pageId
            )
        )
        Log.d("FavoriteRepository", "Favorite added: bookUuid=$bookUuid, pageId=$pageId")
    }
}
