/*
 * Compose UI for finding and binding a Bluetooth pen. ScanSheet collects the scan view model's
 * flows as state and tracks whether the adapter is on through a broadcast receiver. It starts and
 * stops scanning as the sheet shows and hides, and closes the sheet once a connection attempt
 * reaches ReadyState. It shows PenBindingDialog whenever the loading state is a DeviceConflict.
 * ConnectedDeviceCard, DeviceListItem, EmptyDeviceList and SignalStrengthIndicator keep no state
 * of their own and draw only from their parameters.
 */
package app.pen.ui

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.ble.scan.BleScanViewModel
import app.ble.scan.DeviceConflict
import app.ble.scan.ReadyState
import app.ble.scan.ScanError
import ble.state.BleDevice
import ble.state.BleDeviceState
import ble.state.ConnectedState
import app.ble.scan.hideSheet
import app.editable.ui.ScreenActionLambda
import kotlinx.coroutines.launch
import spacer.row

/**
 * All scan, connection and conflict state is read from the viewModel flows, so the sheet
 * recomposes as they change; the caller owns sheetState and is told about dismissal and connection
 * changes through the two callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScanSheet(
    sheetState: SheetState,
    onDismiss: () -> Unit,
    onConnectionChange: () -> Unit,
    onSelectDevice: ((String, String, String, String) -> Unit) -> Unit,
    viewModel: BleScanViewModel
) {
    val devices = viewModel.devicesFlow.collectAsState()
    val scanning = viewModel.scanningFlow.collectAsState()
    val status = viewModel.statusFlow.collectAsState()
    val scanEnabled = viewModel.scanEnabled.collectAsState()
    val loadingState = viewModel.loading.collectAsState()
    val connection = viewModel.connection.collectAsState()
    val errorState = viewModel.error.collectAsState()
    val autoConnectChecked = viewModel.autoConnect.collectAsState()
    val selectedMac = viewModel.selectedMac.collectAsState()
    // Passed to hideSheet, which decides when the force unbind notice is shown.
    val notice = remember { mutableStateOf(false) }
    // Handed to BleDeviceSheetContent2 as its autoConnect argument.
    val emptyHint = remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    // The adapter state is read only once, when this is first remembered; if the manager or its
    // adapter is null, it starts as false.
    val bluetoothEnabled = remember {
        val bluetoothManager = context.getSystemService("bluetooth") as? BluetoothManager
        mutableStateOf(bluetoothManager?.adapter?.isEnabled == true)
    }
    DisposableEffect(Unit) {
        // Keeps bluetoothEnabled current after the first read; keyed on Unit, so it is registered
        // once while ScanSheet stays in composition.
        val broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action == "android.bluetooth.adapter.action.STATE_CHANGED") {
                    // Any state other than STATE_ON counts as disabled, including the turning-on
                    // and turning-off steps and a missing extra (-1). For example,
                    // STATE_TURNING_ON yields false until STATE_ON arrives.
                    bluetoothEnabled.value = intent.getIntExtra(
                        "android.bluetooth.adapter.extra.STATE",
                        -1
                    ) == BluetoothAdapter.STATE_ON
                }
            }
        }
        context.registerReceiver(broadcastReceiver, IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"))
        // Unregistering here matches the registration above; otherwise the receiver would outlive
        // the composable and keep writing to its state.
        onDispose { context.unregisterReceiver(broadcastReceiver) }
    }
    // Opening the sheet starts a scan unless a device is already connected, a scan is running or a
    // bind conflict is shown.
    // Closing it stops any running scan.
    LaunchedEffect(sheetState.isVisible) {
        if (sheetState.isVisible) {
            if (status.value !is ConnectedState && !scanning.value && loadingState.value !is DeviceConflict) {
                viewModel.startScan()
            }
        } else if (scanning.value) {
            viewModel.stopScan()
        }
    }
    // Because this is keyed on visibility, onDispose runs each time visibility flips or ScanSheet
    // leaves composition. It reads the current visibility, so a show-to-hide change stops the scan
    // even when the scanning flag has not caught up yet.
    DisposableEffect(sheetState.isVisible) {
        onDispose {
            if (!sheetState.isVisible) {
                viewModel.stopScan()
            }
        }
    }
    val scanError = loadingState.value as? ScanError
    val errorMessage = scanError?.message
    // Keyed on the message text, so the same error repeating does not stop the scan again, while a
    // new message does; a null message does nothing.
    LaunchedEffect(errorMessage) {
        if (errorMessage != null) {
            viewModel.stopScan()
        }
    }
    val isConnecting = remember { mutableStateOf(false) }
    // A connection attempt is treated as finished when the loading state turns into ReadyState
    // while isConnecting is set; a ScanError only clears the flag and leaves the sheet open.
    LaunchedEffect(loadingState.value) {
        when (loadingState.value) {
            is ReadyState -> if (isConnecting.value) {
                isConnecting.value = false
                // The caller learns of the connection first. hide() suspends until the sheet
                // animation ends, so onDismiss comes last, and it is skipped if a new loading
                // state cancels this effect mid-hide.
                onConnectionChange()
                sheetState.hide()
                onDismiss()
            }
            is ScanError -> isConnecting.value = false
            else -> Unit
        }
    }
    // A finished force unbind shows its notice, resets, hides the sheet and opens it again.
    LaunchedEffect(loadingState.value) {
        // Runs next to the effect above, keyed on the same value, so both restart on every loading
        // state change.
        hideSheet(viewModel, sheetState, loadingState, notice, onDismiss, onConnectionChange)
    }
    // A swipe or an outside tap stops the scan before the caller is told, so no scan keeps running
    // behind a closed sheet.
    ModalBottomSheet(
        onDismissRequest = {
            viewModel.stopScan()
            onDismiss()
        },
        sheetState = sheetState,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        // Shown for two seconds after a force unbind succeeded (hideSheet), before the sheet closes.
        if (notice.value) {
            Text(
                text = "强制解绑成功，请重新连接",
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.padding(horizontal = 16.dp)
            )
        }
        // The label prefers the scan error message, then the view model's error, and falls back to
        // an empty string when both are null.
        BleDeviceSheetContent2(
            visible = bluetoothEnabled,
            connectionState = status,
            viewModel = viewModel,
            stepState = loadingState,
            label = errorMessage ?: errorState.value.orEmpty(),
            autoConnect = emptyHint,
            scanning = scanning,
            autoConnectChecked = autoConnectChecked,
            devices = devices,
            selectedMac = selectedMac,
            scope = coroutineScope,
            sheetState = sheetState,
            onDismiss = onDismiss,
        )
    }
    // The binding dialog sits outside the sheet and shows only while the loading state is a
    // DeviceConflict; it disappears as soon as the state moves on.
    val deviceConflict = loadingState.value as? DeviceConflict
    val isReady = loadingState.value is ReadyState
    val conflictError = loadingState.value as? ScanError
    val conflictErrorMessage = conflictError?.message
    if (deviceConflict != null) {
        // Each action object captures the view model and this conflict, so the dialog's buttons
        // act on the conflict it was opened for.
        PenBindingDialog(
            deviceConflict,
            connection.value,
            isReady,
            conflictErrorMessage,
            onSelectDevice,
            PenActionLambda(0, viewModel, deviceConflict),
            CallbackLambda(0, viewModel, deviceConflict),
            { ScreenActionLambda(3, viewModel, deviceConflict).invoke() }
        )
    }
}

/**
 * Shows the connected device's name and address with a close button that calls onDisconnect.
 */
