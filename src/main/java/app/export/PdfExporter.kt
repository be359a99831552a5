/*
 * Turns stroke pages into PDF files, drawing each stroke outline as a filled, smoothed vector
 * path. An instance is built around one dependency: the context-only constructor stores
 * AppSettings, which serves the editable-document exports, and the two-argument constructor stores
 * StorageRepository, which serves the book export. Each export method casts the repository field
 * to the type it needs, so it must be called on an instance of the matching kind. Data flows from
 * a repository load, to a writer that adds one PDF page per stroke list on the IO dispatcher, to
 * the per-stroke path drawing, and finally to a file save. The companion keeps one lazily created
 * instance of each kind.
 */
package app.export

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import app.editable.repo.AppSettings
import app.storage.StorageRepository
import app.template.PageTemplate
import cn.com.lorderex.yibijishi.canvas.model.StoredStroke
import cn.com.lorderex.yibijishi.editable.model.EditableStroke
import cn.com.lorderex.yibijishi.notebook.model.PageSize
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Exports pages to PDF using PDFBox (Android port).
 *
 * Strokes are written as filled PDF paths.
 */
class PdfExporter {

    internal val context: Context
    /**
     * Holds AppSettings or StorageRepository, depending on which constructor ran; typed Any so
     * both fit in one field.
     */
    internal val repository: Any

    constructor(context: Context, storage: StorageRepository) {
        this.context = context
        repository = storage
    }

    constructor(context: Context) {
        this.context = context
        repository = AppSettings.getInstance(context)
    }

    // ── Public API ─────────────────────────────────────────────────────────

    /**
     * Export [pageCount] pages of an editable document to [file].
     */
    suspend fun exportDocToPdf(
        pager: String,
        pageCount: Int,
        file: File,
        pageSize: PageSize,
        username: String,
        watermark: String?
    ): Boolean {
        // Pages load one after another for indexes 0 until pageCount, so a pageCount of 0 or less
        // loads nothing.
        val pages = withContext(Dispatchers.IO) {
            (0 until pageCount).map { index ->
                (repository as AppSettings).loadEditPage(pager, index)
            }
        }
        // The writer returns true once the file is saved; any exception it raises reaches the
        // caller rather than becoming false.
        return writeEditablePdf(pageSize, username, watermark, pages, file)
    }

    /**
     * Export the pages of a stored book to [file].
     * Pages are read from [storagePath] when given, otherwise by [bookId].
     */
    suspend fun exportBookToPdf(
        bookId: Long,
        file: File,
        template: PageTemplate,
        pageWidth: Int,
        pageHeight: Int,
        title: String,
        author: String,
        storagePath: String?
    ): Boolean {
        val storage = repository as StorageRepository
        // A non-null storagePath takes precedence, and bookId is then used only in the log
        // message.
        val pages = if (storagePath == null) {
            storage.loadBookPages(bookId)
        } else {
            storage.loadPagesFromPath(storagePath)
        }
        // An empty result returns false before any PDF is created, so no file is written.
        if (pages.isEmpty()) {
            Log.w("PdfExportService", "No pages found for book=$bookId storagePath=$storagePath")
            return false
        }
        return writeBookPdf(pages, template, pageWidth, pageHeight, title, author, file)
    }

    /**
     * Export a single page of an editable document to [file].
     */
    suspend fun exportPageToPdf(
        pager: String,
        pageIndex: Int,
        file: File,
        pageSize: PageSize,
        username: String
    ): Boolean {
        val strokes = withContext(Dispatchers.IO) {
            (repository as AppSettings).loadEditPage(pager, pageIndex)
        }
        // The single page is wrapped in a list so the multi-page writer can be reused; this path
        // never sets a watermark.
        return writeEditablePdf(pageSize, username, null, listOf(strokes), file)
    }

    // ── PDF building ───────────────────────────────────────────────────────

