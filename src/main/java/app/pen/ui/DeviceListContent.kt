/*
 * Adds one lazy item for each device in the list that is read from devices when this runs, and
 * draws each item with DeviceItemContent.
 */
package app.pen.ui

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.SheetState
import androidx.compose.runtime.State
import app.ble.scan.BleScanViewModel
import app.ble.scan.ScanState
import ble.state.BleDevice
import ble.state.BleDeviceState
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterial3Api::class)
fun LazyListScope.DeviceListContent(
    devices: State<List<BleDevice>>,
    selectedMac: State<String?>,
    connectionState: State<BleDeviceState>,
    stepState: State<ScanState>,
    viewModel: BleScanViewModel,
    scope: CoroutineScope,
    scanning: State<Boolean>,
    sheetState: SheetState,
    onDismiss: () -> Unit,
) {
    val list = devices.value
    // Rows are keyed by address, so a row keeps its state when the list reorders, and addresses
    // must be unique because the lazy list rejects duplicate keys. contentType reads the item and
    // returns null, which gives every row the same type.
    items(
        count = list.size,
        key = { index -> list[index].address },
        contentType = { index ->
            list[index]
            null
        },
    ) { index ->
        DeviceItemContent(
            devices = list,
            selectedMac = selectedMac,
            connectionState = connectionState,
            stepState = stepState,
            viewModel = viewModel,
            scope = scope,
            scanning = scanning,
            sheetState = sheetState,
            onDismiss = onDismiss,
            index = index,
        )
    }
}
