/*
 * Drag callback that pans a zoomed page: it adds each drag delta to the stored offset, then clamps
 * the result so the page edges cannot move inside the view. The clamp bounds come from the pointer
 * scope's size and the current scale.
 */
package app.editable.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope

class ZoomPanGestureLambda(
    private val pageSizeHolder: PointerInputScope,
    private val zoomHolder: MutableState<Offset>,
    private val offsetHolder: State<Float>,
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        // Consuming the change keeps other pointer handlers from acting on the same drag event.
        change.consume()
        val pageSize = pageSizeHolder
        val newOffset = zoomHolder.value + dragAmount
        // Pan is limited to half of the extra size the zoomed page has over the view.
        val halfPageWidth = (pageSize.size.width.toFloat() * offsetHolder.value - pageSize.size.width.toFloat()) / 2.0f
        val halfPageHeight = (pageSize.size.height.toFloat() * offsetHolder.value - pageSize.size.height.toFloat()) / 2.0f
        // Example: width 1000 at scale 1.5 gives (1500-1000)/2 = 250, so x stays within ±250; at
        // scale 0.8 the bound is -100 and becomes 0, which locks panning on that axis.
        val panWidth = if (halfPageWidth < 0.0f) 0.0f else halfPageWidth
        val panHeight = if (halfPageHeight < 0.0f) 0.0f else halfPageHeight
        zoomHolder.value = Offset(
            newOffset.x.coerceIn(-panWidth, panWidth),
            newOffset.y.coerceIn(-panHeight, panHeight)
        )
    }
}
