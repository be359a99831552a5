/*
 * A click handler object that hides the dialog, sets refreshing to true and launches
 * DocLoadCoroutine in the given scope to delete pageIndex. That coroutine later clears refreshing
 * and adjusts currentPage. The same state objects are shared with the caller, so every change here
 * is visible to the UI.
 */
package app.editable.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.editable.EditableDocViewModel
import cn.com.lorderex.yibijishi.editable.model.EditableDoc
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ReloadOnClick(
    private val repository: EditableDocViewModel,
    private val doc: EditableDoc,
    private val pageIndex: Int,
    private val reloadCount: MutableState<Int>,
    private val scope: CoroutineScope,
    private val dialogVisible: MutableState<Boolean>,
    private val refreshing: MutableState<Boolean>,
    private val pageState: State<Int>,
    private val currentPage: MutableState<Int>,
): () -> Unit {
    override fun invoke() {
        // 关闭对话框并提交页面加载状态切换
        dialogVisible.value = false
        // The flag is set before launching, so dependent controls are disabled before the suspend
        // call starts.
        refreshing.value = true
        // launch returns at once, so invoke does not block the click. The deletion and the state
        // updates run later in the scope.
        scope.launch{
            DocLoadCoroutine(repository,doc,pageIndex,refreshing, reloadCount, pageState, currentPage).invoke()
        }
    }
}
