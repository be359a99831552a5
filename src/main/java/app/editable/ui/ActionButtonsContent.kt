/*
 * Renders one of four parts of a confirmation dialog: a dismiss TextButton, a red confirm Button,
 * the warning text, or another Button. Each constructor stores a kind, one state and one content
 * object, and invoke casts those two back to the types that kind's branch expects. The second
 * constructor takes its kind from the caller, and it pairs with branch 1 or the else branch, both
 * of which treat content as a callback and state as a MutableState. If a constructor is paired
 * with the wrong kind, the cast fails when invoke runs.
 */
package app.editable.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import cn.com.lorderex.yibijishi.ui.screen.DismissAndInvokeAction
import cn.com.lorderex.yibijishi.ui.screen.DismissDialogAction
import cn.com.lorderex.yibijishi.ui.screen.ScreenComposableSingletons
import cn.com.lorderex.yibijishi.ui.screen.PermanentDeleteLabel

/**
 * The unchecked casts are the ones to MutableState<Boolean> and () -> Unit inside invoke.
 */
@Suppress("UNCHECKED_CAST")
internal class ActionButtonsContent {
    @JvmField
    internal val kind: Int
    private val state: State<*>
    private val content: Any

    constructor(actionKey: ScreenActionLambda, negativeKey: MutableState<*>, unused: Int) {
        this.kind = 0
        this.state = negativeKey
        this.content = actionKey
    }

    constructor(activeKey: MutableState<*>, positiveLabel: Function0<*>, unused: Int, kind: Int) {
        this.kind = kind
        this.state = activeKey
        this.content = positiveLabel
    }

    constructor(exportDialogState: State<*>, pagerState: PagerState) {
        this.kind = 2
        this.state = exportDialogState
        this.content = pagerState
    }

    @Composable
    internal operator fun invoke() {
        // Any kind other than 0, 1 or 2 falls to the else branch, which also expects content to be
        // a callback.
        when (kind) {
            0 -> {
                val actionKey = content as ScreenActionLambda
                val negativeKey = state as MutableState<*>
                TextButton(onClick = remember(actionKey, negativeKey) { ScreenActionLambda(2, actionKey, negativeKey) }::invoke, content = { ComposableLambdaRegistry.Lambda4.invoke(currentComposer, 0) })
            }
            1 -> {
                val activeKey = state as MutableState<*>
                val positiveLabel = content as Function0<*>
                // remember is keyed on both objects, so the click action is built again only when
                // the state or the callback changes. The container colour is a fixed red.
                Button(onClick = remember(activeKey, positiveLabel) { DismissAndInvokeAction(positiveLabel as () -> Unit, activeKey as MutableState<Boolean>, 1) }, colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFD32F2F))) { PermanentDeleteLabel(this) }
            }
            2 -> {
                val exportDialogState = state
                val pagerState = content as PagerState
                // The page number is the zero-based currentPage plus one, so page index 0 shows as
                // 1. The physical page comes from readIntValue on the stored state.
                Text(text = "确定要永久删除第 ${pagerState.currentPage + 1} 页（物理页 ${readIntValue(exportDialogState)}）的所有笔迹吗？\n\n此操作无法恢复。", fontSize = 14.sp)
            }
            else -> {
                val dismissKey = content as Function0<*>
                val dialogKey = state as MutableState<*>
                Button(onClick = remember(dismissKey, dialogKey) { DismissDialogAction(dismissKey as () -> Unit, dialogKey as MutableState<Boolean>, 1) }, content = ScreenComposableSingletons.lambda17)
            }
        }
    }
}
