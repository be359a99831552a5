package app.notebook.viewmodel

import android.util.Log
import app.ble.dispatch.FavoriteStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Deletes a page of the book, reloads the pages and moves to the nearest remaining page.
suspend fun NotebookViewModel.deleteCurrentPage(path: String?, bookId: Long, pageIndex: Int) {
        val storage = pageStore
        // With no path given, the book is assumed to live under "active/<bookId>".
        val actualPath = path ?: run {
            val bid = bookId.toString()
            "active/$bid"
        }

        try {
            // Initialize storage if needed
            storage.prepare()

            // Kill ghost stickies for the deleted page
            val uuid = _currentNotebook.value?.uuid
            // Stickies are cleared before the page is deleted. This is skipped when no notebook is
            // current.
            if (uuid != null) {
                val store = FavoriteStore.getInstance(context)
                withContext(Dispatchers.IO) {
                    store.killGhostStickiesForPage(uuid, pageIndex)
                }
            }

            // Delete page on IO thread
            withContext(Dispatchers.IO) {
                storage.deletePage(actualPath, pageIndex)
            }

            // Reload pages of the book
            loadPages(bookId, pageIndex = -1)

            // Navigate to nearest page backward (or first page)
            val newPages = _pages.value
            // Picks the highest remaining index below the deleted one, else the first page, else 1
            // when none remain. For example, deleting 3 from [1,2,3,4] gives 2.
            val nextPage = newPages.lastOrNull { it < pageIndex }
                ?: newPages.firstOrNull()
                ?: 1

            _pageIndex.value = nextPage
            _errorMessage.value = SuccessResult("页面已删除")

            Log.i("NotebookViewModel", "Deleted page: book=$bookId, page=$pageIndex, path=$actualPath, navigating to $nextPage")

        } catch (e: Exception) {
            // Any failure, including in prepare, leaves the page index unchanged.
            _errorMessage.value = ErrorResult("删除页面失败: ${e.message}")
            Log.e("NotebookViewModel", "deleteCurrentPage failed", e)
        }
    }
