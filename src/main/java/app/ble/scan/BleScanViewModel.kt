/*
 * Backs the BLE scan screen by turning the repository's device list, scanning flag and connection
 * state into StateFlows. It also keeps its own flows for scan progress, binding progress, errors,
 * the selected address and the auto-connect checkbox. Device taps go through connect, which
 * cancels any earlier bind job before starting a new one. The helpers in the scan package write
 * loadingState and connectionState directly and call resetState, so those flows stay public and
 * mutable.
 */
package app.ble.scan

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.ble.BleAutoConnectManager
import app.ble.repository.BleManager
import app.ble.repository.PenApiClient
import ble.state.BleDevice
import ble.state.DisconnectedState
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import preferences.BlePreferences

class BleScanViewModel(application: Application) : AndroidViewModel(application) {

    val repository = BleManager.getInstance(application)
    val bleManager = PenApiClient.getInstance(application)
    val manager = BleAutoConnectManager.getInstance(application, repository)

    /**
     * WhileSubscribed(5_000) keeps the repository flow collected for five seconds after the last
     * collector leaves, so a short gap such as a configuration change does not restart it; until
     * the first emission, collectors see emptyList.
     */
    val devicesFlow = repository.devices
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
    val scanningFlow = repository.scanning
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)
    /**
     * Starts as DisconnectedState until the repository's connection state emits.
     */
    val statusFlow = repository.connectionState
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), DisconnectedState)

    val scanEnabledState = MutableStateFlow(true)
    val scanEnabled = scanEnabledState.asStateFlow()

    /**
     * Typed as ScanState, so it can also carry DeviceConflict and ScanError values, not only the
     * idle state set here.
     */
    val loadingState = MutableStateFlow<ScanState>(IdleState.instance)
    val loading = loadingState.asStateFlow()
    val connectionState = MutableStateFlow<BindingState>(IdleEventState.instance)
    val connection = connectionState.asStateFlow()
    val errorState = MutableStateFlow<String?>(null)
    val error = errorState.asStateFlow()

    var scanJob: Job? = null

    /** 当前的绑定+连接任务，以及正在连接的设备地址 */
    var connectJob: Job? = null
    val selectedMac = MutableStateFlow<String?>(null)

    /** “下次自动连接”勾选状态 */
    val autoConnectState = MutableStateFlow(BlePreferences.prefs?.getBoolean("auto_connect_enabled", false) == true)
    val autoConnect = autoConnectState.asStateFlow()

    init {
        // 自动重连遇到绑定冲突时，同样弹出冲突对话框
        viewModelScope.launch { BleAutoConnectManager.eventFlow.collect { loadingState.value = it } }
    }

    /** 重置状态机和错误 */
    fun resetState() {
        loadingState.value = IdleState.instance
        connectionState.value = IdleEventState.instance
        errorState.value = null
    }


    /** 开始扫描 */
    fun startScan() {
        viewModelScope.launch {
            // The flag is checked inside the coroutine, so its value when the coroutine runs
            // decides; while it is false, nothing happens, not even resetState.
            if (!scanEnabled.value) return@launch
            resetState()
            repository.startScan()
        }
    }

    /** 停止扫描 */
    fun stopScan() {
        viewModelScope.launch {
            // Only a job stored in scanJob is cancelled here; the repository's own scan is stopped
            // through its store.
            scanJob?.cancel()
            scanJob = null
            repository.store.stopScan()
        }
    }

    /** 绑定并连接设备；[isScanning] 为“下次自动连接”勾选值 */
    suspend fun connectToDevice(device: BleDevice, isScanning: Boolean) {
        // join suspends until the job returned by bindDevice completes, so callers resume only
        // once binding and connecting have finished or been cancelled.
        coroutineScope { bindDevice(this@BleScanViewModel, device, isScanning).join() }
    }

    /** 点击设备：按当前勾选值绑定并连接 */
    fun connect(device: BleDevice) {
        // Cancelling the earlier job first means tapping a second device drops the pending attempt
        // instead of running two binds side by side; selectedMac is set before launch so the
        // tapped device is marked at once.
        connectJob?.cancel()
        selectedMac.value = device.address
        // autoConnect is read at tap time, so changing the checkbox afterwards does not affect
        // this attempt.
        connectJob = viewModelScope.launch { connectToDevice(device, autoConnect.value) }
    }

    /** 断开当前笔（保留已记忆的设备） */
    fun disconnect() {
        repository.disconnect(false)
    }

    /** “下次自动连接”：取消勾选时忘记设备并停止自动连接 */
    fun setAutoConnect(enabled: Boolean) {
        autoConnectState.value = enabled
        // Enabling only updates the flow; disabling also forgets the device and stops the
        // manager's listener.
        if (!enabled) {
            BleManager.clearRememberedDevice()
            manager.stopListener()
        }
    }
}
