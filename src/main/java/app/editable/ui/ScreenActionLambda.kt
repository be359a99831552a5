/*
 * Packs many screen callbacks into one no-argument function whose branch is chosen by kind. Target
 * and state are untyped and cast inside each branch, so every kind must be built with exactly the
 * types its branch expects, or invoke throws ClassCastException. Kind 0 returns a page count and
 * every other branch returns Unit.
 */
package app.editable.ui

import app.ble.repository.BleManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import app.ble.CoroutineTask
import app.ble.scan.BleScanViewModel
import app.ble.scan.DeviceConflict
import app.editable.CreateCopyCoroutine
import app.editable.EditableCanvasViewModel
import app.editable.EditableDocViewModel
import app.editable.SelectionMode
import app.pen.ui.CallbackLambda
import app.ui.callbacks.ResultCallback
import cn.com.lorderex.yibijishi.editable.model.EditableDoc
import cn.com.lorderex.yibijishi.http.model.PenInfo
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import cn.com.lorderex.yibijishi.ui.screen.EditableItem
import cn.com.lorderex.yibijishi.ui.screen.HasUpdateState
import cn.com.lorderex.yibijishi.ui.screen.NotebookTab
import es.dmoral.toasty.Toasty
import kotlinx.coroutines.launch

class ScreenActionLambda(
    private val kind: Int,
    private val target: Any,
    private val state: Any,
) : () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val targetDoc = target as EditableDoc
                // Prefers the newest copy of the document, matched by uuid, and falls back to the
                // captured doc if the list no longer holds it. The result is at least 1, so a doc
                // with pageCount 0 reports one page.
                val latestDoc = (state as State<List<EditableDoc>>).value
                    .firstOrNull { it.uuid == targetDoc.uuid }
                return (latestDoc?.pageCount ?: targetDoc.pageCount).coerceAtLeast(1)
            }

            1 -> {
                val modeState = state as MutableState<SelectionMode>
                // A non-identity camera transform is committed only when a selection mode is
                // active and something is selected. Example: translate 0, 0 with scaleFactor 1 and
                // rotateRad 0 is the identity, so nothing is launched.
                if (modeState.value != SelectionMode.NONE) {
                    val viewModel = target as EditableCanvasViewModel
                    // The selection and the transform are read before clearSelection, and the job
                    // receives these snapshots.
                    val selectedIds = viewModel.selectionFlow.value
                    if (selectedIds.isNotEmpty()) {
                        val transform = viewModel.cameraFlow.value
                        if (
                            transform.translateX != 0f ||
                            transform.translateY != 0f ||
                            transform.scaleFactor != 1f ||
                            transform.rotateRad != 0f
                        ) {
                            viewModel.clearSelection()
                            // The job runs in viewModelScope, so invoke returns before the
                            // transform is applied.
                            viewModel.viewModelScope.launch {
                                CanvasTransformJob(
                                    transform = transform,
                                    viewModel = viewModel,
                                    selectedIds = selectedIds,
                                )()
                            }
                        }
                    }
                }
                // The mode is reset to NONE on every path, including when nothing was selected or
                // the transform was the identity.
                modeState.value = SelectionMode.NONE
                return Unit
            }

            // Runs the wrapped action first and only then clears the Boolean flag. If the wrapped
            // action throws, the flag stays set.
            2 -> {
                (target as ScreenActionLambda).invoke()
                (state as MutableState<Boolean>).value = false
                return Unit
            }

            3 -> {
                val viewModel = target as BleScanViewModel
                val conflict = state as DeviceConflict
                // For an auto-connect conflict, the remembered device is forgotten and the link
                // dropped before the state reset. Otherwise only the reset runs.
                if (conflict.isAutoConnect) {
                    BleManager.clearRememberedDevice()
                    viewModel.repository.disconnect()
                }
                viewModel.resetState()
                return Unit
            }

            // Scanning is stopped before the supplied callback runs.
            4 -> {
                (target as BleScanViewModel).stopScan()
                (state as () -> Unit).invoke()
                return Unit
            }

            // Passes the text held at click time, not at construction time.
            5 -> {
                (target as CallbackLambda).invoke((state as MutableState<String>).value)
                return Unit
            }

            6 -> {
                (state as MutableState<Boolean>).value = false
                (target as ManagedActivityResultLauncher<Array<String>, Uri?>).launch(arrayOf("*/*"))
                return Unit
            }

            7 -> {
                (state as MutableState<NotebookTab>).value = (target as NotebookTab)
                return Unit
            }

            8 -> {
                (target as (Notebook) -> Unit).invoke(state as Notebook)
                return Unit
            }

            9 -> {
                val viewModel = target as EditableDocViewModel
                val docUuid = (state as EditableItem).doc.uuid
                // Only the doc uuid is captured, and the task runs in viewModelScope, so it is
                // cancelled if the view model is cleared.
                viewModel.viewModelScope.launch { CoroutineTask(9, viewModel, 0, docUuid).invoke(this) }
                return Unit
            }

            10 -> {
                val viewModel = target as EditableDocViewModel
                val notebook = state as Notebook
                // Notebook fields are copied into locals before launch, so the coroutine works
                // with the values as they were at click time. The page size is passed by name.
                val notebookUuid = notebook.id
                val title = notebook.displayName
                val storagePath = notebook.storagePath
                val maxPages = notebook.maxPages
                val sourcePageSize = notebook.pageSize.name
                val coverImagePath = notebook.coverImagePath
                val backgroundImagePath = notebook.backgroundImagePath
                val pointStartX = notebook.pointStartX
                val pointStartY = notebook.pointStartY
                viewModel.viewModelScope.launch {
                    CreateCopyCoroutine(
                        viewModel,
                        title,
                        sourcePageSize,
                        notebookUuid,
                        coverImagePath,
                        backgroundImagePath,
                        maxPages,
                        storagePath,
                        pointStartX,
                        pointStartY,
                    )()
                }
                return Unit
            }

            11 -> {
                (target as (EditableDoc) -> Unit).invoke((state as EditableItem).doc)
                return Unit
            }

            12 -> {
                val context = target as Context
                val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Puts the state's text on the clipboard under a fixed label, then shows a success
                // toast.
                clipboardManager.setPrimaryClip(
                    ClipData.newPlainText("OCR结果", (state as MutableState<String>).value)
                )
                Toasty.success(context, "已复制到剪贴板", Toast.LENGTH_SHORT, true).show()
                return Unit
            }

            13 -> {
                (state as MutableState<String>).value = (target as PenInfo).mac
                return Unit
            }

            else -> {
                // Every kind outside 0 to 13 lands here and opens the update URL with ACTION_VIEW.
                // startActivity throws ActivityNotFoundException if no app can handle the URL.
                val updateState = state as HasUpdateState
                val context = target as Context
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(updateState.url))
                )
                return Unit
            }
        }
    }
}
