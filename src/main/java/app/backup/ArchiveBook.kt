/*
 * Archives one book of one user. It checks the database row, resolves the user's storage
 * directory, waits for storage, relocates the book's files into the finished area and then records
 * the archived status and new relative path. Every failed check and any thrown exception come back
 * as Result.failure rather than being thrown, so callers must inspect the result.
 */
package app.backup

import android.util.Log
import app.files.FileUtils
import cn.com.lorderex.yibijishi.notebook.database.BookEntity
import java.io.File

/**
 * UUID移动到finished/$bookId-$uuid下, 更新状态/path
 * archived路径格式: finished/$bookId-$uuid/
 *
 * 目录不存在时仅更新数据库,不阻塞.
 * rename失败时回退到copy+delete.
 */
internal class ArchiveBook(private val manager: BookMetaManager, private val bookUuid: String, private val uid: String) {
    suspend fun archive(): Result<Unit> {
        val db = manager.bookDao

        // Early returns inside the try leave the function directly; only exceptions reach the
        // catch.
        return try {
            // 查询book
            val book = db.getByUuid(bookUuid)
            if (book == null) {
                return Result.failure(IllegalArgumentException("Book not found: $bookUuid"))
            }
            if (book.status == BookEntity.BookStatus.ARCHIVED.value) {
                return Result.failure(IllegalStateException("Book already archived: $bookUuid"))
            }

            // 获取用户目录
            val userDir = manager.getOrCreateDir(uid)
            if (userDir == null) {
                return Result.failure(IllegalStateException("Cannot resolve storage dir for uid=$uid"))
            }

            // 等待存储就绪
            manager.store.prepare()
            // 构建目录路径
            // 新布局: active/{bookId}/ -> finished/{bookId}-{uuid}/
            val oldDir = java.io.File(userDir, "active/${book.bookId}")
            // The stored path is relative to the user directory: bookId 12 and uuid u1 give
            // finished/12-u1.
            val newPath = "finished/${book.bookId}-$bookUuid"
            val newDir = java.io.File(userDir, newPath)

            // oldDir 不存在时仅更新数据库,不抛错
            if (!oldDir.exists()) {
                android.util.Log.w(
                    "BookMetaManager",
                    "archiveBook: source dir not found: ${oldDir.absolutePath}, only updating DB"
                )
            } else {
                manager.deleteRecursively(oldDir)

                // 确保finished父目录存在
                newDir.parentFile?.mkdirs()

                // 尝试rename,失败则回退copy+delete
                val renameSuccess = oldDir.renameTo(newDir)
                // renameTo can return false, for example across file systems. If the copy or
                // delete then throws, the catch returns failure and the database keeps the old
                // status.
                if (!renameSuccess) {
                    android.util.Log.w(
                        "BookMetaManager",
                        "renameTo failed, trying copy+delete: ${oldDir.absolutePath} -> ${newDir.absolutePath}"
                    )
                    FileUtils.copyDir(oldDir, newDir)
                    FileUtils.deleteFile(oldDir)
                    android.util.Log.i("BookMetaManager", "archiveBook: copy+delete succeeded")
                } else {
                    android.util.Log.i(
                        "BookMetaManager",
                        "archiveBook: moved ${oldDir.absolutePath} -> ${newDir.absolutePath}"
                    )
                }
            }

            // 更新数据库
            db.updateStatusAndPath(bookUuid, BookEntity.BookStatus.ARCHIVED.value, newPath)
            // Reached only after the status and path update above, so a missing source directory
            // still ends here as archived with the new path.
            android.util.Log.i("BookMetaManager", "archiveBook success: uuid=$bookUuid, path=$newPath")

            Result.success(Unit)
        } catch (e: Exception) {
            android.util.Log.e("BookMetaManager", "archiveBook failed: uuid=$bookUuid", e)
            Result.failure(e)
        }
    }
}
