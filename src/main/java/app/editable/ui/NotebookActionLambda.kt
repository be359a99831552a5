/*
 * Performs one of six click actions chosen by an integer index. Its four untyped fields change
 * meaning in each branch and are recovered by casts in invoke. The two public constructors set
 * branch 2 (rename) and branch 4 (delete page) and place their arguments into those fields; the
 * other branches need the primary constructor. The branches copy selected strokes, swap one dialog
 * flag for another prefilled with a title, rename a notebook, delete the current page, and start a
 * pen firmware update through the BLE parser.
 */
package app.editable.ui

import app.ble.repository.BleManager
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.editable.EditableDocViewModel
import app.notebook.viewmodel.NotebookViewModel
import app.notebook.viewmodel.deleteCurrentPage
import cn.com.lorderex.yibijishi.editable.model.EditableDoc
import cn.com.lorderex.yibijishi.editable.model.EditableStroke
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import cn.com.lorderex.yibijishi.sdk.bean.DPTPSDKBytes
import cn.com.lorderex.yibijishi.sdk.model.PenEvent
import cn.com.lorderex.yibijishi.sdk.wrapper.DPTPSDKWrapper
import cn.com.lorderex.yibijishi.ui.screen.Upgrading
import app.pen.OtaCallback
import app.util.hex.HexCodec
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class NotebookActionLambda(
    val index1: Any?,
    val receiver: Any?,
    val index2: State<*>,
    val index3: State<*>,
    val index: Int
) {

    /**
     * Places the notebook in index1, the rename callback in receiver, the title text in index2 and
     * the dialog flag in index3.
     */
    constructor(
        onRename: (String, String) -> Unit,
        titleState: MutableState<String>,
        dialogState: MutableState<Boolean>,
        notebook: Notebook
    ) : this(notebook, onRename, titleState, dialogState, 2)

    /**
     * Places the view model in index1, the notebook in receiver, the current page in index2 and
     * the dialog flag in index3.
     */
    constructor(
        viewModel: NotebookViewModel,
        notebook: Notebook,
        dialogState: MutableState<Boolean>,
        pageState: State<Int>
    ) : this(viewModel, notebook, pageState, dialogState, 4)

    operator fun invoke() {
        when (index) {
            0 -> {
                // The stroke list and the selected ids are read at click time. A null index1 makes
                // the click do nothing.
                if (index1 != null) {
                    (receiver as EditableDocViewModel).copySelectedStrokes(
                        (index2 as State<List<EditableStroke>>).value,
                        (index3 as State<Set<Long>>).value
                    )
                }
            }

            // Closes the flag in receiver and opens the flag in index3, with the document title
            // already put into index2.
            1 -> {
                (receiver as MutableState<Boolean>).value = false
                (index2 as MutableState<String>).value = (index1 as EditableDoc).title
                (index3 as MutableState<Boolean>).value = true
            }

            2 -> {
                val id = (index1 as Notebook).uuid
                val title = index2.value as String
                // The dialog closes even when the rename is skipped because the uuid is null or
                // the title is blank, such as "  ".
                if (id != null && !title.isBlank()) {
                    (receiver as (String, String) -> Unit).invoke(id, title)
                }
                (index3 as MutableState<Boolean>).value = false
            }

            3 -> {
                (receiver as MutableState<Boolean>).value = false
                (index2 as MutableState<String>).value = (index1 as Notebook).displayName
                (index3 as MutableState<Boolean>).value = true
            }

            4 -> {
                (index3 as MutableState<Boolean>).value = false
                val vm = index1 as NotebookViewModel
                val targetId = (receiver as Notebook).id
                // The id, page and path are read before the launch, so the deletion uses the
                // values from the moment of the click.
                val pageIndex = (index2 as State<Int>).value
                val targetPath = receiver.storagePath
                vm.viewModelScope.launch {
                    vm.deleteCurrentPage(targetPath, targetId, pageIndex)
                }
            }

            else -> {
                (index2 as MutableState<Any?>).value = null
                // Progress starts at 0 with the firmware size as the total, before the pen
                // connection is checked.
                val bytes = index1 as ByteArray
                (index3 as MutableState<Upgrading>).value = Upgrading(0f, bytes.size, "正在启动升级…")
                val bleManager = receiver as BleManager
                val ctrl = bleManager.store.parser
                // Needs a non-zero native pen handle and an active parser. Otherwise an error with
                // code -1 is emitted and nothing is sent to the pen.
                if (ctrl.penPtr != 0L && ctrl.parsing) {
                    DPTPSDKWrapper.penInput(ctrl.penPtr, DPTPSDKBytes(HexCodec.fromHexString("06C0004300D0")))
                    val ret = DPTPSDKWrapper.startOtaUpdate(ctrl.penPtr, DPTPSDKBytes(bytes), OtaCallback(ctrl))
                    // Any non-zero return from startOtaUpdate counts as a failure and is reported
                    // both in the log and as a pen error event.
                    if (ret != 0) {
                        Log.e("BleDataParser", "Start OTA failed with code: $ret")
                        ctrl.events.tryEmit(PenEvent.Error(ret, "Start OTA failed"))
                    }
                } else {
                    Log.w("BleDataParser", "Pen not connected")
                    ctrl.events.tryEmit(PenEvent.Error(-1, "Pen not connected"))
                }
            }
        }
    }
}
