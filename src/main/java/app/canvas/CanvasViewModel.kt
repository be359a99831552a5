/*
 * Holds the canvas screen state as StateFlows (strokes, page id, counts, zoom, pan, loading) and
 * turns pen strokes into Compose Paths for drawing. The underscored flows are written directly by
 * collaborators such as PageStrokeLoader, which fills _strokes and _strokeCount. The page
 * transform and brush settings are fixed in init, and buildStrokePath depends on both through
 * toPath. Init also starts a CoroutineTask in viewModelScope, so that work ends when the view
 * model is cleared.
 */
package app.canvas

import android.content.Context
import android.util.Log
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ble.CoroutineTask
import app.ble.ServiceLocator
import app.storage.StorageRepository
import cn.com.lorderex.yibijishi.canvas.model.PenStroke
import androidx.compose.runtime.MutableState
import cn.com.lorderex.yibijishi.notebook.model.PageSize2
import layout.FitMode
import layout.ViewTransform
import app.serializer.StrokeSerializer
import app.smoothing.SmoothingConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CanvasViewModel(
    val repository: StorageRepository,
    val context: Context,
    notebookSize: PageSize2,
    viewWidthPx: Int,
    viewHeightPx: Int
) : ViewModel() {
    @Volatile
    var loadCount: Int = 0

    val currentPageState = MutableStateFlow<Path?>(null)
    val currentPage: StateFlow<Path?> = currentPageState.asStateFlow()

    val pageSourceState = MutableStateFlow<PenStroke?>(null)

    val _strokes = MutableStateFlow<List<PenStroke>>(emptyList())
    val strokes: StateFlow<List<PenStroke>> = _strokes.asStateFlow()

    val _currentPageId = MutableStateFlow<Long>(0L)
    val currentPageId: StateFlow<Long> = _currentPageId.asStateFlow()

    val _pageCount = MutableStateFlow<Int>(0)
    val pageCount: StateFlow<Int> = _pageCount.asStateFlow()

    val _zoom = MutableStateFlow<Float>(1.0f)
    val zoom: StateFlow<Float> = _zoom.asStateFlow()

    val _panOffset = MutableStateFlow<Offset>(Offset.Zero)
    val panOffset: StateFlow<Offset> = _panOffset.asStateFlow()

    val _strokeCount = MutableStateFlow<Int>(0)
    val strokeCount: StateFlow<Int> = _strokeCount.asStateFlow()

    val _pageIndex = MutableStateFlow<Int>(0)
    val pageIndex: StateFlow<Int> = _pageIndex.asStateFlow()

    val _isLoading = MutableStateFlow<Boolean>(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * These getters return the mutable flows themselves, not the read-only views, so any holder
     * can write them.
     */
    val strokesState get() = _strokes
    val currentPageIdState get() = _currentPageId
    val pageCountState get() = _pageCount
    val strokeCountState get() = _strokeCount
    val pageIndexState get() = _pageIndex
    val zoomState get() = _zoom
    val panOffsetState get() = _panOffset

    /**
     * Maps notebook (world) coordinates to screen pixels for toPath; volatile so a replacement
     * made on another thread is seen by the next call.
     */
    @Volatile
    var pageTransform: ViewTransform
    val brushSettings: SmoothingConfig

    init {
        val fitMode = FitMode.FIT_WIDTH
        // Computed once from the notebook page size and the view's pixel size; it is not
        // recomputed if the view is resized.
        this.pageTransform = ServiceLocator.computePageLayout(
            context, notebookSize, viewWidthPx, viewHeightPx, 0, 96
        )
        // Starts from the default smoothing config and overrides three settings; used only when a
        // stroke has no stored outline.
        this.brushSettings = SmoothingConfig(SmoothingConfig.createDefault().apply {
            baseWindowSize = 5.5
            velocityInfluence = 0.8
            preserveCorners = false
        })
        viewModelScope.launch {
            CoroutineTask(1, null, 0, this@CanvasViewModel).invoke(this)
        }
    }

    /** Takes the pan and zoom of a gesture-driven canvas. */
    fun transformTo(offset: MutableState<Offset>, scale: MutableState<Float>) {
        // Copies the current values once; later changes to the MutableState objects are not
        // tracked.
        _panOffset.value = offset.value
        _zoom.value = scale.value
    }

    /**
     * Converts world points to screen space and joins them with quadratic curves through
     * midpoints. An empty list gives an empty Path, and a single point gives only a moveTo.
     */
    fun toPath(points: List<DoubleArray>): Path {
        val path = Path()
        if (points.isEmpty()) {
            return path
        }
        // Read once so every point of a stroke uses the same transform, even if pageTransform is
        // replaced during the loop.
        val tf = this.pageTransform
        val screen = points.map { p ->
            val sx = ((p[0] - tf.offsetX) * tf.scale).toFloat()
            val sy = ((p[1] - tf.offsetY) * tf.scale).toFloat()
            floatArrayOf(sx, sy)
        }
        if (screen.isNotEmpty()) {
            val first = screen[0]
            path.moveTo(first[0], first[1])
            if (screen.size > 1) {
                var i = 0
                val n = screen.size - 1
                while (i < n) {
                    val p1 = screen[i]
                    val p2 = screen[i+1]
                    // Each point is a control point, and each curve ends at the midpoint to the
                    // next point. For A, B, C this draws curves to mid(A,B) and mid(B,C).
                    path.quadraticTo(p1[0], p1[1], (p1[0] + p2[0]) / 2.0f, (p1[1] + p2[1]) / 2.0f)
                    i++
                }
                val last = screen[screen.size - 1]
                // The midpoints stop short of the final point, so a straight segment closes the
                // gap to it.
                path.lineTo(last[0], last[1])
            }
        }
        return path
    }

    /**
     * Prefers the stored outline and otherwise smooths the raw points. It returns null when
     * neither gives any points, or when an exception is thrown, which is logged.
     */
    fun buildStrokePath(stroke: PenStroke): Path? {
        try {
            val outline = stroke.outlinePoints
            if (outline != null && outline.isNotEmpty()) {
                // Only the first two values of each outline point, x and y, are used.
                val worldPoints = outline.map { p -> doubleArrayOf(p[0].toDouble(), p[1].toDouble()) }
                return toPath(worldPoints)
            }
            if (stroke.points.isNotEmpty()) {
                val outlineDage = StrokeSerializer.smooth(stroke.points, this.brushSettings)
                if (outlineDage.isNotEmpty()) {
                    return toPath(outlineDage)
                }
            }
        } catch (e: Exception) {
            Log.e("CanvasViewModel", "Error generating stroke path: " + e.message, e)
        }
        return null
    }
}
