/*
 * Dispatches one-argument callbacks for a notebook list and a color picker, based on the kind
 * chosen at construction. Because of that, both MutableState<Any?> fields hold different types per
 * kind, such as a view model, a notebook, a list, a flag or -1. Callers must pass the argument
 * type that each kind casts to; a mismatch throws ClassCastException.
 */
package app.editable.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewModelScope
import app.editable.EditableCanvasViewModel
import app.pen.ui.DeviceListLambda
import app.pen.ui.PenActionLambda
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import kotlinx.coroutines.launch

class NotebookListHandler(
    private val dialogVisible: MutableState<Any?>,
    private val selectedItem: MutableState<Any?>,
    private val kind: Int
)
    : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(v: Any?) {
        when (kind) {
            0 -> {
                // 按颜色更新选中笔迹：关闭对话框，若有选中项则先记录撤销状态再异步更新
                val color = v as Color; dialogVisible.value = false
                (selectedItem.value as EditableCanvasViewModel?)?.let { vm ->
                    val arr = color.toArgb(); val sel = vm.selectionFlow.value
                    // Undo state is pushed only when something is selected, and before the
                    // coroutine is launched, so the undo entry comes before the StrokeCoroutine
                    // work on the selection and its ARGB color.
                    if (sel.isNotEmpty()) { vm.pushUndoState()
                        vm.viewModelScope.launch { app.editable.StrokeCoroutine( sel, arr) }
                    }
                }
            }
            1 -> {
                val s = v as Notebook
                dialogVisible.value = -1; selectedItem.value = s
            }
            2 -> {
                // This kind expects dialogVisible to hold the notebook list. Item keys and content
                // types come from DeviceListLambda with selectors 6 and 7.
                val l = v as LazyListScope; val sl = dialogVisible.value as List<Notebook>
                l.items(sl.size, key = DeviceListLambda( sl, 6), contentType = DeviceListLambda( sl, 7),
                    itemContent = composableLambdaInstance(-632812321, true, PenActionLambda(2, sl, selectedItem)) as @Composable LazyItemScope.(Int) -> Unit)
            }

            else -> {
                val b = v as Boolean
                dialogVisible.value = b
                // Opening the dialog writes false into selectedItem, replacing any notebook or
                // view model held there.
                if (b) { selectedItem.value = false }
            }

        }
    }
}