    private suspend fun writeEditablePdf(
        pageSize: PageSize,
        username: String,
        watermark: String?,
        pages: List<List<EditableStroke>>,
        file: File
    ): Boolean = withContext(Dispatchers.IO) {
        // The page size is converted from millimetres to points; for example, 210 mm × (72 / 25.4)
        // ≈ 595.3 points.
        val width = pageSize.widthMm * POINTS_PER_MM
        val height = pageSize.heightMm * POINTS_PER_MM
        // use closes the document even if drawing or saving throws, so true is reached only after
        // a successful save.
        PDDocument().use { document ->
            document.documentInformation.author = username
            if (watermark != null) {
                // The watermark is stored only as the document's subject metadata and is not drawn
                // on the pages.
                document.documentInformation.subject = watermark
            }
            for (strokes in pages) {
                val page = PDPage(PDRectangle(width, height))
                document.addPage(page)
                // Each page gets its own content stream, which is closed before the next page is
                // added.
                PDPageContentStream(document, page).use { stream ->
                    for (stroke in strokes) {
                        drawStroke(stream, stroke, height)
                    }
                }
            }
            document.save(file)
        }
        true
    }

    /**
     * Unlike the editable path, the page width and height are used directly as point sizes, while
     * stroke coordinates are still multiplied by STROKE_SCALE.
     */
    private suspend fun writeBookPdf(
        pages: List<List<StoredStroke>>,
        template: PageTemplate,
        pageWidth: Int,
        pageHeight: Int,
        title: String,
        author: String,
        file: File
    ): Boolean = withContext(Dispatchers.IO) {
        val width = pageWidth.toFloat()
        val height = pageHeight.toFloat()
        PDDocument().use { document ->
            document.documentInformation.title = title
            document.documentInformation.author = author
            for (strokes in pages) {
                val page = PDPage(PDRectangle(width, height))
                document.addPage(page)
                PDPageContentStream(document, page).use { stream ->
                    template.renderBackground(pageWidth, pageHeight)?.let {
                        drawBitmapOnPage(document, stream, it, width, height)
                    }
                    for (stroke in strokes) {
                        drawStoredStroke(stream, stroke, STROKE_SCALE, 0f, 0f, height)
                    }
                }
            }
            document.save(file)
        }
        true
    }

    private fun drawBitmap(
        document: PDDocument,
        stream: PDPageContentStream,
        bitmap: Bitmap,
        width: Float,
        height: Float
    ) {
        try {
            stream.drawImage(LosslessFactory.createFromImage(document, bitmap), 0f, 0f, width, height)
        } catch (e: Exception) {
            Log.w("EditablePdfExporter", "Failed to draw bitmap: $e")
        }
    }

    internal fun drawBitmapOnPage(
        document: PDDocument,
        stream: PDPageContentStream,
        bitmap: Bitmap,
        width: Float,
        height: Float
    ) {
        try {
            // The image is stretched over the whole page from the bottom-left origin; if it fails,
            // the failure is logged and the strokes are still drawn.
            stream.drawImage(LosslessFactory.createFromImage(document, bitmap), 0f, 0f, width, height)
        } catch (e: Exception) {
            Log.w("PdfExportService", "Failed to draw bitmap on PDF page: $e")
        }
    }

