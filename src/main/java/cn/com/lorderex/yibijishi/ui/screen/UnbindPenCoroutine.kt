/*
 * Unbinds one pen, given by MAC address, in a single suspend call. It first drops the local
 * Bluetooth ties to that address, then posts the unbind to the server, and only on success removes
 * the pen from the shown list. Loading, error and pending-address states are shared with the
 * caller's UI. Loading is set at the start, and both loading and the pending address are cleared
 * however the call ends.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.runtime.MutableState
import app.ble.BleAutoConnectManager
import cn.com.lorderex.yibijishi.http.model.ApiResponse
import cn.com.lorderex.yibijishi.http.model.PenInfo
import cn.com.lorderex.yibijishi.http.model.UnbindRequest
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlin.reflect.typeOf
import api.net.ApiClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import app.ble.repository.BleManager
import ble.state.ConnectedState

/**
 * 解绑笔：断开或清除该设备的本地记录，请求服务器解绑，并从列表中移除。
 */
class UnbindPenCoroutine(
    private val penManager: BleManager,
    private val mac: String,
    private val penSession: BleAutoConnectManager,
    private val apiClient: ApiClient,
    private val loadingState: MutableState<Boolean>,
    private val penListState: MutableState<List<PenInfo>>,
    private val errorState: MutableState<String?>,
    private val pendingMacState: MutableState<String?>,
) {

    suspend operator fun invoke() {
        loadingState.value = true
        try {
            val current = penManager.scanResults.value
            val isConnected = current is ConnectedState &&
                current.deviceAddress.equals(mac, ignoreCase = true)
            val isRemembered = BleManager.rememberedDevice?.first
                ?.equals(mac, ignoreCase = true) == true
            // A live connection takes precedence: it is force-disconnected and the remembered
            // record is left as is. The remembered record is cleared only when that address is not
            // connected.
            if (isConnected) {
                penSession.cancelScan()
                penManager.disconnect(force = true)
            } else if (isRemembered) {
                penSession.cancelScan()
                BleManager.clearRememberedDevice()
            }
            // The bound address and its time are reset only when they belong to this MAC, so
            // unbinding a different pen keeps the current binding.
            val currentBound = penSession.boundAddress
            if (currentBound != null && currentBound.equals(mac, ignoreCase = true)) {
                penSession.boundAddress = null
                penSession.boundTimeMillis = 0L
            }
            val body = apiClient.gson.toJson(UnbindRequest(mac = mac))
                .toRequestBody(apiClient.jsonType)
            val request = Request.Builder()
                .url("https://api.notes.example/api/v1/pen/unbind")
                .post(body)
                .build()
            // Builds the ApiResponse<Unit> type at runtime so Gson can parse the response
            // envelope.
            val type: Type = TypeToken.getParameterized(
                ApiResponse::class.java,
                ApiClient.toJavaType(typeOf<Unit>())
            ).type
            // If this throws, the catch below keeps the list unchanged, even though the local
            // Bluetooth state was already cleared above.
            apiClient.fetch<Unit>(request, type)
            // This runs only if fetch returned without throwing. List entries are compared with
            // plain ==.
            val currentList = penListState.value.toMutableList()
            currentList.removeAll { it.mac == mac }
            penListState.value = currentList
        } catch (e: Exception) {
            errorState.value = e.message ?: "解绑失败"
        } finally {
            // This runs on both success and failure, so the UI always leaves its loading state and
            // forgets the pending address.
            loadingState.value = false
            pendingMacState.value = null
        }
    }

}
