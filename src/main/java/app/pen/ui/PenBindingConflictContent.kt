/*
 * Lays out the body of the pen-binding conflict dialog: the conflict message, a hint about forced
 * unbinding by SMS, a phone-number field beside an animated button area that follows the binding
 * state, up to two error lines, and a contact line. The phone text lives in a caller-owned
 * MutableState, which the field reads directly and writes through a filter handler. The button's
 * behaviour comes from AnimatedContentLambda, which receives the current state, the phone-change
 * callback, the confirm action and the editable flag.
 */
package app.pen.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ble.scan.BindingState
import app.ble.scan.DeviceConflict
import app.ble.scan.ConnectionError
import app.editable.ui.InputFilterHandler

/**
 * onPhoneChange takes a callback of four strings rather than the strings themselves, and this
 * function only passes it on to the animated button content.
 */
@Composable
fun PenBindingConflictContent(
    content: DeviceConflict,
    state: BindingState,
    errorMessage: String?,
    changedFlags: Int,
    editable: Boolean,
    phoneNumber: MutableState<String>,
    onPhoneChange: ((String, String, String, String) -> Unit) -> Unit,
    onConfirm: PenActionLambda,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = content.conflictMsg,
            style = MaterialTheme.typography.bodyMedium,
        )
        HorizontalDivider()
        Text(
            text = "若您是设备持有者，可通过短信验证强制解绑",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        // 手机号输入 + 发送验证码
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            OutlinedTextField(
                value = phoneNumber.value,
                onValueChange = remember(phoneNumber) {
                    InputFilterHandler(
                        phoneNumber as MutableState<Any?>,
                        2
                    )
                },
                label = PenBindingSlots.textFieldLabel,
                singleLine = true,
                enabled = !editable,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.weight(1f),
            )
            // Each change of the binding state animates the button area over to the content built
            // for the new state.
            AnimatedContent(
                targetState = state,
                label = "sms_btn",
            ) { s -> AnimatedContentLambda(s, onPhoneChange, onConfirm, editable) }
        }
        // 仅在发送失败状态下显示其携带的提示信息
        if (state is ConnectionError) {
            Text(
                text = state.message,
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // This caller-supplied error does not depend on the state check above, so both error lines
        // appear together when the state is ConnectionError and errorMessage is non-null.
        if (errorMessage != null) {
            Text(
                text = errorMessage,
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        HorizontalDivider()
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Icon(
                imageVector = Icons.Filled.Email,
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Text(
                text = "如无法验证手机号解绑，请邮件联系我们：support@mail.example",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.Start,
            )
        }
    }
}
