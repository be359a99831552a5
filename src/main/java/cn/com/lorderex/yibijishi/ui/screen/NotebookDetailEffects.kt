/*
 * Runs four keyed side effects for a notebook page and draws SimpleDrawingCanvas with white
 * background, black strokes and the notebook's background image. Each LaunchedEffect cancels and
 * restarts its coroutine only when one of its own keys changes, and all of them share viewModel
 * with the canvas.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.canvas.CanvasViewModel
import pen.SimpleDrawingCanvas
import app.ble.MultiActionSuspendLambda
import app.ble.scan.SuspendActionContinuation
import cn.com.lorderex.yibijishi.notebook.model.PageSize2
import cn.com.lorderex.yibijishi.notebook.model.Notebook

@Composable
internal fun NotebookDetailEffects(
    notebook: Notebook,
    index: Int,
    pageState: PageSize2,
    pageCount: Int,
    selectedPage: Int,
    startPage: Int,
    pagerState: PagerState,
    flags: Int,
    viewModel: CanvasViewModel,
    visibleState: MutableState<Boolean>,
) {
    // Keyed on id, index and storagePath, so a change to any of the three cancels the running call
    // and starts NotebookInitCoroutine again.
    LaunchedEffect(notebook.id, index, notebook.storagePath) { NotebookInitCoroutine(viewModel, notebook, index) }
    LaunchedEffect(pageState) { MultiActionSuspendLambda(viewModel, pageState) }
    LaunchedEffect(pageCount, selectedPage) { PageScrollCoroutine(viewModel, pageCount, selectedPage) }
    // Keyed on pagerState.currentPage, so this restarts on every page change in the pager as well
    // as when startPage changes.
    LaunchedEffect(startPage, pagerState.currentPage) { SuspendActionContinuation(startPage, pagerState, viewModel, visibleState) }

    SimpleDrawingCanvas(viewModel = viewModel, modifier = Modifier.fillMaxSize(), backgroundColor = Color.White, strokeColor = Color.Black, backgroundImagePath = notebook.backgroundImagePath)
}
