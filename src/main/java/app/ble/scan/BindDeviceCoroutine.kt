/*
 * Launches a coroutine that asks the manager to bind the device address, then maps the reply onto
 * the view model's loadingState and errorState. A 200 code hands off to connectCheck, and
 * connectBound picks one of two manager phases from the autoConnect flag.
 */
package app.ble.scan

import android.util.Log
import androidx.lifecycle.viewModelScope
import api.net.ApiException
import app.ble.BleAutoConnectManager
import ble.state.BleDevice
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Moves loadingState from ReadyState to ConnectingState, DeviceConflict or ScanError.
 */
fun CoroutineScope.bindDevice(viewModel: BleScanViewModel, device: BleDevice, autoConnect: Boolean)  = launch {
    val address = device.address
    // ReadyState is set before the network call, so observers see it until a result or an error
    // replaces it.
    viewModel.loadingState.value = ReadyState.instance
    try {
        val response = viewModel.bleManager.bindPen(address)
        when (response.code) {
            200 -> {
                viewModel.loadingState.value = ConnectingState.instance
                // This runs in viewModelScope, not as a child of this job, so the connection check
                // keeps going after this coroutine ends or is cancelled.
                viewModel.viewModelScope.launch { connectCheck(viewModel, device, autoConnect) }
            }
            409, 429 -> {
                viewModel.errorState.value = null
                viewModel.loadingState.value =
                    DeviceConflict(response.msg, address, false)
            }
            else -> {
                Log.w("BleScanViewModel", "bind code=${response.code}: ${response.msg}")
                viewModel.errorState.value = null
                viewModel.loadingState.value = ScanError(response.msg)
            }
        }
    } catch (e: CancellationException) {
        // Rethrown so that cancellation stops the coroutine instead of being reported as a
        // ScanError.
        throw e
    } catch (e: ApiException) {
        Log.e("BleScanViewModel", "bindPen ApiException: ${e.message}")
        viewModel.errorState.value = null
        viewModel.loadingState.value = ScanError("网络异常，无法验证绑定状态")
    } catch (e: Exception) {
        Log.e("BleScanViewModel", "bindPen exception", e)
        viewModel.errorState.value = null
        viewModel.loadingState.value = ScanError("网络异常，无法验证绑定状态")
    }
}

internal suspend fun connectBound(manager: BleAutoConnectManager, address: String, autoConnect: Boolean) {
    if(autoConnect) {
        manager.runPhaseTwo(address)
    }else{
        manager.runPhaseOne(address)
    }
}
