/*
 * Sets a shared state to a fixed value chosen by kind, for use as a no-argument callback.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.runtime.MutableState
import api.net.ApiClient
import app.main.AuthStatus

class StateSetterAction(private val state: MutableState<Any?>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        // Kind 0 sets true, kinds 1 to 5 set false, 6 sets authenticated and 7 sets needs-login.
        when (kind) {
            0 -> state.value = true
            1 -> state.value = false
            2 -> state.value = false
            3 -> state.value = false
            4 -> state.value = false
            5 -> state.value = false
            6 -> state.value = AuthStatus.AUTHENTICATED
            7 -> state.value = AuthStatus.NEEDS_LOGIN
            else -> {
                ApiClient.unauthorizedHandled.set(false)
                state.value = AuthStatus.AUTHENTICATED
            }
        }
    }
}
