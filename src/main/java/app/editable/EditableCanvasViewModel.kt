/*
 * Holds the editor state of one page as StateFlows: strokes, mode, selection and its bounds,
 * pending rectangle, camera, and whether undo and redo are available. UI calls change these flows.
 * Edits that change strokes first push the current list onto the undo stack, then update strokes
 * in viewModelScope and hand the new list to a saver on the IO dispatcher. Render requests pass
 * through a debounced, de-duplicated pipeline started in init. Screen and page coordinates convert
 * through viewTransform, which onSizeChanged replaces; loadPage records the document key and page
 * index before loading.
 */
package app.editable

import android.content.Context
import android.util.Log
import androidx.compose.ui.geometry.Rect
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ble.ServiceLocator
import app.ble.CoroutineTask
import app.ble.MultiActionSuspendLambda
import app.editable.repo.AppSettings
import app.editable.ui.EditorActionLambda
import app.editable.ui.PageSuspendAction
import cn.com.lorderex.yibijishi.editable.model.EditableStroke
import cn.com.lorderex.yibijishi.notebook.model.PageSize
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
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.math.min
import layout.FitMode
import layout.ViewTransform

class EditableCanvasViewModel(internal val context: Context) : ViewModel() {

    val settings = AppSettings.getInstance(context)
    /**
     * Volatile because onSizeChanged may replace it while other threads read it; methods copy it
     * into a local once so one computation never mixes two transforms.
     */
    @Volatile var viewTransform: ViewTransform = ServiceLocator.computePageLayout(context, PageSize2.A5,0,0,0)

    @Volatile var revision: Int = 0

    var index: Int = 0

    /** Page index of the loaded page; saves go to this page. */
    var flags: Int = 0

    val pageCache = StrokeSpatialIndex(3)

    var storageKey: String = ""

    /**
     * Edits shown here replace the list instead of mutating it, so a list pushed on undoStack
     * stays a valid snapshot.
     */
    val strokesFlow = MutableStateFlow<List<EditableStroke>>(emptyList())
    val strokes: StateFlow<List<EditableStroke>> = strokesFlow.asStateFlow()

    internal val modeFlow = MutableStateFlow(CanvasMode.VIEW)
    val mode: StateFlow<CanvasMode> = modeFlow.asStateFlow()

    internal val busyFlow = MutableStateFlow(false)
    val busy: StateFlow<Boolean> = busyFlow.asStateFlow()

    /**
     * Ids that match no stroke in strokesFlow are ignored when bounds are computed.
     */
    internal val selectionFlow = MutableStateFlow<Set<Long>>(emptySet())
    val selection: StateFlow<Set<Long>> = selectionFlow.asStateFlow()

    // Границы выделения (в физических координатах) [minX, minY, maxX, maxY]
    private val selectionBoundsFlow = MutableStateFlow<FloatArray?>(null)
    val selectionBounds: StateFlow<FloatArray?> = selectionBoundsFlow.asStateFlow()

    internal val pendingFlow = MutableStateFlow<Rect?>(null)
    val pending: StateFlow<Rect?> = pendingFlow.asStateFlow()

    val renderRequestFlow = MutableStateFlow<FloatArray?>(null)

    internal val cameraFlow = MutableStateFlow(TransformParams(0f, 0f, 0))
    val camera: StateFlow<TransformParams> = cameraFlow.asStateFlow()

    /**
     * Each entry is a whole stroke list taken before an edit; pushUndoState keeps at most 20.
     */
    internal val undoStack = ArrayDeque<List<EditableStroke>>()
    internal val redoStack = ArrayDeque<List<EditableStroke>>()

    private val canUndoFlow = MutableStateFlow(false)
    val canUndo: StateFlow<Boolean> = canUndoFlow.asStateFlow()

    private val canRedoFlow = MutableStateFlow(false)
    val canRedo: StateFlow<Boolean> = canRedoFlow.asStateFlow()

    init {
        // Only the last request in a 32 ms quiet window passes, and one equal in content to the
        // previous array is dropped, so a burst of equal requests triggers one render action; the
        // work runs on Dispatchers.Default and stops when viewModelScope is cleared.
        renderRequestFlow
            .debounce(32)
            .distinctUntilChanged { old, new -> old.contentEquals(new) }
            .onEach { MultiActionSuspendLambda(this@EditableCanvasViewModel, 2).invoke(it) }
            .flowOn(Dispatchers.Default)
            .launchIn(viewModelScope)
    }

