/*
 * Builds a PDF from a note's saved strokes on the Default dispatcher. An optional cover page comes
 * first, then one page per entry in pages. Each page is sized from pageSize in millimetres,
 * painted with the shared background bitmap and then with its strokes, using the exporter's
 * drawing helpers. Strokes for each page are loaded on the IO dispatcher. Any exception is logged,
 * whatever stream and document are still open are closed, and false is returned; true means the
 * file was saved.
 */
package app.export

import android.graphics.BitmapFactory
import android.util.Log
import cn.com.lorderex.yibijishi.notebook.model.PageSize2
import app.storage.PageTask
import app.storage.StorageRepository
import app.storage.StrokeFileTask
import cn.com.lorderex.yibijishi.canvas.model.StoredStroke
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * widthPx and heightPx are the canvas size in pixels; they are scaled by pxToPt and passed with
 * every stroke to drawStoredStroke.
 */
internal class PdfExportTask(
    private val noteId: Long,
    private val pages: List<Int>,
    private val pageSize: PageSize2,
    private val widthPx: Int,
    private val heightPx: Int,
    private val backgroundPath: String?,
    private val coverPath: String?,
    private val title: String?,
    private val exporter: PdfExporter,
    private val outputFile: File
) {

    suspend fun run(): Boolean = withContext(kotlinx.coroutines.Dispatchers.Default) {
        // Declared outside the try so the catch block can close whatever was open when a failure
        // interrupted the export.
        var openDocument: PDDocument? = null
        var openStream: PDPageContentStream? = null
        try {
            // PDFBox on Android needs its resources initialised with a Context before a document
            // is built.
            PDFBoxResourceLoader.init(exporter.context)

            val document = PDDocument()
            openDocument = document

            // millimetres to PDF points
            val pageWidthPt = (pageSize.width / 25.4f) * 72f
            // 72 points per inch over 25.4 mm per inch, so a 210 by 297 mm page becomes about 595
            // by 842 points.
            val pageHeightPt = (pageSize.height / 25.4f) * 72f

            // canvas pixels to PDF points
            val pxToPt = 0.10629922f
            val scaledWidth = widthPx * pxToPt
            val scaledHeight = heightPx * pxToPt

            // Decoded once and reused on every page; a blank path, a null decode or a thrown
            // exception all leave it null, and pages then get no background.
            val background = backgroundPath?.let {
                if (it.isBlank()) null
                else {
                    try {
                        BitmapFactory.decodeFile(it)
                    } catch (e: Exception) {
                        Log.w("PdfExportService", "Failed to decode background: $e")
                        null
                    }
                }
            }

            // Any non-null coverPath adds a cover page at the front, even when the path is blank
            // or the image fails to decode; that page is then left empty.
            coverPath?.let { coverPathLocal ->
                val coverBitmap = if (coverPathLocal.isBlank()) null
                else {
                    try {
                        BitmapFactory.decodeFile(coverPathLocal)
                    } catch (e: Exception) {
                        Log.w("PdfExportService", "Failed to decode cover: $e")
                        null
                    }
                }

                val coverPage = PDPage(PDRectangle(pageWidthPt, pageHeightPt))
                document.addPage(coverPage)

                val coverContentStream = PDPageContentStream(document, coverPage)
                openStream = coverContentStream

                if (coverBitmap != null) {
                    exporter.drawBitmapOnPage(document, coverContentStream, coverBitmap, pageWidthPt, pageHeightPt)
                }

                coverContentStream.close()
            }

            // Pages are written in list order, and a repeated number yields a repeated page.
            for (pageNum in pages) {
                // With a title, strokes come from running PageTask; otherwise StrokeFileTask
                // itself is passed as the block to withContext. Either result is cast to
                // List<StoredStroke>, so any other type throws and the export returns false.
                val strokes = if (title != null) {
                    withContext(kotlinx.coroutines.Dispatchers.IO) {
                        @Suppress("UNCHECKED_CAST")
                        PageTask(exporter.repository as StorageRepository, title, pageNum, 1).run() as List<StoredStroke>
                    }
                } else {
                    @Suppress("UNCHECKED_CAST")
                    withContext(
                        kotlinx.coroutines.Dispatchers.IO,
                        StrokeFileTask(exporter.repository as StorageRepository, noteId, pageNum, null, 1) as suspend CoroutineScope.() -> Any?
                    ) as List<StoredStroke>
                }

                val page = PDPage(PDRectangle(pageWidthPt, pageHeightPt))
                document.addPage(page)

                val contentStream = PDPageContentStream(document, page)
                openStream = contentStream

                // The background is drawn before the strokes, so the stroke operations follow it
                // in the content stream.
                if (background != null) {
                    exporter.drawBitmapOnPage(document, contentStream, background, pageWidthPt, pageHeightPt)
                }

                for (stroke in strokes) {
                    exporter.drawStoredStroke(contentStream, stroke, pxToPt, scaledWidth, scaledHeight, pageHeightPt)
                }

                // Each page's stream is closed before the next page is started or the document
                // saved; openStream still points at it afterwards.
                contentStream.close()
            }

            // Saving happens only after every page is built, so an error on any page skips it and
            // returns false.
            document.save(outputFile)
            document.close()

            true
        } catch (e: Exception) {
            Log.e("PdfExportService", "Error exporting PDF", e)
            runCatching { openStream?.close() }
            runCatching { openDocument?.close() }
            false
        }
    }
}
