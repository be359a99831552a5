/*
 * Renders one notebook page to a bitmap off the main thread, sends it to the OCR client to
 * recognise and store, then records whether a result now exists. OcrStartAction builds it with the
 * states to update and calls run from a coroutine. Success and failure are reported by toast, and
 * the running flag is reset whatever happens.
 */
package cn.com.lorderex.yibijishi.ui.screen

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.ble.CoroutineTask
import app.canvas.CanvasViewModel
import app.notebook.NotebookViewModel
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import cn.com.lorderex.yibijishi.ocr.OcrClient
import es.dmoral.toasty.Toasty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NotebookOcrTask(
    private val pageLoader: CanvasViewModel,
    private val notebook: Notebook,
    private val ocrService: OcrClient,
    private val notebookId: Long,
    private val pageIndex: Int,
    private val storagePath: String,
    private val viewModel: NotebookViewModel,
    private val context: Context,
    private val resultState: MutableState<Any?>,
    private val loadingState: MutableState<Boolean>,
    // 0 for the first OCR run, anything else for a re-run; only the log message differs
    private val variant: Int
) {
    suspend fun run() {
        try {
            val backgroundImagePath = notebook.backgroundImagePath
            // CoroutineTask is the block handed to withContext, so it runs on the Default
            // dispatcher and its return value becomes the page bitmap.
            val renderedBitmap: Bitmap = withContext(
                Dispatchers.Default,
                CoroutineTask(pageLoader, 1000, backgroundImagePath, null)
            )

            ocrService.recognizeAndSave(renderedBitmap, notebookId, pageIndex, storagePath)
            // Writes a fresh check from the view model instead of assuming success, keyed by page,
            // storage path and notebook.
            resultState.value = viewModel.hasOcrResult(pageIndex, storagePath, notebookId)

            Toasty.success(
                context,
                "${if (variant == 0) "OCR" else "OCR"}已完成",
                Toast.LENGTH_SHORT,
                true
            ).show()
        } catch (e: Exception) {
            // Any Exception from rendering, recognition or the check lands here. Variant changes
            // only this log text; the toast shows the exception message.
            Log.e(
                "NotebookDetailScreen",
                if (variant == 0) "OCR failed" else "OCR re-run failed",
                e
            )
            Toasty.error(context, "OCR失败: ${e.message}", Toast.LENGTH_LONG, true).show()
        } finally {
            // This runs on success and failure alike, so the running flag is always cleared.
            setOcrRunning(loadingState, false)
        }
    }
}
