/*
 * Shows a dialog for a pen already bound to another account. The entered code lives in codeState,
 * which the text content and the confirm button both read and change.
 */
package app.pen.ui

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.ble.scan.BindingState
import app.ble.scan.DeviceConflict

/**
 * 笔已被其他账号绑定：说明、短信验证码输入与发送、“强行解绑”和“取消”。
 */
@Composable
fun PenBindingDialog(
    conflict: DeviceConflict,
    smsState: BindingState,
    busy: Boolean,
    errorMessage: String?,
    requestCaptcha: ((String, String, String, String) -> Unit) -> Unit,
    sendSms: PenActionLambda,
    forceUnbind: CallbackLambda,
    onCancel: () -> Unit,
) {
    // Keyed on conflict, the code survives recompositions and resets to empty when a different
    // conflict is passed in.
    val codeState = remember(conflict) { mutableStateOf("") }
    // Back and outside taps do nothing, so the dialog closes only through the caller's callbacks;
    // cancel is disabled while busy.
    AlertDialog(
        onDismissRequest = {},
        title = { Text("设备已被绑定") },
        text = {
            PenBindingConflictContent(conflict, smsState, errorMessage, 0, busy, codeState, requestCaptcha, sendSms)
        },
        confirmButton = {
            PenBindingConflictDialogContent(forceUnbind, codeState, smsState, busy)
        },
        dismissButton = {
            TextButton(onClick = onCancel, enabled = !busy) { Text("取消") }
        },
    )
}
