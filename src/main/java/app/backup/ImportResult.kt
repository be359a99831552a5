package app.backup

/** 导入操作结果 */
data class ImportResult(
    val success: Boolean,
    val displayName: String,
    val newUuid: String = "",
    val errorMessage: String = "",
)
