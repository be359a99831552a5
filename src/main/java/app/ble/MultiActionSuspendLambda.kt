/*
 * Groups eleven small suspend actions behind one function object, choosing one with caseIndex and
 * casting argument, capturedState or the invocation value to the types that case expects. The
 * actions cover matching scanned BLE devices by name, deleting a book folder, rectangle selection
 * on the editable canvas through its pageCache, adding and removing cached strokes, and listing
 * the numbered page files of a book. They also cover mirroring BLE state into BleDataService,
 * completing a continuation from a Callable, running a flip callback, and laying the canvas out
 * again when the page size changes. Each case returns Unit except case 0, which returns a Boolean,
 * and case 6, which returns a list of page ids.
 */
package app.ble

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import ble.state.BleDevice
import ble.state.BleDeviceState
import ble.state.ConnectedState
import ble.state.ConnectingState
import ble.state.DisconnectedState
import ble.state.ErrorState
import app.canvas.CanvasViewModel
import cn.com.lorderex.yibijishi.sdk.service.BleDataService
import app.editable.EditableCanvasViewModel
import cn.com.lorderex.yibijishi.editable.model.EditableStroke
import app.editable.repo.AppSettings
import geometry.filterStrokesInRect
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import cn.com.lorderex.yibijishi.notebook.model.PageSize2
import storage.Book
import app.storage.StorageRepository
import java.io.File
import java.util.concurrent.Callable
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * argument and capturedState carry no fixed meaning; each case decides which holder contains the
 * view model, the id or the callback.
 */
