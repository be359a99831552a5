package app.notebook.viewmodel

/** 笔记本操作（备份、归档、还原、重命名、删除）的结果，由 errorMessage 发给界面。 */
sealed class BackupResult
