package app.storage

import android.content.Context
import android.util.Log
import app.backup.BookMetaManager
import app.ble.dispatch.ServiceLocator
import auth.TokenStore
import cn.com.lorderex.yibijishi.canvas.model.StoredStroke
import cn.com.lorderex.yibijishi.notebook.database.BookEntity
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

/**
 * Files of the signed-in user under `filesDir/<uid>/`: stroke pages (`active/<bookId>/original/<page>.dat`),
 * OCR text (`<storagePath>/ocr/<page>.md`) and archived books (`finished/<bookId>-<uuid>/`).
 * Pen strokes are buffered per page key `"<bookId>_<page>"` and written when the page changes or
 * on [flushAll]. One instance per process, built by [ServiceLocator.getCacheStore].
 */
class StorageRepository(context: Context) {

    val appContext: Context = context

    /** Current user id; 0 or below means nobody is signed in and there is no storage root. */
    private val _currentId = MutableStateFlow(
        TokenStore.getInstance(context).prefs.getLong("uid", -1L)
    )
    val currentId: StateFlow<Long> = _currentId

    /** Guards [buffer]. */
    val lock = Any()

    /** Strokes not yet written, by page key `"<bookId>_<page>"`. */
    val buffer: MutableMap<String, MutableList<StoredStroke>> = HashMap()

    /** Key of the page the pen last wrote on. */
    @Volatile
    private var currentKey: String? = null

    companion object {
        private const val TAG = "StorageRepository"

        /** First int of a page file. */
        private const val STROKES_MAGIC = 0x53544B31

        @Volatile
        var instance: StorageRepository? = null

        val factory: ServiceLocator = ServiceLocator(2)

        fun getInstance(context: Context): StorageRepository = factory.getCacheStore(context)
    }

    fun setCurrentId(uid: Long) {
        _currentId.value = uid
    }

    /** Creates the user's root folder if someone is signed in. */
    suspend fun prepare() {
        withContext(Dispatchers.IO) { rootDir()?.mkdirs() }
    }

    /** `filesDir/<uid>`, or null when nobody is signed in. */
    fun rootDir(): File? {
        val uid = currentId.value
        return if (uid > 0) File(appContext.filesDir, "$uid") else null
    }

    /** Stroke file of [page] in the book stored at [storagePath]. */
    fun pageFile(storagePath: String, page: Int): File? =
        rootDir()?.let { File(it, "$storagePath/original/$page.dat") }

    /** Stroke file of [page] in the active book [bookId]; its folders are created. */
    fun fileFor(bookId: Long, page: Int): File {
        val root = rootDir() ?: throw IllegalStateException("uid invalid, no storage root")
        val dir = File(root, "active/$bookId/original")
        dir.mkdirs()
        return File(dir, "$page.dat")
    }

    /** Reads a page file written by [writeStrokes]; throws on corrupt data. */
    fun readStrokes(file: File): List<StoredStroke> {
        DataInputStream(file.inputStream().buffered()).use { input ->
            if (input.readInt() != STROKES_MAGIC) throw IOException("not a stroke file: $file")
            val count = input.readInt()
            if (count < 0) throw IOException("bad stroke count $count in $file")
            val strokes = ArrayList<StoredStroke>(count)
            repeat(count) {
                val strokeId = input.readLong()
                val bookId = input.readLong()
                val pageId = input.readInt()
                val isComplete = input.readBoolean()
                val timestamp = input.readLong()
                val pointCount = input.readInt()
                if (pointCount < 0) throw IOException("bad point count $pointCount in $file")
                val outline = ArrayList<FloatArray>(pointCount)
                repeat(pointCount) {
                    val size = input.readInt()
                    if (size < 0) throw IOException("bad point size $size in $file")
                    outline.add(FloatArray(size) { input.readFloat() })
                }
                val rawSize = input.readInt()
                val raw = if (rawSize < 0) null else ByteArray(rawSize).also { input.readFully(it) }
                strokes.add(StoredStroke(strokeId, bookId, pageId, outline, raw, isComplete, timestamp))
            }
            return strokes
        }
    }

    /** Writes [strokes] to [file] through a temporary file, so a failed write keeps the old page. */
    fun writeStrokes(file: File, strokes: List<StoredStroke>) {
        file.parentFile?.mkdirs()
        val tmp = File(file.parentFile, file.name + ".tmp")
        DataOutputStream(tmp.outputStream().buffered()).use { out ->
            out.writeInt(STROKES_MAGIC)
            out.writeInt(strokes.size)
            for (s in strokes) {
                out.writeLong(s.strokeId)
                out.writeLong(s.bookId)
                out.writeInt(s.pageId)
                out.writeBoolean(s.isComplete)
                out.writeLong(s.timestamp)
                out.writeInt(s.outlinePoints.size)
                for (p in s.outlinePoints) {
                    out.writeInt(p.size)
                    p.forEach { out.writeFloat(it) }
                }
                val raw = s.rawPointsCompressed
                out.writeInt(raw?.size ?: -1)
                if (raw != null) out.write(raw)
            }
        }
        if (!tmp.renameTo(file)) {
            tmp.copyTo(file, overwrite = true)
            tmp.delete()
        }
    }

