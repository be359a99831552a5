package app.ble.scan

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.ble.BleAutoConnectManager
import app.ble.repository.BleManager
import app.ble.repository.PenApiClient
import ble.state.DisconnectedState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class BleScanViewModel(application: Application) : AndroidViewModel(application) {

    val repository = BleManager.getInstance(application)
    val bleManager = PenApiClient.getInstance(application)
    val manager = BleAutoConnectManager.getInstance(application, repository)

    /**
     * WhileSubscribed(5_000) keeps the upstream collected for 5 s after the last collector leaves,
     * so a quick resubscribe does not restart it.
     */
    val devicesFlow = repository.connectionState
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
    val scanningFlow = repository.scanning
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)
    val statusFlow = repository.scanResults
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), DisconnectedState)

    val scanEnabledState = MutableStateFlow(true)
    val scanEnabled = scanEnabledState.asStateFlow()

    val loadingState = MutableStateFlow(PenBindingStateIdle)
    val loading = loadingState.asStateFlow()
    val connectionState = MutableStateFlow(BlePenState)
    val connection = connectionState.asStateFlow()
    val errorState = MutableStateFlow<String?>(null)
    val error = errorState.asStateFlow()

    var scanJob: Job? = null

    /** 重置状态机和错误 */
    fun resetState() {
        loadingState.value = PenBindingStateIdle
        connectionState.value = BlePenState
        errorState.value = null
    }


    /** 开始扫描 */
    fun startScan() {
        viewModelScope.launch {
            // When scanning is disabled the call does nothing and the current state is kept.
            if (!scanEnabled.value) return@launch
            resetState()
        }
    }

    /** 停止扫描 */
    fun stopScan() {
        viewModelScope.launch {
            // Safe when no job is set; the reference is cleared so the cancelled job is not kept.
            scanJob?.cancel()
            scanJob = null
        }
    }
}
