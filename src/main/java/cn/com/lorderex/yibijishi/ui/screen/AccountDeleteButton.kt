/*
 * Renders the red account-deletion button, whose click handler is built by MenuActionLambda from
 * the scope, repository, onDelete callback and the three shared states.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import app.editable.ui.MenuActionLambda
import api.net.ApiClient
import kotlinx.coroutines.CoroutineScope

/** 删除按钮 */
@Composable
fun AccountDeleteButton(
    scope: CoroutineScope,
    deleting: MutableState<Boolean>,
    repository: ApiClient,
    onDelete: () -> Unit,
    errorState: MutableState<String?>,
    confirmState: MutableState<Boolean>,
) {
    // Enabled reads deleting.value, so while it is true the button ignores taps and a second run
    // cannot start until something resets the state to false.
    Button(
        onClick = MenuActionLambda(scope, deleting, repository, onDelete, errorState, confirmState),
        enabled = !deleting.value,
        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE53935)),
    ) {
        Text("立即删除账户")
    }
}
