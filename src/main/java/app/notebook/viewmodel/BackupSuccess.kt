package app.notebook.viewmodel

import java.io.File

/** 备份成功，文件成功创建。 */
data class BackupSuccess(
    val message: String,
    val backupFile: File,
) : BackupResult()
