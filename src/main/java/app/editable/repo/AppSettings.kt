package app.editable.repo

import android.content.Context
import android.util.Log
import app.pen.StrokeSerializer
import cn.com.lorderex.yibijishi.editable.model.EditableStroke
import java.io.File
import java.io.FileOutputStream

/**
 * Page stroke-file store of the editable documents: page `n` (0-based) of a document lives in
 * `<root>/<uuid>/pages/<n>.edt`, with `root` = `filesDir/editable`.
 */
class AppSettings private constructor(context: Context) {

    private val appContext = context.applicationContext

    /** Root folder of all editable documents. */
    val root: File = File(appContext.filesDir, "editable")

    /** The page file; [isFlat] true (writing) creates its folder. */
    fun strokeFile(docUuid: String, page: Int, isFlat: Boolean): File {
        val dir = File(root, "$docUuid/pages")
        if (isFlat) dir.mkdirs()
        return File(dir, "$page.edt")
    }

    /** Strokes of one page; a missing or unreadable file gives an empty list. */
    fun loadEditPage(docUuid: String, page: Int): List<EditableStroke> {
        val file = strokeFile(docUuid, page, isFlat = false)
        if (file.exists()) {
            try {
                file.inputStream().use { return StrokeSerializer.read(it) }
            } catch (e: Exception) {
                Log.e(TAG, "loadStrokes error doc=$docUuid page=$page", e)
            }
        }
        return emptyList()
    }

    /** Writes a page through a sibling ".tmp" file, replaced only once it is complete. */
    fun saveStrokes(docUuid: String, page: Int, strokes: List<EditableStroke>) {
        val destFile = strokeFile(docUuid, page, isFlat = true)
        val tmpFile = File(destFile.parent, "${destFile.name}.tmp")
        try {
            FileOutputStream(tmpFile).use { StrokeSerializer.write(strokes, it) }
            if (!tmpFile.renameTo(destFile)) {
                destFile.delete()
                tmpFile.renameTo(destFile)
            }
            Log.d(TAG, "Saved ${strokes.size} strokes -> ${destFile.path}")
        } catch (e: Exception) {
            tmpFile.delete()
            Log.e(TAG, "saveStrokes error doc=$docUuid page=$page", e)
            throw e
        }
    }

    /** Deletes page [page] of a document of [pageCount] pages and moves the later pages down. */
    fun deletePage(docUuid: String, page: Int, pageCount: Int) {
        val pagesDir = File(root, "$docUuid/pages")
        val pageFile = File(pagesDir, "$page.edt")
        if (pageFile.exists()) {
            pageFile.delete()
        }
        // 后面的页面文件依次前移一个编号
        for (i in page + 1 until pageCount) {
            val current = File(pagesDir, "$i.edt")
            val previous = File(pagesDir, "${i - 1}.edt")
            if (current.exists()) {
                current.renameTo(previous)
            }
        }
        Log.d(TAG, "Deleted page=$page of doc=$docUuid, renumbered ${pageCount - page - 1} pages")
    }

    /** Stores the page count of a document in its row. */
    suspend fun setPageCount(docUuid: String, count: Int) {
        EditableDocRepository.getInstance(appContext).dao.updatePageCount(docUuid, count, System.currentTimeMillis())
    }

    companion object {
        private const val TAG = "EditableStrokeRepo"

        @Volatile
        private var instance: AppSettings? = null

        fun getInstance(context: Context): AppSettings =
            instance ?: synchronized(this) {
                instance ?: AppSettings(context).also { instance = it }
            }
    }
}
