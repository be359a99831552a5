/*
 * Copies a source notebook page by page into the stroke storage of a new editable document. invoke
 * first copies the optional cover and background images. For each source index it then reads
 * stored strokes, through PageTask when pageSource is set or from the source page file otherwise.
 * It decodes each stroke's gzip point blob with readPoints, shifts the points and outlines by the
 * offsets, and saves the result under the next free page number. Empty or unreadable pages are
 * skipped, progress is updated after every index, and the written count is returned with the image
 * paths.
 */
package app.editable

import android.util.Log
import app.storage.PageTask
import cn.com.lorderex.yibijishi.canvas.model.StoredStroke
import cn.com.lorderex.yibijishi.editable.model.EditableStroke
import app.geometry.Point3D
import app.util.ByteArrayUtil
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.io.File
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 逐页加载原笔记的笔画并写入可编辑笔记的 pageStore。
 */
internal class PageLoadCoroutine(
    private val outputDir: File,
    private val coverUrl: String?,
    private val bgUrl: String?,
    private val totalPages: Int,
    private val pageSource: String?,
    private val repository: EditableDocViewModel,
    private val sourceId: Long,
    private val docId: String,
    private val offsetX: Int,
    private val offsetY: Int,
) {
    suspend operator fun invoke(): Triple<Int, String?, String?> {
        val dao = repository.repository
        // The directory must exist before the image copies write into it.
        outputDir.mkdirs()
        val cover = coverUrl?.let { repository.copyImageToDir(it, outputDir, "cover") }
        val bg = bgUrl?.let { repository.copyImageToDir(it, outputDir, "bg") }

        // One counter spans the whole document, so stroke ids are unique across pages: pages with
        // 3 and then 2 strokes get ids 1–3 and 4–5.
        var idCounter = 1L
        // Serves both as the count of saved pages and as the destination index of the next saved
        // page.
        var pagesWritten = 0

        for (i in 0 until totalPages) {
            val rawPages: List<StoredStroke> = try {
                if (pageSource != null) {
                    withContext(Dispatchers.IO) {
                        PageTask(dao, pageSource, i, 1).run() as List<StoredStroke>
                    }
                } else {
                    withContext(Dispatchers.IO) {
                        // A missing page file yields an empty list, so that page is skipped
                        // instead of failing.
                        dao.fileFor(sourceId, i).takeIf { it.exists() }?.let { dao.readStrokes(it) } ?: emptyList()
                    }
                }
            } catch (e: Exception) {
                // A read error affects only this page, which is treated as empty while the loop
                // continues.
                Log.w("EditableDocViewModel", "Skip page $i: ${e.message}")
                emptyList()
            }

            // Only pages with strokes are saved, so numbering is compacted: if source pages 0 and
            // 2 have strokes, they are saved as pages 0 and 1.
            if (rawPages.isNotEmpty()) {
                val editableStrokes = rawPages.map { rs ->
                    val pts = if (rs.rawPointsCompressed != null)
                        readPoints(rs.rawPointsCompressed)
                    else emptyList()
                    // The array holds x, y and z for each point in turn, so 2 points need 6
                    // entries.
                    val floatPts = DoubleArray(pts.size * 3)
                    pts.forEachIndexed { idx, p ->
                        floatPts[idx * 3] = p.xCoord - offsetX
                        floatPts[idx * 3 + 1] = p.yCoord - offsetY
                        // Only x and y are shifted by the offsets; the third component is copied
                        // unchanged.
                        floatPts[idx * 3 + 2] = p.zCoord
                    }
                    EditableStroke.fromStoredData(
                        id = idCounter++,
                        outlinePoints = if (offsetX == 0 && offsetY == 0) rs.outlinePoints
                                        else rs.outlinePoints.map { floatArrayOf(it[0] - offsetX, it[1] - offsetY) },
                        rawFlat = floatPts,
                        color = 0xFF000000,
                        strokeSize = 16f,
                        thinning = 0.5f,
                        smoothing = 0.5f,
                        timestamp = rs.timestamp,
                    )
                }

                repository.pageStore.saveStrokes(docId, pagesWritten, editableStrokes)
                pagesWritten++
            }

            // Skipped pages still advance the progress: with totalPages 4, finishing i = 1 gives
            // 0.5.
            repository.progressState.value = (i + 1).toFloat() / totalPages
        }

        return Triple(pagesWritten, cover, bg)
    }

    /**
     * gzip 压缩的点数据：4 字节大端点数，随后每点 x、y、z 各 8 字节。
     */
    private fun readPoints(data: ByteArray): List<Point3D> {
        if (data.isEmpty()) return emptyList()
        try {
            return DataInputStream(GZIPInputStream(ByteArrayInputStream(data))).use { gis ->
                val lengthBytes = ByteArray(4)
                gis.readFully(lengthBytes)
                // The four bytes form a big-endian count: bytes 00 00 01 02 give 258 points.
                val length = ((lengthBytes[0].toInt() and 0xFF) shl 24) or
                        ((lengthBytes[1].toInt() and 0xFF) shl 16) or
                        ((lengthBytes[2].toInt() and 0xFF) shl 8) or
                        (lengthBytes[3].toInt() and 0xFF)

                val points = mutableListOf<Point3D>()
                val buf = ByteArray(8)
                // A negative count makes the range empty, so no points are read.
                for (j in 0 until length) {
                    gis.readFully(buf); val x = ByteArrayUtil.toDouble(buf)
                    gis.readFully(buf); val y = ByteArrayUtil.toDouble(buf)
                    gis.readFully(buf); val z = ByteArrayUtil.toDouble(buf)
                    points.add(Point3D(x, y, z))
                }
                points
            }
        } catch (e: Exception) {
            // Truncated or corrupt data, such as a stream that ends early and makes readFully
            // throw, discards any points already read and returns an empty list.
            android.util.Log.e("CompressionUtil", "Error decompressing points", e)
            return emptyList()
        }
    }
}
