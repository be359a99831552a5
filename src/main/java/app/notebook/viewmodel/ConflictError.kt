package app.notebook.viewmodel

/** 笔记本名称冲突，需要处理。 */
data class ConflictError(
    val conflictingName: String,
    val bookId: Long,
) : BackupResult()
