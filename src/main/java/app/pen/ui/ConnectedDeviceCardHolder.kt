package app.pen.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import app.ble.scan.BleScanViewModel
import ble.state.BleDeviceState

@Composable
fun ConnectedDeviceCardHolder(connectionState: State<BleDeviceState>, viewModel: BleScanViewModel) {
    // The card receives the current value, so it recomposes when connectionState changes.
    ConnectedDeviceCard(
        deviceState = connectionState.value,
        onDisconnect = { viewModel.disconnect() },
        modifier = Modifier,
    )
}
