package app.editable

import android.content.Context
import android.util.Log
import androidx.compose.ui.geometry.Rect
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ble.ServiceLocator
import app.ble.CoroutineTask
import app.ble.MultiActionSuspendLambda
import app.support.CoroutineScopeHolder
import cn.com.lorderex.yibijishi.editable.model.EditableStroke
import cn.com.lorderex.yibijishi.notebook.model.PageSize2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.min
import layout.FitMode
import layout.ViewTransform

class EditableCanvasViewModel(private val context: Context) : ViewModel() {

    val settings = AppSettings.getInstance(context)
    @Volatile var viewTransform: ViewTransform = ServiceLocator.computePageLayout(context, PageSize2.A5,0,0,0)

    @Volatile var revision: Int = 0

    var index: Int = 0

    val pageCache = CoroutineScopeHolder(3)

    var storageKey: String = ""

    val strokesFlow = MutableStateFlow<List<EditableStroke>>(emptyList())
    val strokesFlowPublic: StateFlow<List<EditableStroke>> = strokesFlow.asStateFlow()

    private val modeFlow = MutableStateFlow(CanvasMode.VIEW)
    val modeStateFlow: StateFlow<CanvasMode> = modeFlow.asStateFlow()

    private val busyFlow = MutableStateFlow(false)
    val busyStateFlow: StateFlow<Boolean> = busyFlow.asStateFlow()

    private val selectionFlow = MutableStateFlow<Set<Long>>(emptySet())
    val selectionStateFlow: StateFlow<Set<Long>> = selectionFlow.asStateFlow()

    // Границы выделения (в физических координатах) [minX, minY, maxX, maxY]
    private val selectionBoundsFlow = MutableStateFlow<FloatArray?>(null)
    val selectionBoundsStateFlow: StateFlow<FloatArray?> = selectionBoundsFlow.asStateFlow()

    private val pendingFlow = MutableStateFlow<Set<Long>?>(null)
    val pendingStateFlow: StateFlow<Set<Long>?> = pendingFlow.asStateFlow()

    val renderRequestFlow = MutableStateFlow<FloatArray?>(null)

    private val cameraFlow = MutableStateFlow(TransformParams())
    val camera: StateFlow<TransformParams> = cameraFlow.asStateFlow()

    private val undoStack = ArrayDeque<List<EditableStroke>>()
    private val redoStack = ArrayDeque<List<EditableStroke>>()

    private val canUndoFlow = MutableStateFlow(false)
    val canUndo: StateFlow<Boolean> = canUndoFlow.asStateFlow()

    private val canRedoFlow = MutableStateFlow(false)
    val canRedo: StateFlow<Boolean> = canRedoFlow.asStateFlow()

    init {
        // Debounced 32 ms so a burst collapses to its last value; arrays are compared by content,
        // so repeated identical bounds or repeated nulls are dropped.
        renderRequestFlow
            .debounce(32)
            .distinctUntilChanged { old, new -> old.contentEquals(new) }
            .onEach(CoroutineTask(this, null, 2))
            .flowOn(Dispatchers.Default)
            .launchIn(viewModelScope)
    }

    // =========================================================================
    // Выделение
    // =========================================================================

    fun clearSelection() {
        pendingFlow.value = null
        selectionFlow.value = emptySet()
        renderRequestFlow.value = null
        selectionBoundsFlow.value = null
    }

    fun updateSelectionBounds() {
        val selected = selectionFlow.value
        if (selected.isEmpty()) {
            selectionBoundsFlow.value = null
            return
        }

        // Ids with no matching stroke are skipped; if none match, minX keeps its start value and
        // null bounds are published below.
        val strokes = strokesFlow.value.filter { it.id in selected }
        var minX = Float.MAX_VALUE
        var minY = Float.MAX_VALUE
        // Negative MAX_VALUE, because Float.MIN_VALUE is the smallest positive float and would
        // break the max comparisons for negative coordinates.
        var maxX = -Float.MAX_VALUE
        var maxY = -Float.MAX_VALUE

        for (stroke in strokes) {
            val b = stroke.bounds
            if (b[0] < minX) minX = b[0]
            if (b[1] < minY) minY = b[1]
            if (b[2] > maxX) maxX = b[2]
            if (b[3] > maxY) maxY = b[3]
        }

        if (minX == Float.MAX_VALUE) {
            selectionBoundsFlow.value = null
            return
        }

        selectionBoundsFlow.value = floatArrayOf(minX, minY, maxX, maxY)

        // The camera is centred on the selection, e.g. bounds [10, 20, 30, 60] give (20, 40);
        // other parameters take their defaults.
        cameraFlow.value = TransformParams(
            x = (minX + maxX) / 2f,
            y = (minY + maxY) / 2f,
        )
    }

