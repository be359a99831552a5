/*
 * Wraps two UI actions around loosely typed fields that each action casts differently. One is a
 * composable button that jumps the pager to a typed page number; the other is a drag handler that
 * turns a drag into a selection rectangle. For the button, viewModel holds a coroutine scope and
 * pointerScope holds the page count. For the drag, viewModel is the canvas view model and
 * layoutCoordinates holds the drag start.
 */
package app.editable.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.dp
import app.editable.EditableCanvasViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.math.max
import kotlin.math.min

class PointerDragLambda(
    val viewModel: Any?,
    val layoutCoordinates: MutableState<*>,
    val pointerScope: Any?,
    val selectionContextMenu: MutableState<*>,
    val pagerState: Any?,
    val index: Int
) {

    @Composable
    fun Content() {
        val scope = viewModel as CoroutineScope
        val pageCount = pointerScope as State<*>
        val pager = pagerState as PagerState
        // The argument order matches ButtonClickAction's index-0 constructor. So layoutCoordinates
        // serves as the page number text and selectionContextMenu as the flag cleared on a jump.
        // The button has no label content.
        Button(
            onClick = {
                ButtonClickAction(
                    scope,
                    layoutCoordinates,
                    pageCount,
                    selectionContextMenu,
                    pager
                ).invoke()
            },
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1976D2))
        ) {
        }
    }

    fun onDrag(
        change: PointerInputChange,
        dragAmount: Offset
    ) {
        change.consume()
        val vm = viewModel as EditableCanvasViewModel
        val start = layoutCoordinates.value as Offset
        @Suppress("UNCHECKED_CAST")
        val end = PageGestureHandler2.dragOffset(
            pointerScope as PointerInputScope,
            selectionContextMenu as MutableState<Offset>,
            pagerState as MutableState<Float>,
            change.position
        )
        // Min and max put the corners in order, so a drag in any direction gives a valid rect. A
        // start of (100,200) and an end of (40,260) give Rect(40,200,100,260).
        val left = min(start.x, end.x)
        val top = min(start.y, end.y)
        val right = max(start.x, end.x)
        val bottom = max(start.y, end.y)
        val screenRect = Rect(left, top, right, bottom)
        vm.pendingFlow.value = screenRect
        // The screen rect is always published. The render request changes only when the conversion
        // to physical coordinates returns a rect.
        val physRect = vm.screenRectToPhysical(screenRect)
        if (physRect != null) {
            vm.renderRequestFlow.value = physRect
        }
    }
}
