/*
 * Saves a trimmed new name through the book DAO and, only if that succeeds, applies the same name
 * to matching entries in the notebook list and the current notebook before posting a result
 * message.
 */
package app.notebook.viewmodel

// Renames the notebook and updates the in-memory notebook state.
suspend fun NotebookViewModel.renameNotebook(uuid: String, newName: String) {
        // Exceptions from the DAO call become a failed result here instead of propagating.
        val result = runCatching { preferences.bookDao.updateName(uuid, newName.trim()) }
        if (result.isSuccess) {
            // 就地更新内存中的 notebooks 列表
            val current = _notebooks.value
            val updated = current.map { nb ->
                if (nb.uuid == uuid) nb.copy(customName = newName.trim()) else nb
            }
            _notebooks.value = updated
            // 同步 currentNotebook
            val cur = _currentNotebook.value
            if (cur?.uuid == uuid) {
                _currentNotebook.value = cur.copy(customName = newName.trim())
            }
            _errorMessage.value = SuccessResult("已重命名")
        } else {
            val msg = result.exceptionOrNull()?.message ?: "重命名失败"
            _errorMessage.value = ErrorResult(msg)
        }
    }
