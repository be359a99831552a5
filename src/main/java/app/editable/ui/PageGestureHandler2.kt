/*
 * Installs drag handling on a pager page's canvas, and only for the page currently shown. In
 * SELECT mode, drags are wired to DragEffectLambda for the start point and PointerDragLambda while
 * moving. EditorActionLambda then acts on the rectangle when the drag ends, or clears the
 * selection when it is cancelled. Otherwise, when renderStateRef is true and the mode is not
 * TRANSFORM, drags pan the zoomed page through ZoomPanGestureLambda. The companion's dragOffset
 * converts screen touches to page coordinates and is also used by DragEffectLambda.
 */
package app.editable.ui

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import app.editable.CanvasMode
import app.editable.EditableCanvasViewModel

/**
 * As passed on below, pendingHolder carries the pan offset and selectionHolder the scale, while
 * zoomHolder receives the drag start point.
 */
class PageGestureHandler2(
    private val idx: Int,
    private val pager: PagerState,
    private val modeHolder: State<CanvasMode>,
    private val model: EditableCanvasViewModel,
    private val pendingHolder: MutableState<Offset>,
    private val selectionHolder: MutableState<Float>,
    private val zoomHolder: MutableState<Offset>,
    private val renderStateRef: State<Boolean>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Pages other than the current one install no detector here.
        if (idx == pager.currentPage) {
            if (modeHolder.value == CanvasMode.SELECT) {
                // DragEffectLambda is typed (Any?) -> Any?; the cast lets it act as (Offset) ->
                // Unit, and its index 0 branch returns Unit.
                @Suppress("UNCHECKED_CAST")
                detectDragGestures(
                    onDragStart = DragEffectLambda(
                        model,
                        this,
                        pendingHolder,
                        selectionHolder,
                        zoomHolder,
                        0
                    ) as (Offset) -> Unit,
                    onDragEnd = EditorActionLambda(model, 0),
                    onDragCancel = EditorActionLambda(model, 1),
                    onDrag = PointerDragLambda(model, zoomHolder, this, pendingHolder, selectionHolder, 1)::onDrag,
                )
            } else if (renderStateRef.value && modeHolder.value != CanvasMode.TRANSFORM) {
                // This pan detector needs both a true renderStateRef and a mode other than
                // TRANSFORM; if either fails, the page gets no detector.
                detectDragGestures(onDrag = ZoomPanGestureLambda(this, pendingHolder, selectionHolder))
            }
        }
    }

    companion object {
        // Maps a touch position to page coordinates, undoing the current pan and zoom around the center.
        @JvmStatic
        fun dragOffset(
            scope: PointerInputScope,
            offset: MutableState<Offset>,
            scale: MutableState<Float>,
            position: Offset,
        ): Offset {
            // Example: width 1000 and height 800 put the center at (500, 400); with pan (100, 0),
            // scale 2 and touch (700, 400), x = (700-500-100)/2+500 = 550 and y = 400.
            val centerX = scope.size.width / 2.0f
            val centerY = scope.size.height / 2.0f
            return Offset(
                (position.x - centerX - offset.value.x) / scale.value + centerX,
                (position.y - centerY - offset.value.y) / scale.value + centerY,
            )
        }
    }
}