@Composable
fun ConnectedDeviceCard(
    deviceState: BleDeviceState,
    onDisconnect: () -> Unit,
    modifier: Modifier
) {
    // Draws nothing for any other state; the smart cast after this check is what allows deviceName
    // and deviceAddress to be read.
    if (deviceState !is ConnectedState) {
        return
    }
    ElevatedCard(
        modifier = modifier.fillMaxWidth(),
        colors = CardDefaults.elevatedCardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = deviceState.deviceName,
                    style = MaterialTheme.typography.titleMedium
                )
                Text(
                    text = deviceState.deviceAddress,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            IconButton(onClick = onDisconnect) {
                Icon(imageVector = Icons.Default.Close, contentDescription = null)
            }
        }
    }
}

@Composable
fun DeviceListItem(
    device: BleDevice,
    isConnected: Boolean,
    isConnecting: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Only devices that are neither connected nor being connected can be tapped
    val enabled = !isConnected && !isConnecting
    // A device being connected is highlighted with the primary container colour; all others use
    // surfaceVariant.
    val containerColor = if (isConnecting)
        MaterialTheme.colorScheme.primaryContainer
    else
        MaterialTheme.colorScheme.surfaceVariant
    Card(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        colors = CardDefaults.cardColors(containerColor = containerColor)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                // A device without a name shows an empty line; the address line is always shown.
                Text(
                    text = device.name.orEmpty(),
                    style = MaterialTheme.typography.titleMedium
                )
                Text(
                    text = device.address,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            when {
                // Connecting is checked before connected, so if both flags are true the spinner
                // wins; signal bars show only when neither is true.
                isConnecting -> CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    strokeWidth = 2.dp
                )
                isConnected -> Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary
                )
                else -> SignalStrengthIndicator(device.rssi)
            }
        }
    }
}

/**
 * Placeholder for an empty scan result: a search icon over "No devices found" and a hint to check
 * that the pen is on and nearby.
 */
@Composable
fun EmptyDeviceList() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 48.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = null,
            modifier = Modifier.size(64.dp),
            tint = MaterialTheme.colorScheme.outline
        )
        row(16, Modifier.Companion)
        Text(
            text = "未发现设备",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.titleMedium
        )
        row(8, Modifier.Companion)
        Text(
            text = "请确保笔已开启并在附近",
            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Draws four bottom-aligned bars for a received signal strength. For example, rssi -65 is below
 * -50 but at least -70, giving level 2: bars 0 to 2 take the tertiary colour and bar 3 is faded.
 */
@Composable
fun SignalStrengthIndicator(rssi: Int) {
    // Map RSSI (dBm) to a signal level from 0 to 3
    val level = when {
        rssi >= -50 -> 3
        rssi >= -70 -> 2
        rssi >= -90 -> 1
        else -> 0
    }
    // The colour follows the level, so a weak signal (level 1) is drawn in the error colour.
    val activeColor = when (level) {
        3 -> MaterialTheme.colorScheme.primary
        2 -> MaterialTheme.colorScheme.tertiary
        1 -> MaterialTheme.colorScheme.error
        else -> MaterialTheme.colorScheme.outline
    }
    Row(
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.Bottom
    ) {
        for (bar in 0 until 4) {
            // Because bars up to and including the level are lit, bar 0 is always lit. At level 0
            // (rssi below -90), that bar takes the outline colour at full opacity, and the rest
            // stay faded.
            val barColor = if (bar <= level)
                activeColor
            else
                MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)
            // Bar heights grow as bar * 3 + 4, giving 4, 7, 10 and 13 dp.
            Surface(
                modifier = Modifier
                    .width(3.dp)
                    .height((bar * 3 + 4).dp),
                shape = MaterialTheme.shapes.extraSmall,
                color = barColor
            ) {}
        }
    }
}