    // =========================================================================
    // Выделение
    // =========================================================================

    fun clearSelection() {
        pendingFlow.value = null
        selectionFlow.value = emptySet()
        // The null render request also goes through the debounced pipeline like any other value.
        renderRequestFlow.value = null
        selectionBoundsFlow.value = null
    }

    fun updateSelectionBounds() {
        val selected = selectionFlow.value
        if (selected.isEmpty()) {
            selectionBoundsFlow.value = null
            return
        }

        val strokes = strokesFlow.value.filter { it.id in selected }
        var minX = Float.MAX_VALUE
        var minY = Float.MAX_VALUE
        var maxX = -Float.MAX_VALUE
        var maxY = -Float.MAX_VALUE

        for (stroke in strokes) {
            val b = stroke.bounds
            if (b[0] < minX) minX = b[0]
            if (b[1] < minY) minY = b[1]
            if (b[2] > maxX) maxX = b[2]
            if (b[3] > maxY) maxY = b[3]
        }

        // Bounds are the union of each selected stroke's [minX, minY, maxX, maxY]; strokes
        // [0,0,10,10] and [5,-2,20,8] give [0,-2,20,10]. If no selected id was found, minX is
        // still Float.MAX_VALUE and the bounds become null.
        if (minX == Float.MAX_VALUE) {
            selectionBoundsFlow.value = null
            return
        }

        selectionBoundsFlow.value = floatArrayOf(minX, minY, maxX, maxY)

        // Centres the camera on the selection box; for the example above that is (10, 4).
        cameraFlow.value = TransformParams((minX + maxX) / 2f, (minY + maxY) / 2f, 0)
    }

    fun deleteSelected() {
        val selected = selectionFlow.value
        if (selected.isEmpty()) return

        // The selected set is captured before clearing, and the undo snapshot is taken before the
        // delete task starts, so undo brings back the deleted strokes.
        clearSelection()
        pushUndoState()

        viewModelScope.launch { CoroutineTask(8, this@EditableCanvasViewModel, 0, selected).invoke(this) }
    }

    // =========================================================================
    // Преобразование координат
    // =========================================================================

    /**
     * Конвертация физических координат в экранные с учётом viewTransform.
     */
    fun toPhysicalPoint(lx: Float, ly: Float): Pair<Float, Float> {
        // Subtracts the translation, then multiplies by scale; with scale 2 and translateX 10,
        // page x 30 maps to (30-10)*2 = 40, the inverse of screenRectToPhysical.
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
        undoStack.addLast(currentStrokes)
        // A 21st snapshot drops the oldest one; any new edit also discards the redo history.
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
            val transform = viewTransform
            // Divides by scale, then adds the translation: screen x 40 with scale 2 and translateX
            // 10 gives 40/2+10 = 30.
            val minX = (rect.left / transform.scale) + transform.translateX
            val minY = (rect.top / transform.scale) + transform.translateY
            val maxX = (rect.right / transform.scale) + transform.translateX
            val maxY = (rect.bottom / transform.scale) + transform.translateY

            // min and max normalise the result, so an inverted rectangle (right < left) still
            // yields [minX, minY, maxX, maxY].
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
        // Nothing happens when the mode is unchanged; TRANSFORM and other modes touch no selection
        // state here.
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
        // The same page size keeps the current layout. Otherwise the layout is recomputed from the
        // old pixel size and the current revision, fitting the width.
        if (viewTransform.pageSize == newSize) return
        val (oldW, oldH) = viewTransform.pixelSize()


        viewTransform = ServiceLocator.computePageLayout(context, newSize, oldW, oldH, revision, FitMode.FIT_WIDTH)

        strokesFlow.value = strokesFlow.value.toList()
    }

    // =========================================================================
    // Page loading
    // =========================================================================

    /**
     * Loads page [pageIndex] of document [docUuid]; always rereads the file, so a page that moved
     * to this index after a delete is picked up.
     */
    suspend fun loadPage(context: Context, docUuid: String, pageIndex: Int, pageSize: PageSize) {
        // The layout is resized first; the document key and page index are recorded before the
        // load starts.
        onSizeChanged(pageSize.notebookSize)
        storageKey = docUuid
        flags = pageIndex
        PageSuspendAction().loadPage(this, docUuid, pageIndex)
    }

