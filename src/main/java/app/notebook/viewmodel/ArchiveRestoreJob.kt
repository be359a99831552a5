/*
 * Archives or restores one notebook for the view model: action 0 archives it, and any other value
 * restores it to active use. Both pass the page store's current ID, as text, as the second ID.
 * Both report the outcome through _errorMessage as a SuccessResult or ErrorResult, and both
 * refresh the notebook list on success.
 */
package app.notebook.viewmodel

import android.util.Log
import app.backup.ArchiveBook
import app.backup.BookConflictException
import app.backup.restoreBook

internal class ArchiveRestoreJob(
    private val action: Int,
    private val viewModel: NotebookViewModel,
    private val bookId: String,
) {
    suspend fun run() {
        val mode = this.action
        if (mode == 0) {
            // 直接在ViewModel层调用BookMetaManager
            val metaBookId = this.viewModel.pageStore.currentId.value.toString()
            val result = ArchiveBook(this.viewModel.preferences, this.bookId, metaBookId).archive()

            if (result.isSuccess) {
                this.viewModel._errorMessage.value = SuccessResult("已归档")
                // 刷新笔记本列表
                this.viewModel.refreshNotebooks()
                // Only archiving also clears the open notebook: ready is reset and the current
                // notebook and its pages are emptied.
                this.viewModel.ready = false
                this.viewModel._currentNotebook.value = null
                this.viewModel._pages.value = emptyList()
            } else {
                // A failure with no exception or no message gets a fixed text.
                val errorMsg = result.exceptionOrNull()?.message ?: "归档失败"
                this.viewModel._errorMessage.value = ErrorResult(errorMsg)
                Log.e("NotebookViewModel", "archiveBook failed: $errorMsg")
            }
        } else {
            val metaBookId = this.viewModel.pageStore.currentId.value.toString()
            try {
                // Only restore catches BookConflictException. It turns into a ConflictError with
                // the clashing name and ID, and nothing is logged.
                val result = this.viewModel.preferences.restoreBook(this.bookId, metaBookId)
                if (result.isSuccess) {
                    this.viewModel._errorMessage.value = SuccessResult("已还原到使用中")
                    // 刷新笔记本列表
                    this.viewModel.refreshNotebooks()
                } else {
                    val errorMsg = result.exceptionOrNull()?.message ?: "还原失败"
                    this.viewModel._errorMessage.value = ErrorResult(errorMsg)
                    Log.e("NotebookViewModel", "restoreBook failed: $errorMsg")
                }
            } catch (conflict: BookConflictException) {
                this.viewModel._errorMessage.value =
                    ConflictError(conflict.conflictingName, conflict.conflictingId)
            }
        }
    }
}
