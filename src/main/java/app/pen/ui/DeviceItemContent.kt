/*
 * Draws one row of the device list. It derives the row's spinner and connected flags from shared
 * state and gives the row a new DeviceClickLambda as its click action.
 */
package app.pen.ui

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.ble.scan.BleScanViewModel
import app.ble.scan.ScanState
import app.ble.scan.ReadyState
import androidx.compose.ui.Modifier
import ble.state.BleDevice
import ble.state.BleDeviceState
import ble.state.ConnectedState
import ble.state.ConnectingState
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LazyItemScope.DeviceItemContent(
    devices: List<BleDevice>,
    selectedMac: State<String?>,
    connectionState: State<BleDeviceState>,
    stepState: State<ScanState>,
    viewModel: BleScanViewModel,
    scope: CoroutineScope,
    scanning: State<Boolean>,
    sheetState: SheetState,
    onDismiss: () -> Unit,
    index: Int,
) {
    val device = devices[index]
    val isSelected = selectedMac.value == device.address
    // A spinner shows only on the selected row, while connecting or while the bind request runs.
    val isLoading = isSelected && (
        (connectionState.value is ConnectingState) ||
        (stepState.value is ReadyState)
    )
    // Outside ConnectedState the safe cast yields null. The connected flag depends only on address
    // equality and not on selection. Example: with A selected and B connected, B is marked
    // connected, while A shows a spinner only during ConnectingState or ReadyState.
    val connectedDevice = connectionState.value as? ConnectedState
    val isActuallyConnected = connectedDevice?.deviceAddress == device.address
    DeviceListItem(
        device = device,
        isConnecting = isLoading,
        isConnected = isActuallyConnected,
        onClick = DeviceClickLambda(viewModel, device, scope, connectionState, scanning, sheetState, onDismiss),
        modifier = Modifier,
    )
}
