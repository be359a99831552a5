/*
 * Lays out the body of a Bluetooth LE device sheet: status cards, a header with a scan button, an
 * auto-connect checkbox and the list of found devices. Every section reads a State value from the
 * caller during composition, so the body redraws when Bluetooth, connection, scan or list state
 * changes. Row clicks pass through DeviceListContent and DeviceItemContent to DeviceClickLambda,
 * which hides the sheet with the given scope and sheetState and then calls onDismiss.
 */
package app.pen.ui

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ble.scan.BleScanViewModel
import app.ble.scan.ScanError
import app.ble.scan.ScanState
import ble.state.BleDevice
import ble.state.BleDeviceState
import ble.state.ConnectedState
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ColumnScope.BleDeviceSheetContent2(
    visible: MutableState<Boolean>,
    connectionState: State<BleDeviceState>,
    viewModel: BleScanViewModel,
    stepState: State<ScanState>,
    label: String,
    autoConnect: MutableState<Boolean>,
    scanning: State<Boolean>,
    autoConnectChecked: State<Boolean>,
    devices: State<List<BleDevice>>,
    selectedMac: State<String?>,
    scope: CoroutineScope,
    sheetState: SheetState,
    onDismiss: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .padding(top = 0.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The card with a fixed error text appears only while visible holds false. Every card here
        // expands and fades in and shrinks out, so the sections below slide instead of jumping.
        AnimatedVisibility(
            visible = !visible.value,
            enter = expandVertically() + fadeIn(),
            exit = shrinkVertically() + fadeOut(),
        ) {
            ErrorCardContent2(errorMessage = "蓝牙未打开")
        }
        // This card appears only while connectionState holds a ConnectedState, and it goes away as
        // soon as the state holds anything else.
        AnimatedVisibility(
            visible = connectionState.value is ConnectedState,
            enter = expandVertically() + fadeIn(),
            exit = shrinkVertically() + fadeOut(),
        ) {
            ConnectedDeviceCardHolder(connectionState = connectionState, viewModel = viewModel)
        }
        AnimatedVisibility(
            visible = stepState.value is ScanError,
            enter = expandVertically() + fadeIn(),
            exit = shrinkVertically() + fadeOut(),
        ) {
            ErrorCardContent2(errorMessage = label)
        }
        AnimatedVisibility(
            visible = autoConnect.value,
            enter = expandVertically() + fadeIn(),
            exit = shrinkVertically() + fadeOut(),
        ) {
            EmptyDeviceList()
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // While connected, the title switches text and the click hint is dropped, because a
            // row click then does nothing (see DeviceClickLambda).
            Text(
                text = if (connectionState.value is ConnectedState) "可用设备" else "扫描设备",
                style = MaterialTheme.typography.titleMedium,
            )
            if (connectionState.value !is ConnectedState) {
                Spacer(Modifier.width(6.dp))
                Text(
                    text = "点击名称以连接智能笔",
                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.65f),
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            // The weighted spacer takes all leftover width, which pins the scan button to the end
            // of the row however long the texts are.
            Spacer(Modifier.weight(1f))
            // This animates between the two button forms only when the scanning flag flips. The
            // label names this animation for tooling.
            AnimatedContent(
                targetState = scanning.value,
                label = "scan_button",
            ) { isScanning ->
                ScanButton(isScanning = isScanning, viewModel = viewModel)
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The box shows autoConnectChecked and only asks the view model to change it, so the
            // tick moves only after that state is updated.
            Checkbox(
                checked = autoConnectChecked.value,
                onCheckedChange = { newValue -> viewModel.setAutoConnect(newValue) },
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = "下次自动连接",
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        // The placeholder needs both an empty list and no running scan. While a scan has found
        // nothing yet, the empty lazy list is shown instead, so the placeholder does not flash
        // when a scan starts.
        if (devices.value.isEmpty() && !scanning.value) {
            EmptyDeviceList()
        } else {
            // Capping the height at 400 dp gives the lazy list a bounded size inside the sheet, so
            // a long list scrolls within it.
            LazyColumn(
                modifier = Modifier.heightIn(max = 400.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                DeviceListContent(devices, selectedMac, connectionState, stepState, viewModel, scope, autoConnectChecked, sheetState, onDismiss)
            }
        }
    }
}
