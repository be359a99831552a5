/*
 * Loads one page's stored strokes off the main thread and merges them into the view model's stroke
 * list. The storage task is chosen by whether a book id is present. Loaded strokes carry no raw
 * points, only outlines, so buildStrokePath draws them from the outline.
 */
package app.canvas

import app.storage.PageTask
import app.storage.StrokeFileTask
import cn.com.lorderex.yibijishi.canvas.model.PenStroke
import cn.com.lorderex.yibijishi.canvas.model.StoredStroke
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PageStrokeLoader(
    private val bookId: String?,
    private val viewModel: CanvasViewModel,
    private val pageIndex: Int,
    private val pageId: Long
) {

    /**
     * Uses PageTask when bookId is set and StrokeFileTask keyed by pageId otherwise; both results
     * are cast unchecked to a stroke list.
     */
    private suspend fun loadStored(): List<StoredStroke> {
        val repository = viewModel.repository
        return if (bookId != null) {
            withContext(Dispatchers.IO) {
                @Suppress("UNCHECKED_CAST")
                PageTask(repository, bookId, pageIndex, 1).run() as List<StoredStroke>
            }
        } else {
            @Suppress("UNCHECKED_CAST")
            withContext(Dispatchers.IO, StrokeFileTask(repository, pageId, pageIndex, null, 1) as suspend CoroutineScope.() -> Any?) as List<StoredStroke>
        }
    }

    suspend fun loadPageStrokes() {
        val strokesState = viewModel._strokes
        val loadingState = viewModel._isLoading
        try {
            loadingState.value = true
            val loadStartTime = System.currentTimeMillis()
            
            val stored = withContext(Dispatchers.IO) { loadStored() }

            // An empty result leaves the current strokes and stroke count untouched.
            if (stored.isEmpty()) {
                loadingState.value = false
                return
            }
            
            val penStrokes = stored.map {
                // The point list is left empty because drawing uses outlinePoints.
                PenStroke(it.strokeId, it.bookId, it.pageId, mutableListOf(), it.isComplete, it.outlinePoints)
            }
            // Loaded strokes come first, followed by the existing ones that were not reloaded.
            val newIds = penStrokes.map { it.strokeId }.toSet()
            // A loaded stroke replaces an existing one with the same id. With existing ids 1 and 2
            // and loaded ids 2 and 3, the result is 2 (loaded), 3, 1.
            val existingUnique = strokesState.value.filter { it.strokeId !in newIds }
            val merged = penStrokes + existingUnique
            strokesState.value = merged
            viewModel._strokeCount.value = merged.size
            
            val loadEndTime = System.currentTimeMillis()
            val loadTime = loadEndTime - loadStartTime
            val cachedCount = if (existingUnique.isNotEmpty()) penStrokes.size else 0
            val fileCount = existingUnique.size
            
            loadingState.value = false
        } catch (e: Exception) {
            android.util.Log.e("CanvasViewModel", "Error loading page strokes", e)
            viewModel._isLoading.value = false
        }
    }
}