    /** Reads the strokes of one page from its file. */
    fun pageCoroutine(docUuid: String, pageIndex: Int): List<EditableStroke> =
        settings.loadEditPage(docUuid, pageIndex)

    /** Rebuilds the spatial index from [strokes]. */
    fun gridBuildJob(strokes: List<EditableStroke>) {
        pageCache.build(strokes)
        Log.d("EditableCanvasVM", "Grid built: ${strokes.size} strokes, sample bounds=${strokes.firstOrNull()?.bounds?.toList()}")
    }

    // =========================================================================
    // Toolbar actions
    // =========================================================================

    fun undo() = EditorActionLambda(this, 3)()

    fun redo() = EditorActionLambda(this, 4)()

    fun deleteSelection() = deleteSelected()

    fun selectAll() {
        // Bounds are not updated here; updateSelectionBounds must run before they reflect the new
        // selection.
        selectionFlow.value = strokesFlow.value.map { it.id }.toSet()
    }

    /** Switches to TRANSFORM with the bounds and pivot of the selection for the handles. */
    fun startMove() {
        setMode(CanvasMode.TRANSFORM)
        // setMode computes no bounds for TRANSFORM, so this call supplies them.
        updateSelectionBounds()
    }

    /** Adds a drag of ([dx], [dy]) canvas pixels to the camera, in page units. */
    fun translate(dx: Float, dy: Float) {
        // f equals the transform scale, since the two points differ by one page unit; with scale
        // 2, a drag of dx 10 adds 5 page units.
        val f = toPhysicalPoint(1f, 0f).first - toPhysicalPoint(0f, 0f).first
        val cam = cameraFlow.value
        cameraFlow.value = TransformParams.copy(cam, cam.translateX + dx / f, cam.translateY + dy / f, 0f, 0f, 12)
    }

    /** Sets the camera rotation (total since the drag start, radians). */
    fun rotate(angle: Float) {
        cameraFlow.value = TransformParams.copy(cameraFlow.value, 0f, 0f, 0f, angle, 7)
    }

    /** Sets the camera scale (total since the drag start; both factors are equal). */
    fun scale(sx: Float, sy: Float) {
        cameraFlow.value = TransformParams.copy(cameraFlow.value, 0f, 0f, sx, 0f, 11)
    }

    /** Recolours the selected strokes and saves the page. */
    fun setColor(argb: Int) {
        val selected = selectionFlow.value
        if (selected.isEmpty()) return
        // The snapshot is taken before recolouring, and the recolour finishes before the list is
        // read for saving.
        pushUndoState()
        viewModelScope.launch {
            // The mask keeps the 32 ARGB bits as an unsigned value: opaque black 0xFF000000,
            // negative as an Int, becomes 4278190080 rather than a negative Long.
            StrokeCoroutine(this@EditableCanvasViewModel, selected, argb.toLong() and 0xFFFFFFFFL).applyPayload()
            val saved = strokesFlow.value
            withContext(Dispatchers.IO) { StrokeSaver(this@EditableCanvasViewModel, saved, 1).invoke(this) }
        }
    }

    /** Pastes [strokes] onto this page under fresh ids and saves the page. */
    fun paste(strokes: List<EditableStroke>) {
        if (strokes.isEmpty()) return
        pushUndoState()
        // New ids continue after the largest existing id: with max 7, three pasted strokes get 8,
        // 9 and 10; an empty page starts at 1.
        var nextId = (strokesFlow.value.maxOfOrNull { it.id } ?: 0L) + 1
        val added = strokes.map { it.copy(id = nextId++) }
        strokesFlow.value = strokesFlow.value + added
        viewModelScope.launch {
            MultiActionSuspendLambda(ArrayList(added), this@EditableCanvasViewModel, 5).invoke(null)
            // The list is read after the paste action returns, so the saved list includes the
            // added strokes.
            val saved = strokesFlow.value
            withContext(Dispatchers.IO) { StrokeSaver(this@EditableCanvasViewModel, saved, 1).invoke(this) }
        }
    }
}
