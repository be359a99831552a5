/*
 * Builds a click handler that closes the menu. If no canvas is current, it shows a warning;
 * otherwise it raises the export and loading flags and runs recognizeAndSave in the given scope.
 */
package cn.com.lorderex.yibijishi.ui.screen

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import canvas.CanvasController
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import cn.com.lorderex.yibijishi.ocr.OcrClient
import es.dmoral.toasty.Toasty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import session.UserSession

/**
 * 菜单项的点击回调：页面就绪时在后台启动任务，否则提示稍后再试
 */
fun ExportClickAction(
    context: Context,
    scope: CoroutineScope,
    menuExpanded: MutableState<Boolean>,
    currentPage: MutableState<CanvasController?>,
    isExporting: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    notebook: Notebook,
    ocrService: OcrClient,
    pageId: Long,
    pageCount: Int,
    exportAllOcrContent: String,
    userSession: UserSession,
    noteContent: MutableState<String?>
): () -> Unit = {
    menuExpanded.value = false
    val canvas = currentPage.value
    if (canvas == null) {
        Toasty.warning(context, "页面未就绪，请稍后再试", Toast.LENGTH_SHORT, true).show()
    } else {
        // Both flags are raised before the launch so progress shows at once. recognizeAndSave
        // receives isExporting but not isLoading.
        isExporting.value = true
        isLoading.value = true
        scope.launch {
            recognizeAndSave(
                canvas, notebook, ocrService, pageId, pageCount, exportAllOcrContent,
                userSession, context, noteContent, isExporting
            )
        }
    }
}
