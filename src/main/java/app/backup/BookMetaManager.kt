/*
 * Process-wide holder of the book DAO, the storage repository and a shared Mutex, plus helpers
 * that resolve per-owner directories under filesDir. getInstance builds a single instance on the
 * application context using double-checked locking. loadBookInfo, exportBook and findBook each run
 * on the IO dispatcher, call store.prepare first and wrap any failure in a Result. Only exportBook
 * holds the mutex while it works. touchLastModified writes the current time through the DAO and
 * swallows errors.
 */
package app.backup

import android.content.Context
import android.util.Log
import app.storage.StorageRepository
import cn.com.lorderex.yibijishi.notebook.database.BookDao
import cn.com.lorderex.yibijishi.notebook.database.NotebookDatabase
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * 笔记本元数据管理：数据库访问与目录辅助。
 */
class BookMetaManager(context: Context) {

    internal val context: Context = context
    internal val bookDao: BookDao = NotebookDatabase.getInstance(this.context).bookDao()
    internal val store: StorageRepository = StorageRepository.getInstance(this.context)

    internal val mutex = Mutex()

    companion object {
        internal const val TAG = "BookMetaManager"

        @Volatile
        private var instance: BookMetaManager? = null

        private val lock = Any()

        fun getInstance(context: Context): BookMetaManager =
            instance ?: synchronized(lock) {
                // The second null check inside the lock stops two threads that both saw null from
                // creating two instances. Using applicationContext avoids keeping a shorter-lived
                // context.
                instance ?: BookMetaManager(context.applicationContext).also { instance = it }
            }
    }

    /** 获取或创建子目录，名称为空时返回 null */
    internal fun getOrCreateDir(dirName: String): File? {
        if (dirName.isEmpty()) return null
        val dir = File(context.filesDir, dirName)
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    /**
     * 递归删除只含目录的子目录。
     * 不是目录时返回 false；遇到文件或无法清空的子目录时返回 false。
     */
    internal fun deleteRecursively(dir: File): Boolean {
        if (!dir.isDirectory) return false
        // A null listing counts as success. dir itself is never deleted here; only its emptied
        // subdirectories are removed.
        val files = dir.listFiles() ?: return true
        var allDeleted = true
        for (child in files) {
            // A file child, or a subdirectory that could not be fully emptied, makes the result
            // false, but the loop goes on. The result of child.delete() is not checked.
            if (child.isDirectory && deleteRecursively(child)) {
                child.delete()
            } else {
                allDeleted = false
            }
        }
        return allDeleted
    }

    suspend fun loadBookInfo(
        ownerUid: String,
        dirName: String,
    ): Result<File> = withContext(Dispatchers.IO) {
        runCatching {
            store.prepare()
            // requireNotNull throws only for an empty ownerUid, and runCatching turns that into a
            // failed Result. The returned File is not checked for existence.
            File(requireNotNull(getOrCreateDir(ownerUid)), dirName)
        }
    }

    suspend fun exportBook(
        ownerUid: String,
        dirName: String,
    ): Result<File> = withContext(Dispatchers.IO) {
        runCatching {
            mutex.withLock {
                store.prepare()
                File(requireNotNull(getOrCreateDir(ownerUid)), dirName)
            }
        }
    }

    suspend fun findBook(ownerUid: String, query: String): Result<List<File>> =
        withContext(Dispatchers.IO) {
            runCatching {
                store.prepare()
                // Matching is a plain substring test on entry names under the owner directory. For
                // example, query "42" matches both 42-a and 142-b. A null listing gives an empty
                // list.
                getOrCreateDir(ownerUid)?.listFiles()?.filter { it.name.contains(query) }.orEmpty()
            }
        }

    /**
     * 更新最后修改时间戳。
     * 异常仅记录日志，不向外抛出。
     */
    suspend fun touchLastModified(ownerUid: String, bookId: Long) {
        try {
            bookDao.updateLastModifiedTimeByBookId(ownerUid, bookId, System.currentTimeMillis())
        } catch (e: Exception) {
            Log.w(TAG, "touchLastModified failed: ownerUid=$ownerUid, bookId=$bookId", e)
        }
    }

}
