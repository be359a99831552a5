/*
 * Imports a backup archive as a new archived notebook for one owner. It reads the archive's
 * metadata through NotebookBackup, unpacks the book into a fresh directory and records it in the
 * book table. run is the only entry point and reports every outcome as an ImportResult rather than
 * throwing. When the metadata is missing or any step fails, the result uses the archive's file
 * name as its display name.
 */
package app.backup

import android.util.Log
import cn.com.lorderex.yibijishi.notebook.database.BookEntity
import java.io.File
import java.util.UUID

private const val TAG = "NotebookBackupManager"

/** 导入备份逻辑 */
class BackupImportTask(
    private val manager: NotebookBackup,
    private val sourceFile: File,
    private val ownerUid: String,
) {
    /**
     * Each call makes a new UUID, so importing the same archive twice creates a second directory
     * rather than reusing the first.
     */
    suspend fun run(): ImportResult {
        try {
            // 1. 从备份文件中读取元数据
            val meta = manager.readMetadata(sourceFile)
                ?: return ImportResult(
                    success = false,
                    displayName = sourceFile.nameWithoutExtension,
                    errorMessage = "无效的备份文件：缺少 metadata.json",
                )

            // 2. 生成新 UUID
            val newUuid = UUID.randomUUID().toString()

            // 3. 创建数据目录: finished/{bookId}-{uuid}/
            val dirName = "finished/${meta.bookId}-$newUuid"
            val now = System.currentTimeMillis()
            // storagePath keeps only the part below the owner directory. For example, bookId 42
            // gives finished/42-<uuid> inside filesDir/<ownerUid>.
            val destDir = File(manager.context.filesDir, ownerUid).let {
                File(it, dirName).also { d -> d.mkdirs() }
            }

            // 4. 解压到数据目录
            manager.extractBook(sourceFile, meta.bookId, destDir)

            // 5. 写入数据库
            val bookEntity = BookEntity(
                uuid = newUuid,
                bookId = meta.bookId,
                ownerUid = ownerUid,
                name = meta.displayName,
                status = BookEntity.BookStatus.ARCHIVED.value,
                storagePath = dirName,
                createTime = meta.createdAt,
                lastModifiedTime = now,
            )
            manager.bookDao.insertIgnore(bookEntity)

            Log.i(TAG, "Import success: bookId=${meta.bookId}, uuid=$newUuid, path=$dirName")
            return ImportResult(success = true, displayName = meta.displayName, newUuid = newUuid)

        } catch (e: Exception) {
            Log.e(TAG, "importBackup failed", e)
            return ImportResult(
                success = false,
                displayName = sourceFile.nameWithoutExtension,
                errorMessage = e.message ?: "未知错误",
            )
        } finally {
            // 缓存目录中的导入文件用完即删
            if (sourceFile.path.startsWith(manager.context.cacheDir.path)) {
                // This is a plain path-prefix test, so files outside cacheDir are left where they
                // are after both success and failure.
                sourceFile.delete()
            }
        }
    }

}
