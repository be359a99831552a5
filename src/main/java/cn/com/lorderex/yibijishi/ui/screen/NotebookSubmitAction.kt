/*
 * Bundles everything needed to submit a notebook into one object that is itself a no-argument
 * function, so it can be passed straight to a click handler. When invoked, it reads the current
 * selection, raises the submitting flag and starts FavoriteToggleCoroutine in the given scope,
 * passing along the result and submitting states.
 */
package cn.com.lorderex.yibijishi.ui.screen

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.canvas.CanvasViewModel
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import app.ble.dispatch.FavoriteStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.storage.StorageRepository

class NotebookSubmitAction(
    private val notebook: Notebook,
    private val scope: CoroutineScope,
    private val dialogVisible: MutableState<Boolean>,
    private val selectedIndex: State<Int>,
    private val selectedOption: MutableState<CanvasViewModel>,
    private val submitting: MutableState<Boolean>,
    private val repository: FavoriteStore,
    private val uploader: StorageRepository,
    private val context: Context,
    private val resultState: MutableState<Boolean?>
) : () -> Unit {
    /**
     * 关闭对话框；笔记本有 uuid 时标记为提交中，并在协程中执行后台任务。
     */
    override fun invoke() {
        // This runs before the uuid check, so it happens even when a notebook without a uuid makes
        // the method return early.
        setBooleanState(dialogVisible, false)
        val uuid = notebook.uuid ?: return
        // The index and option are copied here, before launching, so later changes to the
        // selection states do not reach the work already started.
        val index = selectedIndex.value
        val option = selectedOption.value
        submitting.value = true

        scope.launch {
            FavoriteToggleCoroutine(repository, uuid, index, uploader, context, option, notebook, resultState, submitting)
        }
    }
}
