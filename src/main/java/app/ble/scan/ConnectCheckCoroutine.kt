/*
 * Asks the repository's store to connect to the device. On success it waits for the next filtered
 * connection state, and if that state is a connection to the same device with autoConnect set, it
 * saves the device in preferences and starts the manager's listener.
 */
package app.ble.scan

import app.ble.FilteredStateFlow
import ble.state.BleDevice
import ble.state.ConnectedState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import preferences.BlePreferences

internal suspend fun CoroutineScope.connectCheck(viewModel: BleScanViewModel, device: BleDevice, autoConnect: Boolean) {

    if(viewModel.repository.store.connect(device.address)) {
        launch {
            // first() suspends until the filtered flow emits; errorState is then cleared whatever
            // the state is.
            val state = FilteredStateFlow(viewModel.repository.connectionState, 1).first()

            viewModel.errorState.value = null
            if(state is ConnectedState) {

                if(state.deviceAddress == device.address && autoConnect) {
                    val prefs = BlePreferences.prefs
                        ?: throw IllegalStateException("BlePreferences not initialized. Call init(context) first.")
                    val editor = prefs.edit()
                    editor.putBoolean("auto_connect_enabled", true)
                    editor.putString("remembered_device_address", device.address)
                    editor.putString("remembered_device_name", device.name)
                    editor.putLong("last_connected_time", System.currentTimeMillis())
                    editor.apply()
                    viewModel.manager.startListener()
                }
            }
        }
    } else {
        viewModel.errorState.value = null
    }
}
