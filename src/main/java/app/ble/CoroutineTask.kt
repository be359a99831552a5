/*
 * Runs one of several suspend jobs chosen by an integer kind, for Bluetooth pen setup, canvas
 * export, stroke storage, paging, deletion, import and login screens. A CoroutineTask is built
 * with a kind, a target object, an extra integer and an argument. The caller then invokes it as a
 * suspend function with a CoroutineScope. invoke casts target and argument to whatever the chosen
 * branch expects, so callers must pair each kind with matching types. Some branches launch
 * long-lived work in the given scope or a view model scope and return at once; others suspend
 * until their collect or countdown ends.
 */
package app.ble

import androidx.compose.material3.ExperimentalMaterial3Api
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.Log

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope

import y0.LoadingState
import y0.LoginViewModel
import app.backup.BackupImportTask
import app.backup.ImportResult
import app.ble.parser.ServiceAwaiter
import app.ble.repository.BleManager
import app.ble.scan.BleScanViewModel
import app.canvas.CanvasViewModel
import app.canvas.StrokeFlowCollector
import app.editable.EditableCanvasViewModel
import app.editable.EditableDocViewModel
import app.editable.StrokeSaver
import app.editable.repo.AppSettings
import app.editable.repo.EditableDocRepository
import app.editable.ui.PageSuspendAction
import app.editable.ui.readIntValue
import app.notebook.viewmodel.ErrorResult
import app.notebook.viewmodel.NotebookViewModel
import app.notebook.viewmodel.SuccessResult
import app.pen.PenDataParser
import app.pen.StrokeSerializer

import cn.com.lorderex.yibijishi.canvas.model.PenStroke
import cn.com.lorderex.yibijishi.editable.model.EditableDoc
import cn.com.lorderex.yibijishi.sdk.service.BleDataService
import cn.com.lorderex.yibijishi.ui.screen.OtaProgressCollector

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.yield

/**
 * Coroutine bodies shared by several view models and repositories; [kind] selects the body,
 * [target] and [argument] are its inputs and [state] carries an extra integer where needed.
 */
