package app.canvas

import cn.com.lorderex.yibijishi.canvas.model.PenStroke
import kotlinx.coroutines.flow.FlowCollector

/**
 * Feeds pen strokes into a page canvas. Mode 0 takes completed strokes (added, or replacing the
 * stroke with the same id) and clears the live stroke; mode 1 takes the live stroke (null clears
 * it). Once a page is loaded, strokes of other books or pages are ignored.
 */
class BleFlowCollector(
    private val viewModel: CanvasViewModel,
    private val mode: Int
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val stroke = value as PenStroke?
        val bookId = viewModel.currentPageIdState.value
        if (stroke != null && bookId != 0L &&
            (stroke.bookId != bookId || stroke.pageId != viewModel.pageCountState.value)
        ) {
            return
        }
        when (mode) {
            0 -> {
                if (stroke == null) return
                val strokes = viewModel.strokesState.value
                val index = strokes.indexOfFirst { it.strokeId == stroke.strokeId }
                val updated = if (index >= 0) {
                    strokes.toMutableList().also { it[index] = stroke }
                } else {
                    strokes + stroke
                }
                viewModel.strokesState.value = updated
                viewModel.strokeCountState.value = updated.size
                viewModel.pageSourceState.value = null
                viewModel.currentPageState.value = null
            }
            else -> {
                viewModel.pageSourceState.value = stroke
                viewModel.currentPageState.value = stroke?.let(viewModel::buildStrokePath)
            }
        }
    }
}
