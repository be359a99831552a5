/*
 * Turns a stream of pen events into stored strokes. Coordinates for the current book and page
 * become Point3D values with log-scaled force and collect in one in-progress PenStroke, which is
 * smoothed again on each added point for a live preview through strokeUpdateListener. On pen-up
 * the stroke is smoothed, saved through StorageRepository and handed to strokeCompleteListener. A
 * stroke that reaches 1024 points is closed and continued as a new stroke seeded with its last
 * three points. Command responses 65, 66 and 67 track offline-transfer byte counts, which are only
 * logged.
 */
package app.stroke

import android.util.Log
import app.ble.parser.StrokeHandler
import app.geometry.Point3D
import app.serializer.StrokeSerializer
import app.smoothing.SmoothingConfig
import app.storage.StorageRepository
import app.util.ByteArrayUtil
import cn.com.lorderex.yibijishi.canvas.model.PenStroke
import cn.com.lorderex.yibijishi.canvas.model.StoredStroke
import cn.com.lorderex.yibijishi.sdk.model.CoordinateType
import cn.com.lorderex.yibijishi.sdk.model.PenEvent
import kotlin.math.ln

/**
 * Stroke lifecycle engine: receive → smooth → split long strokes → save → callback.
 *
 * Log-scale force (48-level).
 */
class StrokeProcessor(private val storageRepository: StorageRepository) {

        /**
         * Receives the in-progress stroke with smoothed outlinePoints, or null after a stroke
         * finishes or the page changes, which tells the preview to clear.
         */
        var strokeUpdateListener: StrokeHandler? = null

        /**
         * Receives the finished copy with its smoothed outline; it is called even when smoothing
         * yields nothing and the stroke is therefore not saved.
         */
        var strokeCompleteListener: StrokeHandler? = null

        /**
         * One config serves both the live preview and the saved outline, so both use the same
         * smoothing settings.
         */
        private val smoothingConfig = SmoothingConfig(SmoothingConfig.createDefault().apply {
                baseWindowSize = 5.5; velocityInfluence = 0.8; preserveCorners = false
        })

        // Current state
        private var currentBookId = 0L
        /**
         * Coordinates are kept only when their bookId and pageId match these; before any Page
         * event both are 0, so only coordinates reporting book 0 and page 0 are kept.
         */
        private var currentPageId = 0
        /**
         * Null between strokes; at most one stroke is in progress at a time.
         */
        private var currentStroke: PenStroke? = null