@OptIn(ExperimentalMaterial3Api::class)
class CoroutineTask(
    private val kind: Int,
    private val target: Any?,
    private val state: Int,
    private val argument: Any?,
) : suspend (CoroutineScope) -> Any? {

    /**
     * Each branch casts its inputs unchecked, so a kind given the wrong target or argument type
     * throws ClassCastException. Most branches return Unit. Kind 0 returns true, 2 returns the
     * drawn Bitmap, 3 returns Log.d's int and 4 returns the loaded strokes or an empty list.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? {
        when (kind) {
            0 -> {
                val manager = target as BleAutoConnectManager
                val mac = argument as String
                val flow = manager.bindState.devices
                // Suspends until the first device list matching the predicate built from mac,
                // then reports true.
                flow.first { MultiActionSuspendLambda(mac, 0).invoke(it) as Boolean }
                return true
            }

            1 -> {
                val canvasVm = argument as CanvasViewModel
                // withTimeoutOrNull yields null once 5000 ms pass without a service, and the
                // branch then logs and stops without starting collectors.
                val service = withTimeoutOrNull(5000L) { ServiceAwaiter.awaitService() } as BleDataService?
                if (service == null) {
                    android.util.Log.e("CanvasViewModel", "BleDataService not available after timeout")
                    return Unit
                }
                // Both collectors are launched in the caller's scope, so they run as long as that
                // scope lives, and invoke returns without waiting for them.
                scope.launch { StrokeFlowCollector(service, canvasVm).collectEvents() }
                scope.launch { StrokeFlowCollector(service, canvasVm).collectConnectedDevice() }
                return Unit
            }

            2 -> {
                val canvasVm = target as CanvasViewModel
                val strokes = canvasVm.strokesState.value
                val pageWidth = canvasVm.pageTransform.pageWidth.toInt()
                val pageHeight = canvasVm.pageTransform.pageHeight.toInt()
                // Keep the page's aspect ratio for the requested export width.
                val exportHeight = ((state.toFloat() * pageHeight) / pageWidth).toInt()
                val output = Bitmap.createBitmap(state, exportHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(output)
                // A null or blank path skips decoding. A decode that throws is turned into null,
                // so both cases fall back to a white background.
                val backgroundPath = argument as String?
                val backgroundBitmap = backgroundPath?.takeIf { it.isNotBlank() }?.let { path ->
                    try {
                        BitmapFactory.decodeFile(path)
                    } catch (_: Exception) {
                        null
                    }
                }
                if (backgroundBitmap != null) {
                    // The whole source image is stretched onto the full export rectangle, whatever
                    // its own aspect ratio.
                    canvas.drawBitmap(
                        backgroundBitmap,
                        android.graphics.Rect(0, 0, backgroundBitmap.width, backgroundBitmap.height),
                        RectF(0f, 0f, state.toFloat(), exportHeight.toFloat()),
                        null
                    )
                } else {
                    canvas.drawColor(Color.WHITE)
                }

                // With no strokes, the bitmap holds only the background.
                if (strokes.isEmpty()) {
                    return output
                }

                val paint = Paint().apply {
                    color = Color.BLACK
                    isAntiAlias = true
                    style = Paint.Style.FILL
                }

                // The page offset is truncated to whole units before subtraction. The scales map
                // page units to export pixels, for example 1000 / 210 ≈ 4.76 horizontally.
                val offset = canvasVm.pageTransform.offset()
                val offsetX = offset.first.toInt()
                val offsetY = offset.second.toInt()
                val scaleX = state.toFloat() / pageWidth.toFloat()
                val scaleY = exportHeight.toFloat() / pageHeight.toFloat()

                strokes.forEach { stroke ->
                    val points = stroke.outlinePoints ?: return@forEach
                    if (points.isEmpty()) return@forEach

                    val path = Path()
                    val first = points[0]
                    val startX = (first[0] - offsetX) * scaleX
                    val startY = (first[1] - offsetY) * scaleY
                    path.moveTo(startX, startY)

                    if (points.size > 1) {
                        // Smooth the outline by curving through the midpoints of consecutive points.
                        for (i in 0 until points.size - 1) {
                            val cur = points[i]
                            val next = points[i + 1]
                            val ctlX = (cur[0] - offsetX) * scaleX
                            val ctlY = (cur[1] - offsetY) * scaleY
                            // For cur (10, 20) and next (14, 20) with zero offset and scale 1, the
                            // control point is (10, 20) and the curve ends at the midpoint (12,
                            // 20).
                            path.quadTo(
                                ctlX,
                                ctlY,
                                ctlX + (next[0] - cur[0]) * scaleX / 2f,
                                ctlY + (next[1] - cur[1]) * scaleY / 2f
                            )
                        }
                        // The last curve stops at a midpoint, so this line reaches the final
                        // outline point.
                        val last = points[points.size - 1]
                        path.lineTo((last[0] - offsetX) * scaleX, (last[1] - offsetY) * scaleY)
                    }

                    // The paint uses FILL, so each outline is filled as a closed shape, not
                    // stroked as a line.
                    canvas.drawPath(path, paint)
                }

                return output
            }

            3 -> {
                val uuid = argument as String
                val repo = target as EditableDocRepository
                // Kind 9 reuses this branch through a nested CoroutineTask to delete a document
                // row.
                repo.dao.deleteByUuid(uuid)
                return Log.d("EditableDocRepository", "Deleted doc uuid=$uuid")
            }

            4 -> {
                val result = emptyList<Any>()
                val settings = target as AppSettings
                val firstPageUuid = argument as String
                val targetPage = state
                // The file is chosen by the first page's uuid, the page number from state and
                // isFlat = false.
                val file = settings.strokeFile(firstPageUuid, targetPage, isFlat = false)
                if (file.exists()) {
                    try {
                        // use closes the stream even when read throws. Any exception is logged
                        // with the document and page, and the empty list is returned instead.
                        file.inputStream().use { loaded ->
                            return StrokeSerializer.read(loaded)
                        }
                    } catch (e: Exception) {
                        Log.e(
                            "EditableStrokeRepo",
                            "loadStrokes error doc=$firstPageUuid page=$targetPage",
                            e
                        )
                    }
                }
                return result
            }

            5 -> {
                val pagerState = target as PagerState
                // The argument is a 1-based page number, so page 3 scrolls to index 2.
                val pageIndex = (argument as Int) - 1
                pagerState.animateScrollToPage(pageIndex)
                return Unit
            }

            6 -> {
                val pagerState = target as PagerState
                // Same 1-based to 0-based conversion as kind 5, but the page number is read from a
                // State.
                val pageIndex = readIntValue(argument as State<Int>) - 1
                pagerState.animateScrollToPage(pageIndex)
                return Unit
            }

            7 -> {
                val canvasVm = target as EditableCanvasViewModel
                val doc = argument as EditableDoc
                val key = doc.uuid
                val saved = state
                // Reload only when the page changed or nothing is loaded yet.
                if (canvasVm.storageKey != key || canvasVm.flags != saved || canvasVm.strokesFlow.value.isEmpty()) {
                    // Key and flags are stored before launching, so a repeat call for the same
                    // document and page skips reloading once strokes exist.
                    canvasVm.storageKey = key
                    canvasVm.flags = saved
                    // loadPage runs in the view model's scope, so it outlives this call and may
                    // finish after invoke returns.
                    canvasVm.viewModelScope.launch { PageSuspendAction().loadPage(canvasVm, key, saved) }
                }
                return Unit
            }

            8 -> {
                val ids = argument as Set<Long>
                val canvasVm = target as EditableCanvasViewModel
                val selectionFlow = canvasVm.selectionFlow
                val strokesFlow = canvasVm.strokesFlow
                // The lambda runs first on Dispatchers.Default, before the strokes in ids are
                // removed from the visible list.
                withContext(Dispatchers.Default) { MultiActionSuspendLambda(ids, canvasVm, 3).invoke(null) }
                val remaining = strokesFlow.value.filter { it.id !in ids }
                strokesFlow.value = remaining
                // Only the deleted ids leave the selection. The pending value is cleared only when
                // nothing remains selected.
                selectionFlow.value = selectionFlow.value - ids
                if (selectionFlow.value.isEmpty()) {
                    canvasVm.pendingFlow.value = null
                }
                // StrokeSaver is used as the block run on Dispatchers.IO with the remaining
                // strokes, so saving happens after the in-memory update.
                withContext(Dispatchers.IO, StrokeSaver(canvasVm, remaining, 1))
                return Unit
            }

            9 -> {
                val docUuid = argument as String
                val docVm = target as EditableDocViewModel
                val statusFlow = docVm.selectionState
                try {
                    // The document row is deleted before its pages. If the first deletion throws,
                    // page deletion is skipped and the status shows the failure text with the
                    // exception message.
                    withContext(Dispatchers.IO, CoroutineTask(3, docVm.store, 0, docUuid))
                    withContext(Dispatchers.IO) { MultiActionSuspendLambda(docVm.pageStore, docUuid, 1).invoke(null) }
                    statusFlow.value = "已删除"
                } catch (e: Exception) {
                    statusFlow.value = "删除失败：${e.message}"
                }
                return Unit
            }

            10 -> {
                val notebookVm = target as NotebookViewModel
                // The same state receives both a SuccessResult and an ErrorResult, depending on
                // the import outcome.
                val stateFlow = notebookVm._errorMessage
                val activeNotebook =
                    notebookVm.pageStore.currentId.value.toString()
                val result = withContext(Dispatchers.IO) {
                    // The import runs on Dispatchers.IO into the notebook manager, with the
                    // current notebook id passed as a string.
                    BackupImportTask(notebookVm.notebookManager, argument as File, activeNotebook).run()
                }
                if (result.success) {
                    stateFlow.value = SuccessResult("已导入「${result.displayName}」到已归档")
                    // The notebook list is refreshed only after a successful import.
                    notebookVm.refreshNotebooks()
                } else {
                    stateFlow.value = ErrorResult("导入失败：${result.errorMessage}")
                }
                return Unit
            }

            11 -> {
                // yield lets other queued coroutines run first, and throws if this coroutine was
                // already cancelled.
                yield()
                val parser = target as PenDataParser
                val address = argument as String
                parser.doSoftReset(PenDataParser.APP_ID, address)
                return Unit
            }

            12 -> {
                val events = (target as BleDataService).mutableEvents
                // emit suspends until the flow accepts the stroke.
                events.emit(argument as PenStroke)
                return Unit
            }

            13 -> {
                val returnedAddress = argument as String?
                if (returnedAddress != null) {
                    delay(3000)
                    (target as BleScanViewModel).resetState()
                }
                return Unit
            }

            14 -> {
                val flow = (target as BleManager).errors
                // collect suspends until the errors flow completes, handing each value to a
                // collector that writes into the given MutableState.
                flow.collect(OtaProgressCollector(argument as MutableState<String?>))
                return Unit
            }

            15 -> {
                val showSheet = argument as MutableState<Boolean>
                // The flag is set before show() so the sheet is already in the composition when it
                // is shown.
                showSheet.value = true
                val sheetState = target as SheetState
                sheetState.show()
                return Unit
            }

            16 -> {
                val flow = (target as LoginViewModel).loginSuccess
                // Each loginSuccess value goes to a collector wrapping the given callback, and
                // this suspends until the flow completes.
                flow.collect(MultiActionFlowCollector(argument as () -> Unit, 3))
            }

            else -> {
                // Any kind not matched above, not only 17, lands here.
                val countdown = argument as MutableIntState
                val uiState = target as State<*>
                // Count down once per second while the login is loading.
                if (uiState.value is LoadingState) {
                    countdown.intValue = 60
                    while (countdown.intValue > 0) {
                        delay(1000)
                        countdown.intValue = countdown.intValue - 1
                    }
                }
                return Unit
            }
        }
    }
}
