/*
 * Click handler that reads the entered text and launches UnbindPenCoroutine in the given scope. It
 * passes along the BLE managers, the API client and the shared UI states.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.runtime.MutableState
import app.ble.BleAutoConnectManager
import api.net.ApiClient
import cn.com.lorderex.yibijishi.http.model.PenInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.ble.repository.BleManager

class SubmitAction(
    private val session: BleAutoConnectManager,
    private val api: BleManager,
    private val repository: ApiClient,
    private val inputText: MutableState<String?>,
    private val resultState: MutableState<*>,
    private val loading: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val scope: CoroutineScope,
) : () -> Unit {

    override fun invoke() {
        // inputText must be non-null when invoked, or this throws before any coroutine starts;
        // reading it here fixes the value used even if the field changes afterwards.
        val text = inputText.value!!
        scope.launch {
            // resultState is cast unchecked to a PenInfo list state for UnbindPenCoroutine.
            UnbindPenCoroutine(
                api,
                text,
                session,
                repository,
                loading,
                resultState as MutableState<List<PenInfo>>,
                errorMessage,
                inputText,
                ).invoke()
        }
    }
}
