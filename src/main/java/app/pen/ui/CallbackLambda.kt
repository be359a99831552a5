package app.pen.ui

import androidx.compose.material3.ExperimentalMaterial3Api
import android.widget.TextView
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import app.ble.scan.BleScanViewModel
import app.ble.scan.DeviceConflict
import app.ble.scan.SuspendActionContinuation
import app.editable.EditableDocViewModel
import cn.com.lorderex.yibijishi.ui.screen.EditableItem
import io.noties.markwon.Markwon
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.launch

/**
 * 单参数 Lambda
 */
@OptIn(ExperimentalMaterial3Api::class)
class CallbackLambda(
    val index: Int,
    val receiver: Any,
    val argument: Any,
) : Lambda<Any>(1), Function1<Any, Any> {
    constructor(
        state: SheetState,
        viewModel: BleScanViewModel,
    ) : this(1, viewModel, state)

    override fun invoke(p1: Any): Any =
        when (index) {
            0 -> {
                val code = p1 as String
                val viewModel = receiver as BleScanViewModel
                val macAddress = (argument as DeviceConflict).macAddress
                viewModel.viewModelScope.launch {
                    SuspendActionContinuation(0, 0, viewModel, macAddress, code).invoke(this)
                }
                Unit
            }

            1 -> {
                val viewModel = receiver as BleScanViewModel
                SheetDisposable(1, argument as SheetState, viewModel)
            }

            2 -> {
                val content = p1 as String
                val viewModel = receiver as EditableDocViewModel
                val docUuid = (argument as EditableItem).doc.uuid
                viewModel.viewModelScope.launch {
                    SuspendActionContinuation(5, 0, viewModel, docUuid, content).invoke(this)
                }
                Unit
            }

            else -> {
                val textView = p1 as TextView
                // 规范化公式分隔符后渲染 Markdown
                val cleanMarkdown = (argument as MutableState<String>).value
                    .replace("\$\$", "")
                    .replace("\$", "\$\$")
                (receiver as Markwon).setMarkdown(textView, cleanMarkdown)
            }
        }
}