class MultiActionSuspendLambda(
    private val argument: Any?,
    private val capturedState: Any?,
    private val caseIndex: Int
) : suspend (Any?) -> Any? {

    /**
     * Leaves argument null, which suits the cases that read only capturedState and the invocation
     * value.
     */
    constructor(capturedState: Any?, caseIndex: Int) : this(null, capturedState, caseIndex)

    /**
     * Fixes the case to 9, with the callback in argument and the flag in capturedState.
     */
    constructor(onFlip: () -> Unit, triggerState: MutableState<Boolean>) : this(onFlip, triggerState, 9)

    // Cases 0, 2 and 7 take their input from the invocation value
    override suspend fun invoke(value: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val name = capturedState as String
                val devices = value as List<BleDevice>
                // The name match ignores case, so "PEN" matches a device named "pen"; an empty
                // device list gives false.
                return devices.any { it.name.equals(name, ignoreCase = true) }
            }
            1 -> {
                val bookId = capturedState as String
                val holder = argument as AppSettings
                val dir = File(holder.root, bookId)
                // A missing folder is skipped, and the Boolean result of deleteRecursively is
                // discarded.
                if (dir.exists()) dir.deleteRecursively()
                return Unit
            }
            2 -> {
                val rect = value as FloatArray?
                val viewModel = capturedState as EditableCanvasViewModel
                // A null rectangle clears the current selection.
                if (rect == null) {
                    viewModel.selectionFlow.value = emptySet()
                    return Unit
                }
                // The array needs at least four values, and all four are passed in order; the
                // cache gives candidate stroke ids that are refined below.
                val idList = viewModel.pageCache.selectInRect(rect[0], rect[1], rect[2], rect[3])
                if (idList.isEmpty()) {
                    viewModel.selectionFlow.value = emptySet()
                    return Unit
                }
                // Candidate ids are mapped back to the current strokes, and any id that
                // strokesFlow no longer holds is dropped before the exact filter runs.
                val strokeMap = viewModel.strokesFlow.value.associateBy { it.id }
                val strokes = idList.mapNotNull { strokeMap[it] }
                viewModel.selectionFlow.value = filterStrokesInRect(strokes, rect[0], rect[1], rect[2], rect[3])
                return Unit
            }
            3 -> {
                val ids = argument as Set<Long>
                val viewModel = capturedState as EditableCanvasViewModel
                ids.forEach { viewModel.pageCache.remove(it) }
                return Unit
            }
            4 -> {
                val screenRegion = capturedState as Rect
                val viewModel = argument as EditableCanvasViewModel
                // If the screen rectangle cannot be converted, the function returns and the
                // previous selection stays, unlike case 2, which clears it.
                val phys = viewModel.screenRectToPhysical(screenRegion)
                if (phys == null) return Unit
                val strokeCount = viewModel.strokesFlow.value.size
                viewModel.viewTransform.density
                synchronized(viewModel.pageCache) {
                    viewModel.pageCache.entries.size
                }
                val idList = viewModel.pageCache.selectInRect(phys[0], phys[1], phys[2], phys[3])
                idList.size
                val strokeMap = viewModel.strokesFlow.value.associateBy { it.id }
                val selected = idList.mapNotNull { strokeMap[it] }
                val selection = filterStrokesInRect(selected, phys[0], phys[1], phys[2], phys[3])
                selection.size
                viewModel.selectionFlow.value = selection
                return Unit
            }
            5 -> {
                val batch = argument as ArrayList<*>
                val viewModel = capturedState as EditableCanvasViewModel
                // Each element is cast to EditableStroke, so a non-stroke element throws partway
                // through the loop, and the strokes already added stay in the cache.
                batch.forEach { viewModel.pageCache.add(it as EditableStroke) }
                return Unit
            }
            6 -> {
                val params = capturedState as Book
                val repo = argument as StorageRepository
                try {
                    // With no storage root, the result is an empty list rather than an error.
                    val book_root = repo.rootDir() ?: return emptyList<Long>()
                    val bookDir = File(book_root, params.bookId)
                    if (!bookDir.exists()) return emptyList<Long>()
                    // listFiles returns null if the folder cannot be read, and that null becomes
                    // an empty list below.
                    val pageFiles = bookDir.listFiles { f -> f.isFile }
                    val pageIds = pageFiles
                        ?.mapNotNull { file ->
                            val id = file.name.toLongOrNull()
                            if (id == null) {
                                null
                            } else {
                                id
                            }
                        }
                        ?.sorted()
                        ?: emptyList()
                    // Ids are sorted as numbers, so files named "10" and "2" give [2, 10].
                    return pageIds
                } catch (e: Exception) {
                    Log.e("StorageRepository", "Error getting book IDs", e)
                    return emptyList<Long>()
                }
            }
            7 -> {
                val state = value as BleDeviceState
                val service = capturedState as BleDataService
                when (state) {
                    is ConnectedState -> {
                        // The connected flag and the device name are set before
                        // updateNotification, so the notification shows the new device.
                        service.connected = true
                        service.deviceName = state.deviceName
                        service.updateNotification()
                        // The greeting runs in a new coroutine on the service scope, so this state
                        // handler does not wait for it.
                        service.scope.launch { CoroutineTask2(1, service).invoke(null) }
                    }
                    is DisconnectedState -> {
                        service.connected = false
                        service.updateNotification()
                        service.mutableConnectedDevice.value = null
                        // On disconnect, the connected device is cleared and the battery level is
                        // reset to 0, so stale values are not shown.
                        service.batteryLevel = 0
                    }
                    is ConnectingState -> Unit
                    is ErrorState -> {
                        Log.e("BleDataService", "BLE Connection error: ${state.message}")
                    }
                    else -> Unit
                }
                return Unit
            }
            8 -> {
                val loop = argument as Callable<*>
                val cont = capturedState as CancellableContinuation<Any?>
                try {
                    // The Callable runs at once in this coroutine; its result resumes the
                    // continuation, and any Throwable it throws resumes the continuation with that
                    // error.
                    cont.resume(loop.call())
                } catch (t: Throwable) {
                    cont.resumeWithException(t)
                }
                return Unit
            }
            9 -> {
                val triggerState = capturedState as MutableState<Boolean>
                val onFlip = argument as () -> Unit
                try {
                    onFlip()
                } finally {
                    // The trigger flag is reset even if onFlip throws, and the exception still
                    // propagates to the caller.
                    triggerState.value = false
                }
                return Unit
            }
            else -> {
                val pool = capturedState as PageSize2
                val viewModel = argument as CanvasViewModel
                val myPool = viewModel.pageTransform.pageSize
                // Layout is recomputed only when the stored page size differs from this one, so
                // calling it twice with the same size does nothing the second time.
                if (myPool != pool) {
                    val view_sz = viewModel.pageTransform.viewSize()
                    // The new layout uses the current view width and height, taken from the first
                    // and second values of viewSize.
                    viewModel.pageTransform = ServiceLocator.computePageLayout(
                        viewModel.context, pool, view_sz.first, view_sz.second, viewModel.loadCount, 64
                    )
                    viewModel.strokesState.value = viewModel.strokesState.value.toList()
                    // The current page path is rebuilt against the new layout only when a live
                    // stroke is shown.
                    viewModel.pageSourceState.value?.let {
                        viewModel.currentPageState.value = viewModel.buildStrokePath(it)
                    }
                }
                return Unit
            }
        }
    }
}
