package app.ble.scan

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ble.repository.BleManager
import ble.state.DisconnectedState
import cn.com.lorderex.yibijishi.sdk.bean.DPTPSDKPenBasicInfo
import cn.com.lorderex.yibijishi.sdk.bean.DPTPSDKPenRunningInfo
import cn.com.lorderex.yibijishi.sdk.bean.DPTPSDKPenState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The pen status tab's view model: what the pen reported (basic info, state, running info) and
 * counters of pen-downs and coordinates, filled from the pen events by [PenEventCollector].
 */
class StatusAction(private val bleManager: BleManager) : ViewModel() {
    @JvmField val strokeCount = MutableStateFlow(0)
    @JvmField val sdkConnected = MutableStateFlow(false)
    @JvmField val penConnected = MutableStateFlow(false)
    @JvmField val basicInfo = MutableStateFlow<DPTPSDKPenBasicInfo?>(null)
    @JvmField val connectionState = MutableStateFlow<DPTPSDKPenState?>(null)
    @JvmField val runningInfo = MutableStateFlow<DPTPSDKPenRunningInfo?>(null)
    @JvmField val coordinateCount = MutableStateFlow(0)

    init {
        viewModelScope.launch(Dispatchers.Default) { bleManager.errors.collect(PenEventCollector(this@StatusAction)) }
        // The SDK callbacks are removed before the pen is freed, so no Disconnected event comes:
        // the link state clears the flag.
        viewModelScope.launch {
            bleManager.connectionState.collect { if (it is DisconnectedState) penConnected.value = false }
        }
    }

    companion object {
        /** One line of the pen log. */
        @JvmStatic
        fun log(owner: StatusAction, message: String) {
            Log.d("StatusAction", message)
        }
    }
}