    fun deleteSelected() {
        // The set is captured before clearSelection empties the flow, so the launched block still
        // gets the ids to delete.
        val selected = selectionFlow.value
        if (selected.isEmpty()) return

        clearSelection()
        // Pushed after clearing but before the launch, so the undo snapshot still holds the
        // strokes being removed.
        pushUndoState()

        viewModelScope.launch(block = MultiActionSuspendLambda(this, selected, null, 8))
    }

    // =========================================================================
    // Преобразование координат
    // =========================================================================

    /**
     * Конвертация физических координат в экранные с учётом viewTransform.
     */
    fun toPhysicalPoint(lx: Float, ly: Float): Pair<Float, Float> {
        // Read once so scale and translation come from one instance even if another thread
        // replaces it. E.g. lx 110, translateX 10, scale 2 gives 200.
        val transform = viewTransform
        val scale = transform.scale
        return Pair(
            (lx - transform.translateX) * scale,
            (ly - transform.translateY) * scale
        )
    }

    // =========================================================================
    // Undo/Redo стеки
    // =========================================================================

    fun pushUndoState() {
        val currentStrokes = strokesFlow.value
        // Stores the list reference; history keeps at most 20 entries, dropping the oldest, and
        // any new push clears redo.
        undoStack.addLast(currentStrokes)
        if (undoStack.size > 20) undoStack.removeFirst()
        redoStack.clear()
        updateUndoRedoFlags()
    }

    fun updateUndoRedoFlags() {
        canUndoFlow.value = undoStack.isNotEmpty()
        canRedoFlow.value = redoStack.isNotEmpty()
    }

    fun screenRectToPhysical(rect: Rect): FloatArray? {
        return try {
            val topLeftTransform = viewTransform
            // Inverse of toPhysicalPoint: left 200 with scale 2 and translateX 10 gives 110.
            val minX = (rect.left / topLeftTransform.scale) + topLeftTransform.translateX
            val minY = (rect.top / topLeftTransform.scale) + topLeftTransform.translateY
            val bottomRightTransform = viewTransform
            val maxX = (rect.right / bottomRightTransform.scale) + bottomRightTransform.translateX
            val maxY = (rect.bottom / bottomRightTransform.scale) + bottomRightTransform.translateY

            floatArrayOf(
                min(minX, maxX),
                min(minY, maxY),
                max(minX, maxX),
                max(minY, maxY)
            )
        } catch (e: Exception) {
            Log.w("EditableCanvasVM", "screenRectToPhysical failed", e)
            null
        }
    }

    fun setMode(newMode: CanvasMode) {
        val prev = modeFlow.value
        // Setting the current mode again is a no-op, so it never clears or recentres.
        if (prev != newMode) {
            modeFlow.value = newMode
            when (newMode) {
                CanvasMode.VIEW -> {
                    clearSelection()
                }
                CanvasMode.EDIT -> {
                    updateSelectionBounds()
                }
                else -> {}
            }
        }
    }

    fun onSizeChanged(newSize: PageSize2) {
        if (viewTransform.pageSize == newSize) return
        // The old pixel size is read before viewTransform is replaced and is passed to the new
        // layout.
        val (oldW, oldH) = viewTransform.pixelSize()


        viewTransform = ServiceLocator.computePageLayout(context, newSize, oldW, oldH, revision, FitMode.FIT_WIDTH)

        strokesFlow.value = strokesFlow.value.toList()
    }
}
