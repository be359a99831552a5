/*
 * Switches the canvas view model to the given notebook. It first resets the page and stroke state,
 * then starts the page stroke loader, and finally resets zoom and pan.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.ui.geometry.Offset
import androidx.lifecycle.viewModelScope
import app.canvas.CanvasViewModel
import app.canvas.PageStrokeLoader
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import kotlinx.coroutines.launch

/* ------------------------------------------------------------------ *
 *  Notebook / Page logic
 * ------------------------------------------------------------------ */
internal suspend fun notebookInitCoroutine(viewModel: CanvasViewModel, notebook: Notebook, pageCount: Int) {
    // 同步刷新所有状态
    val notebookId = notebook.id
    val storagePath = notebook.storagePath
    viewModel.currentPageIdState.value = notebookId
    viewModel.pageCountState.value = pageCount
    // 立即清理旧状态
    viewModel.pageSourceState.value = null
    viewModel.currentPageState.value = null
    viewModel.strokesState.value = emptyList()
    viewModel.strokeCountState.value = 0
    viewModel.pageIndexState.value = 0

    // 在后台协程中继续加载
    viewModel.viewModelScope.launch {
        // The loader is launched in viewModelScope rather than awaited. The function therefore
        // returns before strokes load, and loading is bound to the view model's lifetime instead
        // of the caller's.
        PageStrokeLoader(storagePath, viewModel, pageCount, notebookId).loadPageStrokes()
    }

    // 1f already lies within 0.5 to 3, so coerceIn leaves it unchanged and zoom is always reset to
    // 1.
    viewModel.zoomState.value = 1f.coerceIn(0.5f, 3f)
    viewModel.panOffsetState.value = Offset.Zero
}
