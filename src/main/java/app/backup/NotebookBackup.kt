/*
 * Creates, reads and unpacks ZIP backups of notebook folders through one process-wide
 * NotebookBackup built by getInstance around the application context. createBackup builds a
 * NotebookBackupTask from this object and the book fields and returns that task's result.
 * extractBook and readMetadata each open the ZIP on their own and walk its entries in order, so
 * neither relies on state left by the other. writeDirectory adds a folder tree to a stream that
 * the caller has already opened.
 */
package app.backup

import android.content.Context
import app.storage.StorageRepository
import cn.com.lorderex.yibijishi.notebook.database.NotebookDatabase
import com.google.gson.Gson
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

class NotebookBackup(internal val context: Context) {

    companion object {
        /**
         * Matched against the whole entry name, so only an entry at the archive root is found.
         */
        private const val METADATA_FILE = "metadata.json"

        /**
         * Volatile so a thread that skips the lock still sees a fully published instance.
         */
        @Volatile
        private var instance: NotebookBackup? = null

        /**
         * Double-checked locking: the unlocked read serves the common case, and the second check
         * inside the lock stops two racing threads from each building an object. Wrapping
         * applicationContext keeps an Activity from being held by the singleton.
         */
        fun getInstance(context: Context): NotebookBackup =
            instance ?: synchronized(this) {
                instance ?: NotebookBackup(context.applicationContext).also {
                    instance = it
                }
            }
    }

    /**
     * Both dependencies are fetched once, when the object is constructed, from their own
     * singletons.
     */
    internal val bookDao = NotebookDatabase.getInstance(context).bookDao()

    internal val storage = StorageRepository.factory.getCacheStore(context)

        /**
         * Writes the book folder [notebookPath] (`active/<notebookId>` when null) of user [bookId]
         * with its metadata into a `.bak` ZIP in the public Documents folder; null on failure.
         */
        suspend fun createBackup(
            notebookPath: String?,
            notebookId: Long,
            bookId: String,
            remark: String,
            coverColor: String,
            pageSize: String,
            maxPages: Int,
            pointStartX: Int,
            pointStartY: Int,
            createdAt: Long,
        ): File? = NotebookBackupTask(
            this, notebookPath, notebookId, bookId, remark, coverColor, pageSize, maxPages,
            pointStartX, pointStartY, createdAt,
        ).run()

        /**
         * 从 ZIP 中提取指定笔记本的数据到目标目录
         */
        fun extractBook(zipFile: File, bookId: Long, targetDir: File) {
            // The trailing slash keeps book 1 from matching entries under data/12/.
            val prefix = "data/$bookId/"
            ZipInputStream(zipFile.inputStream()).use { zis ->
                var entry = zis.nextEntry
                while (entry != null) {
                    // Directory entries are skipped because mkdirs on each file's parent rebuilds
                    // the folders.
                    if (entry.name.startsWith(prefix) && !entry.isDirectory) {
                        val relativePath = entry.name.removePrefix(prefix)
                        // Example: bookId 7 and entry data/7/pages/p1.png give
                        // targetDir/pages/p1.png.
                        val targetFile = File(targetDir, relativePath)
                        // Skip entries whose path would leave the target directory
                        if (targetFile.canonicalPath.startsWith(targetDir.canonicalPath + File.separator)) {
                            targetFile.parentFile?.mkdirs()
                            FileOutputStream(targetFile).use { fos ->
                                zis.copyTo(fos)
                            }
                        }
                    }
                    // Each entry is closed before the next is requested, so the stream is
                    // positioned at the next header.
                    zis.closeEntry()
                    entry = zis.nextEntry
                }
            }
        }

        /**
         * 从 ZIP 中读取 metadata.json, 返回解析后的 BackupMetadata
         */
        fun readMetadata(zipFile: File): BackupMetadata? {
            ZipInputStream(zipFile.inputStream()).use { zis ->
                var entry = zis.nextEntry
                while (entry != null) {
                    if (entry.name == METADATA_FILE) {
                        // readBytes stops at the end of the current entry, not the end of the
                        // archive.
                        val content = zis.readBytes().toString(Charsets.UTF_8)
                        // Malformed JSON yields null. Returning inside use still closes the
                        // stream.
                        return try {
                            Gson().fromJson(content, BackupMetadata::class.java)
                        } catch (e: Exception) { null }
                    }
                    zis.closeEntry()
                    entry = zis.nextEntry
                }
            }
            // Reached when no entry has that exact name.
            return null
        }

        /**
         * Recurses depth-first, building each name as parent path plus child name. For example,
         * zipPath data/7 with a/b.txt inside gives data/7/a/b.txt. Empty folders add no entry, and
         * a null listFiles writes nothing.
         */
        internal fun writeDirectory(zos: ZipOutputStream, dir: File, zipPath: String) {
            dir.listFiles()?.forEach { child ->
                val entryPath = "$zipPath/${child.name}"
                if (child.isDirectory) {
                    writeDirectory(zos, child, entryPath)
                } else {
                    zos.putNextEntry(ZipEntry(entryPath))
                    FileInputStream(child).use { fis -> fis.copyTo(zos) }
                    zos.closeEntry()
                }
            }
        }
    }