    /**
     * Fills the stroke outline (flat x/y pairs) as a smoothed path; y is flipped
     * against [pageHeight] because PDF coordinates start at the bottom.
     */
    private fun drawStroke(stream: PDPageContentStream, stroke: EditableStroke, pageHeight: Float) {
        val outline = stroke.outlineFlat
        val size = outline.size
        // An outline needs at least one x/y pair; with exactly one pair, the path is only a
        // moveTo, so nothing visible is filled.
        if (size < 2) return
        val color = stroke.color
        // The colour is a packed Long whose low 24 bits are RGB, and any alpha is ignored; for
        // example, 0xFF3366CC gives red 0x33/255 = 0.2, green 0.4 and blue 0.8.
        val red = (color shr 16 and 0xFFL) / 255f
        val green = (color shr 8 and 0xFFL) / 255f
        val blue = (color and 0xFFL) / 255f
        // An exception is logged and only this stroke is skipped; the remaining strokes on the
        // page are still drawn.
        try {
            stream.setNonStrokingColor(red, green, blue)
            var i = 0
            stream.moveTo(outline[0] * STROKE_SCALE, pageHeight - outline[1] * STROKE_SCALE)
            if (size > 2) {
                // Each step adds a Bézier curve whose control point is the current outline point
                // and whose end is the midpoint to the next point. Ending on midpoints rounds off
                // the corners of the polygon.
                while (i < size - 2) {
                    val x = outline[i] * STROKE_SCALE
                    val y = pageHeight - outline[i + 1] * STROKE_SCALE
                    val nextX = outline[i + 2] * STROKE_SCALE
                    val nextY = pageHeight - outline[i + 3] * STROKE_SCALE
                    stream.curveTo1(x, y, (nextX + x) / 2f, (nextY + y) / 2f)
                    i += 2
                }
                // The curves stop at midpoints, so a final straight line reaches the true last
                // point before the path is closed.
                stream.lineTo(outline[size - 2] * STROKE_SCALE, pageHeight - outline[size - 1] * STROKE_SCALE)
            }
            stream.closePath()
            stream.fill()
        } catch (e: Exception) {
            Log.e("EditablePdfExporter", "drawStroke error", e)
        }
    }

    /**
     * Fills the outline of a stored stroke after scaling, offsetting and flipping
     * its points into PDF page coordinates.
     */
    internal fun drawStoredStroke(
        stream: PDPageContentStream,
        stroke: StoredStroke,
        scale: Float,
        offsetX: Float,
        offsetY: Float,
        pageHeight: Float
    ) {
        if (stroke.outlinePoints.isEmpty()) return
        val points = stroke.outlinePoints.map {
            // Each point is scaled, then offset, then flipped. For example, with scale 0.1063,
            // zero offsets and height 842, the point (1000, 2000) becomes x = 106.3 and y = 842 −
            // 212.6 = 629.4.
            floatArrayOf(it[0] * scale - offsetX, pageHeight - (it[1] * scale - offsetY))
        }
        if (points.isEmpty()) return
        try {
            val first = points[0]
            stream.moveTo(first[0], first[1])
            if (points.size > 1) {
                // This uses the same midpoint smoothing as drawStroke, applied to point arrays
                // instead of a flat outline.
                for (i in 0 until points.size - 1) {
                    val point = points[i]
                    val next = points[i + 1]
                    stream.curveTo1(
                        point[0],
                        point[1],
                        (next[0] + point[0]) / 2f,
                        (next[1] + point[1]) / 2f
                    )
                }
                val last = points[points.size - 1]
                stream.lineTo(last[0], last[1])
            }
            stream.closePath()
            stream.fill()
        } catch (e: Exception) {
            Log.e("PdfExportService", "Error drawing stroke vector path", e)
        }
    }

    companion object {
        // Scale from stroke outline coordinates to PDF points.
        private const val STROKE_SCALE = 0.10629922f
        /**
         * There are 72 points per inch and 25.4 mm per inch, so one millimetre is about 2.835
         * points.
         */
        private const val POINTS_PER_MM = 72f / 25.4f

        @Volatile
        private var editableInstance: PdfExporter? = null

        @Volatile
        private var serviceInstance: PdfExporter? = null

        /**
         * This returns the AppSettings-backed instance used by exportDocToPdf and exportPageToPdf.
         * It keeps only the application context, and the first call's context is the one cached.
         */
        fun getInstance(context: Context): PdfExporter =
            editableInstance ?: synchronized(this) {
                editableInstance
                    ?: PdfExporter(context.applicationContext)
                        .also { editableInstance = it }
            }

        /**
         * This returns the StorageRepository-backed instance used by exportBookToPdf. Contexts
         * passed after the first creation are ignored.
         */
        fun getServiceInstance(context: Context): PdfExporter =
            serviceInstance ?: synchronized(this) {
                serviceInstance
                    ?: PdfExporter(
                        context.applicationContext,
                        StorageRepository.getInstance(context.applicationContext)
                    ).also { serviceInstance = it }
            }
    }
}