    /** The pen writes on [pageId] of [bookId]: remember the page and create its folder. */
    fun recordPage(pageId: Int, bookId: Long) {
        currentKey = "${bookId}_$pageId"
        rootDir()?.let { File(it, "active/$bookId/original").mkdirs() }
    }

    /** Buffers a finished stroke under its page key. */
    suspend fun saveStroke(stroke: StoredStroke) {
        synchronized(lock) {
            buffer.getOrPut("${stroke.bookId}_${stroke.pageId}") { ArrayList() }.add(stroke)
        }
    }

    /** Writes the strokes of the page the pen just left. */
    suspend fun onPageChanged() {
        currentKey?.let { flushPage(it) }
    }

    /** Writes every buffered page. */
    suspend fun flushAll() {
        val keys = synchronized(lock) { buffer.keys.toList() }
        for (key in keys) flushPage(key)
    }

    /**
     * Writes the buffered strokes of one page key into its page file, merged by strokeId with the
     * strokes already there.
     */
    suspend fun flushPage(pageKey: String) {
        val repository = this
        try {
            // The buffered strokes are copied and the list cleared while holding the lock,
            // so the file work below runs unlocked and strokes added meanwhile stay in the
            // buffer for a later flush.
            val strokesToSave: List<StoredStroke>? = synchronized(repository.lock) {
                val buffered: MutableList<StoredStroke>? = repository.buffer.get(pageKey)
                if (buffered != null) {
                    val copy: List<StoredStroke> = buffered.toList()
                    repository.buffer.get(pageKey)?.clear()
                    copy
                } else {
                    null
                }
            }
            if (strokesToSave == null || strokesToSave.isEmpty()) {
                return
            }
            // The page key is "<bookId>_<page>", e.g. "42_3" gives book 42, page 3; a key
            // that does not parse throws, and the outer catch logs it.
            val parts = pageKey.split("_")
            val bookId = java.lang.Long.parseLong(parts[0])
            val pageNumber = Integer.parseInt(parts[1])
            val file = repository.fileFor(bookId, pageNumber)
            var existingStrokes: MutableList<StoredStroke>
            // An unreadable page file is deleted and the merge starts from an empty list
            // instead of failing the flush.
            if (file.exists()) {
                try {
                    existingStrokes = repository.readStrokes(file).toMutableList()
                } catch (e: Exception) {
                    Log.e(
                        "StorageRepository",
                        "Failed to load existing file $pageKey, file might be corrupted. Deleting and starting fresh.",
                        e,
                    )
                    if (file.delete()) {
                        Log.w("StorageRepository", "Deleted corrupted file: " + file.getAbsolutePath())
                    }
                    existingStrokes = ArrayList()
                }
            } else {
                existingStrokes = ArrayList()
            }
            // Each stroke replaces the existing stroke with the same strokeId, or is
            // appended if none matches, so flushing the same stroke twice leaves one copy.
            val strokeIterator = strokesToSave.iterator()
            while (strokeIterator.hasNext()) {
                val stroke = strokeIterator.next()
                var matchIndex = -1
                var index = 0
                val lastIndex = existingStrokes.size - 1
                while (index <= lastIndex) {
                    if (existingStrokes.get(index).strokeId == stroke.strokeId) {
                        matchIndex = index
                        break
                    }
                    ++index
                }
                if (matchIndex >= 0) {
                    existingStrokes.set(matchIndex, stroke)
                } else {
                    existingStrokes.add(stroke)
                }
            }
            try {
                repository.writeStrokes(file, existingStrokes)
                strokesToSave.size
                existingStrokes.size
            } catch (e: Exception) {
                // On a failed write the flushed strokes go back into the buffer,
                // recreating the list if it was removed, so a later flush can retry them.
                Log.e("StorageRepository", "Failed to save strokes to file $pageKey, re-adding to buffer", e)
                synchronized(repository.lock) {
                    val pending: MutableList<StoredStroke> = repository.buffer.getOrPut(pageKey) {
                        ArrayList()
                    }
                    pending.addAll(strokesToSave)
                }
                return
            }
            try {
                val uid = repository.currentId.value
                // Last-modified metadata is only touched for a positive uid; its failure
                // is ignored because the strokes are already written.
                if (uid > 0L) {
                    val ctx = repository.appContext
                    val fileStore = BookMetaManager.getInstance(ctx)
                    fileStore.touchLastModified(uid.toString(), bookId)
                }
            } catch (e: Exception) {
                // A failed metadata update does not affect the saved strokes
            }
        } catch (e: Exception) {
            Log.e("StorageRepository", "Error flushing buffer for $pageKey", e)
        }
    }

