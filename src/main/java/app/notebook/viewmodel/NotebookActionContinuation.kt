package app.notebook.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Writes a backup of the notebook on the IO dispatcher and reports the resulting file.
suspend fun NotebookViewModel.backupNotebook(notebook: Notebook) {
        // The uid comes from the page store; the backup reads the book under filesDir/<uid>.
        val bookId = pageStore.currentId.value
        // createBackup runs on the IO dispatcher. A null result counts as a failed backup.
        val task = withContext(Dispatchers.IO) {
            notebookManager.createBackup(
                notebookPath = notebook.storagePath,
                notebookId = notebook.id,
                bookId = bookId.toString(),
                remark = notebook.displayName,
                coverColor = notebook.coverColor,
                pageSize = notebook.pageSize.name,
                maxPages = notebook.maxPages,
                pointStartX = notebook.pointStartX,
                pointStartY = notebook.pointStartY,
                createdAt = notebook.createdAt,
            )
        }
        val exportDir = task
        // Both outcomes are reported through _errorMessage. Success also carries the export
        // directory.
        if (exportDir != null) {
            _errorMessage.value = BackupSuccess(
                message = "备份已保存：${exportDir.name}",
                backupFile = exportDir
            )
        } else {
            _errorMessage.value = ErrorResult("备份失败")
        }
    }

// Deletes the notebook and resets the current notebook state.
suspend fun NotebookViewModel.deleteNotebook(notebook: Notebook) {
        val result = repository.deleteNotebook(notebook)
        if (result.isSuccess) {
            _errorMessage.value = SuccessResult("笔记本已删除")
            // 刷新笔记本列表
            refreshNotebooks()
            // 标记为未激活并清空当前笔记本
            ready = false
            // Current notebook and pages are cleared only on success. On failure they stay as they
            // were.
            _currentNotebook.value = null
            _pages.value = emptyList()
        } else {
            // A fixed message is used when the failure has no exception message.
            val msg = result.exceptionOrNull()?.message ?: "删除失败"
            _errorMessage.value = ErrorResult(msg)
            Log.e("NotebookViewModel", "deleteNotebook failed: $msg")
        }
    }

// Marks the view model ready and loads the notebook's page in the background.
suspend fun NotebookViewModel.activateNotebook(notebook: Notebook, savedPageIndex: Int) {
            // ready is set before the load is launched. launch returns at once, so this does not
            // wait for the page.
            ready = true
            viewModelScope.launch { loadPages(notebook.id, savedPageIndex) }
    }
