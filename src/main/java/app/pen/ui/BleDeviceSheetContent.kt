package app.pen.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import app.ble.scan.BleScanViewModel
import ble.state.BleDeviceState
import kotlinx.coroutines.launch

/**
 * 构建连接抽屉的 content composable。
 */
fun buildBleDeviceSheetContent(
    uiState: State<BleDeviceState>,
    viewModel: BleScanViewModel
): @Composable AnimatedVisibilityScope.() -> Unit = {
    ConnectedDeviceCard(
        deviceState = uiState.value,
        onDisconnect = {
            viewModel.viewModelScope.launch { viewModel.disconnect() }
            viewModel.startScan()
        },
        modifier = Modifier.padding(bottom = 16.dp)
    )
}
