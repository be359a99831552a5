/*
 * Runs one of several suspend actions chosen by caseIndex, reading its inputs from three untyped
 * argument slots that each case casts to the types it needs, and using label as a page index where
 * one is needed. Cases that write shared Compose state first compare label with the pager's
 * current page, so only the visible page writes. Case 5 reuses case 1 by building a new instance
 * and running it on Dispatchers.IO. Most cases end in Unit; case 2 returns its log call's result.
 */
package app.ble.scan

import androidx.compose.material3.ExperimentalMaterial3Api
import android.content.Context
import android.util.Log
import y0.Idle
import y0.LoginViewModel
import y0.MessageState
import app.backup.BookMetaManager
import app.ble.FilteredStateFlow
import app.ble.dispatch.FavoriteFlowCollector
import app.canvas.CanvasViewModel
import app.editable.EditableCanvasViewModel
import app.editable.EditableDocViewModel
import app.editable.repo.AppSettings
import app.editable.repo.EditableDocRepository
import app.editable.ui.DialogActionLambda
import app.editable.ui.colorPalette
import app.main.NetworkEventCollector
import app.notebook.viewmodel.NotebookViewModel
import api.net.ApiClient
import app.storage.StorageRepository
import app.pen.StrokeSerializer
import api.net.ApiException
import cn.com.lorderex.yibijishi.canvas.model.StoredStroke
import cn.com.lorderex.yibijishi.editable.model.EditableStroke
import cn.com.lorderex.yibijishi.notebook.model.PageSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * Coroutine body shared by several screens. [caseIndex] selects the action,
 * [label] carries a page number for the actions that need one.
 */