    /**
     * Book ids on disk: numeric folder names under `active/` (ACTIVE) or the `<id>` prefix of
     * `finished/<id>-<uuid>` (ARCHIVED).
     */
    fun listBooks(status: BookEntity.BookStatus): List<Long> {
        val root = rootDir() ?: return emptyList()
        return when (status) {
            BookEntity.BookStatus.ACTIVE ->
                File(root, "active").listFiles(PageFileFilter(0))
                    ?.mapNotNull { it.name.toLongOrNull() }.orEmpty()
            BookEntity.BookStatus.ARCHIVED ->
                File(root, "finished").listFiles(PageFileFilter(0))
                    ?.mapNotNull { it.name.substringBefore('-').toLongOrNull() }.orEmpty()
        }
    }

    /** Deletes the stroke and OCR files of one page. */
    suspend fun deletePage(storagePath: String, page: Int) {
        PageTask(this, storagePath, page, 0).run()
    }

    /** Called when a book stops being written; buffered strokes are written out. */
    suspend fun deactivate(storagePath: String) {
        flushAll()
    }

    /** Creates the page folder of the active book [bookId]; the page size is kept in the database. */
    suspend fun saveBook(bookId: Long, pageSizeName: String) {
        withContext(Dispatchers.IO) { rootDir()?.let { File(it, "active/$bookId/original").mkdirs() } }
    }

    /** Strokes of every page of the active book [bookId], by page id. */
    suspend fun loadBookPages(bookId: Long): List<List<StoredStroke>> = loadPagesFromPath("active/$bookId")

    /** Strokes of every page of the book stored at [storagePath], by page id. */
    suspend fun loadPagesFromPath(storagePath: String): List<List<StoredStroke>> = withContext(Dispatchers.IO) {
        @Suppress("UNCHECKED_CAST")
        val ids = (BookFileTask(this@StorageRepository, storagePath, 1).run() as List<Int>).sorted()
        ids.map { PageTask(this@StorageRepository, storagePath, it, 1).run() as List<StoredStroke> }
    }

    /** OCR text file of [page] in the book stored at [storagePath]. */
    private fun ocrFile(storagePath: String, page: Int): File? =
        rootDir()?.let { File(it, "$storagePath/ocr/$page.md") }

    /**
     * OCR result file of [page]; [uid] carries the book's storage path (`active/<bookId>` when
     * empty). With [create] its folder is made.
     */
    fun resultFile(bookId: Long, page: Int, uid: String, create: Boolean): File? {
        val file = ocrFile(uid.ifEmpty { "active/$bookId" }, page) ?: return null
        if (create) file.parentFile?.mkdirs()
        return file
    }

    /** The stroke file ([isStroke]) or the OCR file of a page; [fileName] is the storage path. */
    fun getFile(bookId: Long, page: Int, fileName: String, isStroke: Boolean = false): File? =
        if (isStroke) pageFile(fileName.ifEmpty { "active/$bookId" }, page)
        else resultFile(bookId, page, fileName, false)

    fun hasOcrText(storagePath: String?, page: Int): Boolean =
        storagePath != null && ocrFile(storagePath, page)?.exists() == true

    fun loadOcrText(storagePath: String?, page: Int): String? {
        if (storagePath == null) return null
        val file = ocrFile(storagePath, page) ?: return null
        return if (file.exists()) file.readText(Charsets.UTF_8) else null
    }

    fun saveOcrText(storagePath: String?, page: Int, text: String) {
        if (storagePath == null) return
        val file = ocrFile(storagePath, page) ?: return
        file.parentFile?.mkdirs()
        file.writeText(text, Charsets.UTF_8)
    }

    /** Saves the OCR markdown of a page; [uid] carries the storage path. */
    suspend fun saveOcrResult(bookId: Long, page: Int, uid: String, markdown: String) {
        withContext(Dispatchers.IO) {
            SaveOcrResultTask(this@StorageRepository, bookId, page, uid, markdown, null).invokeSuspend(Unit)
        }
    }

    suspend fun hasOcrResult(page: Int, storagePath: String?, notebookId: Long): Boolean =
        withContext(Dispatchers.IO) { hasOcrText(storagePath ?: "active/$notebookId", page) }
}
