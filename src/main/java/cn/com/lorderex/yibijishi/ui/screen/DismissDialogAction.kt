/*
 * Closes a dialog when called as a function: it hides the dialog through the shared visibility
 * state, then runs the dismiss callback.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.runtime.MutableState

// 关闭弹窗：重置可见状态并触发关闭回调
class DismissDialogAction(
    private val onDismiss: () -> Unit,
    private val visibleState: MutableState<Boolean>,
    private val variant: Int,    // 调用点标识，各分支行为相同
) : () -> Unit {

    /**
     * Every variant does the same thing: visibility is cleared before the callback runs, so the
     * callback already sees the dialog hidden.
     */
    override fun invoke() {
        when (variant) {
            0 -> {
                visibleState.value = false
                onDismiss.invoke()
            }
            1 -> {
                visibleState.value = false
                onDismiss.invoke()
            }
            else -> {
                visibleState.value = false
                onDismiss.invoke()
            }
        }
    }
}
