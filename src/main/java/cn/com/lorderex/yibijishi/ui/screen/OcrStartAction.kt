/*
 * Starts OCR for the current notebook page when invoked as a no-argument callback. If confirmState
 * already holds true, it launches a separate block instead. Otherwise it checks that the page
 * loader is ready, marks the work as running and launches a NotebookOcrTask in the given scope.
 */
package cn.com.lorderex.yibijishi.ui.screen

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.room.c_2
import app.canvas.CanvasViewModel
import app.notebook.NotebookViewModel
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import cn.com.lorderex.yibijishi.ocr.OcrClient
import es.dmoral.toasty.Toasty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OcrStartAction(
    private val scope: CoroutineScope,
    private val context: Context,
    private val notebook: Notebook,
    private val busyState: MutableState<Boolean>,
    private val confirmState: MutableState<Any?>,
    private val viewModel: NotebookViewModel,
    private val pageIndexState: State<Int>,
    private val dataState: MutableState<Any?>,
    private val flagState: MutableState<Boolean>,
    private val pageState: MutableState<CanvasViewModel?>,
    private val progressState: MutableState<Boolean>,
    private val loadingState: MutableState<Boolean>,
    private val ocrService: OcrClient
) : () -> Unit {
    override fun invoke() {
        setBusy(busyState, false)

        // confirmState must hold a Boolean, because null or any other type makes this cast throw.
        // NotebookOcrTask writes its result check back into this same state.
        if (confirmState.value as Boolean) {
            scope.launch(block = c_2(viewModel, notebook, pageIndexState, dataState, flagState, null, 2))
            return
        }

        val pageLoader = pageState.value
        // With no page loader, nothing is marked running, so a later tap can simply retry.
        if (pageLoader == null) {
            Toasty.warning(context, "页面未就绪，请稍后再试", Toast.LENGTH_SHORT, true).show()
            return
        }

        val notebookId = notebook.id
        val pageIdx = pageIndexState.value
        val storePath = notebook.storagePath

        // progressState is the flag the task clears in its finally block. loadingState is only set
        // here.
        setOcrRunning(progressState, true)
        loadingState.value = true

        // Variant 0 selects the first-run log message.
        val ocrTask = NotebookOcrTask(pageLoader, notebook, ocrService, notebookId, pageIdx, storePath, viewModel, context, confirmState, progressState, 0)

        scope.launch { ocrTask.run() }
    }
}