@OptIn(ExperimentalMaterial3Api::class)
class SuspendActionContinuation(
    private val caseIndex: Int,
    private val label: Int,
    private var arg0: Any?,
    private val arg1: Any?,
    private val arg2: Any?,
) : suspend (CoroutineScope) -> Any? {

    /**
     * The caller must pair caseIndex with arguments of the types cast below; a mismatch throws
     * ClassCastException.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? {
        when (caseIndex) {
            0 -> {
                val scanViewModel = arg0 as BleScanViewModel
                scanViewModel.loadingState.value = ReadyState.instance
                // Loading state is set before the unbind call; on failure the exception message,
                // or a fixed fallback text when the message is null, becomes a ScanError.
                try {
                    scanViewModel.bleManager.verifyUnbind(arg1 as String, arg2 as String)
                    scanViewModel.loadingState.value = ErrorState.instance
                } catch (e: Exception) {
                    Log.e("BleScanViewModel", "forceUnbind failed", e)
                    scanViewModel.loadingState.value = ScanError(e.message ?: "解绑失败")
                }
                return Unit
            }
            1 -> {
                val repository11 = arg0 as EditableDocRepository
                // Both strings are passed through unchanged, together with the current wall-clock
                // time.
                repository11.dao.updateTitle(arg1 as String, arg2 as String, System.currentTimeMillis())
                return Unit
            }
            2 -> {
                val strokes = arg2 as List<EditableStroke>
                val settings10 = arg0 as AppSettings
                val destFile = settings10.strokeFile(arg1 as String, label, true)
                // Writing to a sibling .tmp file first means a failed write leaves the existing
                // stroke file as it was.
                val tmpFile = File(destFile.parent, "${destFile.name}.tmp")
                try {
                    FileOutputStream(tmpFile).use { fos ->
                        StrokeSerializer.write(strokes, fos)
                    }
                    // If the first rename reports failure, the existing target is deleted and the
                    // rename is attempted once more.
                    if (!tmpFile.renameTo(destFile)) {
                        destFile.delete()
                        tmpFile.renameTo(destFile)
                    }
                    return Log.d("EditableStrokeRepo", "Saved ${strokes.size} strokes -> ${destFile.path}")
                } catch (e: Exception) {
                    // On any error the partial temp file is removed and the exception is rethrown
                    // to the caller.
                    tmpFile.delete()
                    Log.e("EditableStrokeRepo", "saveStrokes error doc=${arg1} page=$label", e)
                    throw e
                }
            }
            3 -> {
                val pagerState = arg0 as PagerState
                val pageIndex = label
                // Only the page the pager is currently showing publishes its view model, so
                // neighbouring pages the pager also composes do not overwrite the shared state.
                if (pageIndex == pagerState.currentPage) {
                    val palette = colorPalette
                    (arg2 as MutableState<EditableCanvasViewModel>).value = arg1 as EditableCanvasViewModel
                }
                return Unit
            }
            4 -> {
                val pagerState = arg0 as PagerState
                val pageIndex = label
                // Same current-page guard as case 3; here the page's notebook size is passed to
                // the canvas view model.
                if (pageIndex == pagerState.currentPage) {
                    val canvasViewModel = arg1 as EditableCanvasViewModel
                    val notebookSize = (arg2 as PageSize).notebookSize
                    canvasViewModel.onSizeChanged(notebookSize)
                }
                return Unit
            }
            5 -> {
                val viewModel = arg0 as EditableDocViewModel
                val selectionState = viewModel.selectionState
                try {
                    // The rename runs as case 1 on the IO dispatcher with the view model's store;
                    // success or failure is reported through selectionState as a user-facing
                    // message.
                    withContext(
                        Dispatchers.IO,
                        SuspendActionContinuation(1, 0, viewModel.store, arg1 as String, arg2 as String),
                    )
                    selectionState.value = "已重命名"
                } catch (e: Exception) {
                    selectionState.value = "重命名失败：" + e.message
                }
                return Unit
            }
            6 -> {
                // The flush body of one buffered page lives in StorageRepository.flushPage.
                (arg2 as StorageRepository).flushPage(arg1 as String)
                return Unit
            }
            7 -> {
                val vm = arg0 as BleScanViewModel
                // Suspends until the flow built from statusFlow emits its first value, then waits
                // for the sheet's suspending hide before calling the dismiss callback.
                FilteredStateFlow(vm.statusFlow, 3).first()
                val dismissSheet = arg2 as () -> Unit
                (arg1 as SheetState).hide()
                dismissSheet.invoke()
                return Unit
            }
            8 -> {
                val viewModel = arg0 as NotebookViewModel
                // collect suspends while the flow keeps emitting, so this case falls through to
                // the final return only after the flow completes.
                viewModel.switchRequests.collect(FavoriteFlowCollector(1, arg1 as DialogActionLambda, arg2 as Context))
            }
            9 -> {
                val pagerState = arg0 as PagerState
                val orderedState = arg1 as State<List<Int>>
                val currentDocId = arg2 as State<Int>
                // Example: with order [7, 3, 9] and current id 9, targetIndex is 2; if the pager
                // is already on page 2 nothing scrolls, and an id missing from the list gives -1
                // and is ignored.
                val targetIndex = orderedState.value.indexOf(currentDocId.value)
                if (targetIndex >= 0 && targetIndex != pagerState.currentPage) {
                    currentDocId.value
                    pagerState.scrollToPage(targetIndex)
                }
                return Unit
            }
            10 -> {
                val pagerState = arg0 as PagerState
                val pageIndex = label
                // Same current-page guard as case 3, for the non-editable canvas; the target state
                // is nullable here.
                if (pageIndex == pagerState.currentPage) {
                    val canvasViewModel = arg1 as CanvasViewModel
                    (arg2 as MutableState<CanvasViewModel?>).value = canvasViewModel
                }
                return Unit
            }
            11 -> {
                // Each unauthorized event goes to a NetworkEventCollector holding the storage
                // repository and the two UI states; like case 8, this waits until the flow
                // completes.
                ApiClient.unauthorizedEventFlow.collect(
                    NetworkEventCollector(
                        arg0 as StorageRepository,
                        arg1 as MutableState<Boolean>,
                        arg2 as MutableState<app.main.AppScreen>,
                    ),
                )
            }
            else -> {
                val vm = arg0 as LoginViewModel
                // Idle is set before loginSuccess is emitted, so observers of the event already
                // see the idle state. An ApiException keeps its own message and code, while any
                // other exception gets a network-error prefix and code -1.
                try {
                    vm.authRepository.loginWithSms(arg1 as String, arg2 as String)
                    vm.uiState.value = Idle
                    vm.loginSuccess.emit(Unit)
                } catch (e: ApiException) {
                    vm.uiState.value = MessageState(e.message, e.code)
                } catch (e: Exception) {
                    vm.uiState.value = MessageState("网络异常：" + e.message, -1)
                }
            }
        }
        // Reached after the collections in cases 8 and 11 end, and by the login branch.
        return Unit
    }
}
