/*
 * Draws a red confirm button for unbinding a pen and shows progress while the unbind runs. Its
 * click handler is a SubmitAction built from the constructor's managers, coroutine scope and state
 * holders. bindingState both disables the button and swaps its label for a spinner, so one flag
 * drives both looks.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ble.BleAutoConnectManager
import app.ble.repository.BleManager
import kotlinx.coroutines.CoroutineScope

/**
 * 确认解绑按钮
 */
class PenManagementUnbindButton(
    val penViewModel: BleAutoConnectManager,
    val penRepository: BleManager,
    val navigator: QuotaRepository,
    val bindingState: MutableState<Boolean>,
    val errorState: MutableState<Any?>,
    val dialogState: MutableState<Any?>,
    val toastState: MutableState<Any?>,
    val coroutineScope: CoroutineScope
) : ComposeSlotContent2 {
    @Composable
    override fun invoke(composer: Composer?, changed: Int) {
        // Argument names differ from field names: errorState goes to unbindAnim, dialogState to
        // displayCount, toastState to tabIndex and navigator to book. A new SubmitAction is
        // created on every recomposition.
        Button(
            onClick = SubmitAction(
                penViewModel = penViewModel,
                penRepository = penRepository,
                book = navigator,
                unbindAnim = errorState,
                isUnbinding = bindingState,
                displayCount = dialogState,
                tabIndex = toastState,
                coroutineScope = coroutineScope
            ),
            enabled = !bindingState.value,
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFD32F2F))
        ) {
            // This branch reads the same flag that disabled the button, so the spinner shows only
            // while clicks are blocked.
            if (bindingState.value) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = Color.White,
                    strokeWidth = 2.dp
                )
            } else {
                Text("确认解绑", fontSize = 14.sp)
            }
        }
    }
}
