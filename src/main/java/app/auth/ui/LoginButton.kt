/*
 * Trailing button of the phone field that requests an SMS code. It is enabled and fully opaque
 * only when canSendCode holds and the number has exactly 11 characters; otherwise it is dimmed to
 * 0.4. A click clears focus and calls onSelectCountryCode with the number and a four-string
 * callback built from the view model and the phone state. The label shows a sending text, the
 * remaining countdown, or the request text.
 */
package app.auth.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.pen.ui.PenActionLambda
import y0.LoginViewModel
import x0.linkColor

@Composable
internal fun LoginButton(
    sending: Boolean,
    countdown: MutableIntState,
    canSendCode: Boolean,
    phoneNumber: MutableState<String>,
    onSelectCountryCode: (String, (String, String, String, String) -> Unit) -> Unit,
    focusManager: FocusManager,
    viewModel: LoginViewModel
) {
    val isEnabled = canSendCode && phoneNumber.value.length == 11
    TextButton(
        onClick = {
            if (canSendCode) {
                if (phoneNumber.value.length == 11) {
                    focusManager.clearFocus()
                    onSelectCountryCode(
                        phoneNumber.value,
                        PenActionLambda(3, viewModel, phoneNumber)
                    )
                }
            }
        },
        modifier = Modifier.alpha(if (canSendCode && phoneNumber.value.length == 11) 1f else 0.4f),
        enabled = isEnabled
    ) {
        Text(
            text = when {
                sending -> "发送中…"
                // Sending wins over a running countdown; for example, a countdown of 45 with
                // sending false shows "45s".
                countdown.intValue > 0 -> "${countdown.intValue}s"
                else -> "获取验证码"
            },
            color = linkColor,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}