        /**
         * Dispatches by event type and changes the stroke and transfer fields as it goes; it is
         * suspend because finishing a stroke writes to storage.
         */
        suspend fun onPenEvent(event: PenEvent) {
                when (event) {
                        is PenEvent.Page -> onPageEvent(event)
                        is PenEvent.Down -> {
                                // Only logged; the stroke itself starts on a DOWN coordinate.
                                Log.d(TAG, "Pen down: seq=${event.seq}")
                        }
                        is PenEvent.Coordinate -> {
                                if (event.bookId == currentBookId && event.pageId == currentPageId) {
                                        // Force is clamped to 0..48 and mapped as ln(f+1)/ln(49):
                                        // f=0 gives 0, f=6 gives ln 7 / ln 49 = 0.5, and f=48
                                        // gives 1.0, so low forces spread over more of the range.
                                        val rawForce = ln(event.force.coerceIn(0, 48).toDouble() + 1.0) / logForceNorm
                                        val point = Point3D(event.x.toDouble(), event.y.toDouble(), rawForce.coerceIn(0.0, 1.0))

                                        when (event.type) {
                                                // A DOWN coordinate starts a fresh stroke that
                                                // replaces whatever currentStroke held.
                                                CoordinateType.DOWN -> {
                                                        // Only positive book ids are recorded as visited
                                                        // pages.
                                                        if (event.bookId > 0L) {
                                                                storageRepository.recordPage(event.pageId, event.bookId)
                                                        }
                                                        // The id shifts the timestamp left by 10 bits and
                                                        // fills the low 10 bits from nanoTime; for example,
                                                        // timestamp 1000 gives 1024000 plus 0..1023, so
                                                        // strokes with equal timestamps can still get
                                                        // different ids.
                                                        currentStroke = PenStroke(
                                                                strokeId = (event.timestamp shl 10) or (System.nanoTime() and 0x3FF),
                                                                bookId = event.bookId, pageId = event.pageId,
                                                                points = mutableListOf(point),
                                                                isComplete = false
                                                        )
                                                        notifyStrokeUpdate(currentStroke!!)
                                                }
                                                CoordinateType.MOVE -> {
                                                        // A MOVE without a stroke starts one exactly as DOWN
                                                        // does, and the return keeps this point from being
                                                        // added a second time below.
                                                        if (currentStroke == null) {
                                                                if (event.bookId > 0L) {
                                                                        storageRepository.recordPage(event.pageId, event.bookId)
                                                                }
                                                                currentStroke = PenStroke(
                                                                        strokeId = (event.timestamp shl 10) or (System.nanoTime() and 0x3FF),
                                                                        bookId = event.bookId, pageId = event.pageId,
                                                                        points = mutableListOf(point),
                                                                        isComplete = false
                                                                )
                                                                notifyStrokeUpdate(currentStroke!!)
                                                                return
                                                        }
                                                        val s = currentStroke ?: return
                                                        s.points.add(point)
                                                        notifyStrokeUpdate(s)
                                                        // At 1024 points the stroke is split, and
                                                        // continueStroke saves this part before going on.
                                                        if (s.points.size >= 1024) {
                                                                continueStroke(s, event.timestamp)
                                                        }
                                                }
                                                // UP adds the last point and finishes; with no
                                                // stroke in progress it is ignored.
                                                CoordinateType.UP -> {
                                                        val s = currentStroke ?: return
                                                        s.points.add(point)
                                                        finishStroke()
                                                }
                                                else -> {}
                                        }
                                }
                        }
                        is PenEvent.Up -> {
                                // Also finishes the stroke; if an UP coordinate already did,
                                // currentStroke is null and finishStroke returns at once.
                                finishStroke()
                                Log.d(TAG, "Pen up, total points: ${event.total}")
                        }
                        is PenEvent.CmdResponse -> {
                                when (event.cmd) {
                                        // Offline transfer start
                                        65 -> {
                                                // Only reason 0 with at least four data bytes opens
                                                // a transfer; anything else is logged as a failed
                                                // start.
                                                if (event.reason == 0 && event.data.size >= 4) {
                                                        val data = event.data
                                                        // Little-endian 32-bit total size
                                                        val total = if (data.size < 4) {
                                                                0
                                                        } else {
                                                                (data[0].toInt() and 0xFF) or ((data[1].toInt() and 0xFF) shl 8) or
                                                                        ((data[2].toInt() and 0xFF) shl 16) or ((data[3].toInt() and 0xFF) shl 24)
                                                        }
                                                        offlineTotal = total
                                                        offlineReceived = 0
                                                        offlineActive = true
                                                        Log.i(TAG, "Offline transfer started: $total bytes")
                                                } else {
                                                        Log.w(TAG, "Offline transfer start failed: reason=${event.reason}")
                                                }
                                        }
                                        // Offline transfer data chunk
                                        66 -> {
                                                // Requiring offlineTotal > 0 keeps the percentage
                                                // below from dividing by zero.
                                                if (offlineActive && offlineTotal > 0) {
                                                        val received = offlineReceived + event.data.size
                                                        offlineReceived = received
                                                        // Capped at 99 so progress does not show 100 before
                                                        // command 67; 5000 of 10000 bytes logs 50.
                                                        val pct = (received * 100 / offlineTotal).coerceIn(0, 99)
                                                        Log.d(TAG, "Offline transfer: $pct% ($offlineReceived/$offlineTotal)")
                                                }
                                        }
                                        // Offline transfer end
                                        67 -> {
                                                // Counters are reset only if a transfer had been
                                                // started.
                                                if (offlineActive) {
                                                        Log.i(TAG, "Offline transfer complete: reason=${event.reason}")
                                                        offlineActive = false
                                                        offlineTotal = 0
                                                        offlineReceived = 0
                                                }
                                        }
                                }
                        }
                        else -> {}
                }
        }

        private suspend fun onPageEvent(event: PenEvent.Page) {
                // The unfinished stroke is saved first, while it still carries the old page's ids.
                if (currentStroke != null && !currentStroke!!.isComplete) {
                        finishStroke()
                }
                // Storage is told of the change before the new ids are stored.
                storageRepository.onPageChanged()
                currentBookId = event.bookId
                currentPageId = event.pageId
                currentStroke = null
                // Null clears any live preview of the old page.
                strokeUpdateListener?.invoke(null)
                Log.i(TAG, "New page: bookId=${event.bookId}, pageId=${event.pageId}")
        }

