/*
 * Writes one notebook to a .bak ZIP file in the public Documents directory under 一笔记事. The archive
 * holds metadata.json, a Gson-serialized BackupMetadata, followed by the book's data directory
 * stored under data/{bookId}. run prepares storage, resolves the data directory, builds the file
 * name and metadata, and then streams the archive. A partially written file is deleted before the
 * error goes to the outer handler. Any failure ends in a logged null result rather than a throw.
 */
package app.backup

import android.os.Environment
import android.util.Log
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import java.util.regex.Pattern
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

private const val TAG = "NotebookBackupManager"

/** 导出备份逻辑 */
class NotebookBackupTask(
    private val manager: NotebookBackup,
    private val dirName: String?,
    private val bookId: Long,
    private val baseDir: String,
    private val displayName: String,
    private val coverColor: String,
    private val pageSize: String,
    private val maxPages: Int,
    private val pointStartX: Int,
    private val pointStartY: Int,
    private val createdAt: Long,
) {
    suspend fun run(): File? = try {
        manager.storage.prepare()
        // 1. 确定笔记本数据目录（filesDir/{baseDir}/{dirName}，dirName 为空时为 active/{bookId}）
        val bookDir = File(manager.context.filesDir, baseDir).let { dir ->
            val subdir = dirName ?: "active/$bookId"
            // For example, baseDir "u1" with a null dirName and bookId 7 resolves to
            // filesDir/u1/active/7.
            File(dir, subdir)
        }
        // A missing data directory only logs a warning. The backup still goes ahead and then holds
        // metadata.json alone.
        if (!bookDir.exists()) Log.w(TAG, "backupNotebook: book data dir not found: ${bookDir.absolutePath}")

        // 2. 准备输出目录: Documents/一笔记事/
        val documents =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
        val backupDir = File(documents, "一笔记事").also { it.mkdirs() }

        // 3. 构建文件名
        val safeName = displayName.replace(Regex("[/\\\\:*?\"<>|]"), "_")
        // The same timestamp is stored as backedUpAt, so the file name and the metadata agree.
        val timestamp = System.currentTimeMillis()
        // Characters not allowed in file names become underscores, and the millisecond suffix
        // keeps repeated backups of one book apart. For example, a/b becomes a_b-<millis>.bak.
        val backupFile = File(backupDir, "$safeName-$timestamp.bak")

        // 4. 构建元数据
        val meta = BackupMetadata(
            appVersion = try {
                // A null versionName and a failed package lookup both fall back to "1.0.0".
                manager.context.packageManager
                    .getPackageInfo(manager.context.packageName, 0)
                    .versionName ?: "1.0.0"
            } catch (e: Exception) {
                "1.0.0"
            },
            bookId = bookId,
            displayName = displayName,
            coverColor = coverColor,
            pageSize = pageSize,
            maxPages = maxPages,
            pointStartX = pointStartX,
            pointStartY = pointStartY,
            createdAt = createdAt,
            backedUpAt = timestamp,
        )

        // 5. 写 ZIP
        try {
            ZipOutputStream(FileOutputStream(backupFile)).use { zos ->
                // metadata.json
                val metaJson = Gson().toJson(meta)
                zos.putNextEntry(ZipEntry("metadata.json"))
                zos.write(metaJson.toByteArray(Charsets.UTF_8))
                zos.closeEntry()

                // data/ — 完整笔记本目录
                if (bookDir.exists()) {
                    manager.writeDirectory(zos, bookDir, "data/$bookId")
                }
            }
        } catch (e: Exception) {
            // Removes the partial archive, then rethrows so the outer catch logs the error and
            // returns null.
            backupFile.delete()
            throw e
        }

        Log.i(TAG, "Backup created: ${backupFile.absolutePath} (${backupFile.length()} bytes)")
        backupFile
    } catch (e: Exception) {
        Log.e(TAG, "backupNotebook failed: bookId=$bookId", e)
        null
    }

}
