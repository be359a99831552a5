package cn.com.lorderex.yibijishi.ui.screen

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.editable.ui.DeletePageAction
import app.editable.ui.MenuActionLambda
import app.editable.ui.ScreenContentLambda
import app.ble.dispatch.FavoriteStore
import app.storage.StorageRepository
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import cn.com.lorderex.yibijishi.ocr.OcrClient
import kotlinx.coroutines.CoroutineScope

// Items of the notebook detail dropdown menu.
fun NotebookMenuContent(notebook: Notebook, isProcessing: MutableState<Boolean>, dialogState: MutableState<Any?>, scope: CoroutineScope, filePath: MutableState<Any?>, pageState: State<Any?>, textState: MutableState<Any?>, repository: FavoriteStore, dataSource: StorageRepository, context: Context, isSyncing: MutableState<Boolean>, isLocked: MutableState<Boolean>, dialogVisible: MutableState<Any?>, sortOrder: MutableState<Any?>, isCountVisible: MutableState<Boolean>, renameState: MutableState<Any?>, ocrService: OcrClient, sessionState: State<Any?>, confirmState: MutableState<Any?>): @Composable ColumnScope.() -> Unit = {
    DropdownMenuItem(text = ScreenContentLambda(dialogState, 5), onClick = NotebookSubmitAction(notebook, scope, filePath, pageState, textState, isProcessing, repository, dataSource, context, dialogState), leadingIcon = FavoriteStarIcon(isProcessing, dialogState), enabled = notebook.uuid != null && !isProcessing.value)
    HorizontalDivider()
    DropdownMenuItem(text = ScreenComposableSingletonsX.pdfItemText, onClick = MenuActionLambda(scope, filePath, isSyncing, notebook, context, pageState), leadingIcon = PdfIconOrProgress(isSyncing), enabled = !isSyncing.value)
    DropdownMenuItem(text = ScreenContentLambda(isLocked, 6), onClick = OcrStartAction(scope, context, notebook, filePath, isLocked, dataSource, pageState, dialogVisible, sortOrder, textState, isCountVisible, renameState, ocrService), leadingIcon = OcrIconOrProgress(isCountVisible, isLocked), enabled = !isCountVisible.value)
    HorizontalDivider()
    DropdownMenuItem(text = ScreenComposableSingletonsX.deleteItemText, onClick = DeletePageAction(context, filePath, sessionState, confirmState, 1), leadingIcon = ScreenComposableSingletonsX.deleteItemIcon)
}