        /**
         * Fire live stroke update with the smoothed points.
         */
        private fun notifyStrokeUpdate(stroke: PenStroke) {
                // With no listener, smoothing is skipped entirely.
                if (strokeUpdateListener == null) {
                        return
                }
                // An interval of 1 lets every point through; a larger value would refresh the
                // preview only on every nth point.
                val interval = 1
                if (stroke.points.size % interval != 0) {
                        return
                }
                // Smoothing gets a new list holding the points, while finishStroke passes the
                // stroke's own list.
                val smoothedPoints = StrokeSerializer.smooth(ArrayList(stroke.points), smoothingConfig)
                if (smoothedPoints.isNotEmpty()) {
                        // Only x and y are kept for the outline; force is dropped.
                        val smoothed = smoothedPoints.map { pt -> floatArrayOf(pt[0].toFloat(), pt[1].toFloat()) }
                        // The listener gets a copy carrying the outline; the object in
                        // currentStroke is not given these outlinePoints.
                        strokeUpdateListener?.invoke(stroke.copy(outlinePoints = smoothed))
                } else {
                        // With no smoothed result the raw stroke is sent as it is.
                        strokeUpdateListener?.invoke(stroke)
                }
        }

        private suspend fun continueStroke(s: PenStroke, timestamp: Long) {
                // The last three points are taken before finishStroke clears currentStroke, so the
                // next part starts where this one ended; the new part therefore splits again after
                // 1021 more points.
                val carryOver = s.points.takeLast(3).toMutableList()
                finishStroke()
                // The new part keeps the book and page and takes its id from the event that
                // triggered the split.
                currentStroke = PenStroke(
                        strokeId = (timestamp shl 10) or (System.nanoTime() and 0x3FF),
                        bookId = s.bookId, pageId = s.pageId,
                        points = carryOver,
                        isComplete = false
                )
                notifyStrokeUpdate(currentStroke!!)
        }

        private suspend fun finishStroke() {
                val stroke = currentStroke ?: return
                // The stroke is marked complete before smoothing and saving.
                stroke.isComplete = true
                val smoothedPoints = StrokeSerializer.smooth(stroke.points, smoothingConfig)
                val smoothed = if (smoothedPoints.isNotEmpty()) {
                        smoothedPoints.map { pt -> floatArrayOf(pt[0].toFloat(), pt[1].toFloat()) }
                } else {
                        emptyList<FloatArray>()
                }
                // Saving happens before the callback, and a failed save is only logged, so the
                // callback still runs.
                saveStroke(stroke, smoothed)
                val completed = stroke.copy(outlinePoints = smoothed)
                strokeCompleteListener?.invoke(completed)
                // Cleared only after the listener has the completed copy.
                currentStroke = null
                strokeUpdateListener?.invoke(null)
                Log.i(TAG, "Stroke complete: id=${stroke.strokeId}, rawPts=${stroke.points.size}")
        }

        private suspend fun saveStroke(stroke: PenStroke, smoothed: List<FloatArray>) {
                // A stroke with no smoothed outline is not stored at all.
                if (smoothed.isEmpty()) return
                try {
                        val stored = StoredStroke(
                                strokeId = stroke.strokeId,
                                bookId = stroke.bookId,
                                pageId = stroke.pageId,
                                outlinePoints = smoothed,
                                rawPointsCompressed = ByteArrayUtil.encodePoints(stroke.points),
                                isComplete = true,
                                timestamp = System.currentTimeMillis()
                        )
                        storageRepository.saveStroke(stored)
                } catch (e: Exception) {
                        Log.e(TAG, "Save failed: ${e.message}")
                }
        }

        companion object {
                private const val TAG = "StrokeProcessor"
                // Log-scale normalization: ln(49) so force=48 -> 1.0
                private val logForceNorm = ln(49.0)
        }

        // Offline data transfer state
        private var offlineActive = false
        /**
         * Byte total taken from command 65; while it is 0, chunk progress is not computed.
         */
        private var offlineTotal = 0
        private var offlineReceived = 0

}
