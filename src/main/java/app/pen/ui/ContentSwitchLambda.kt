/*
 * Draws a scan toggle button and wraps a result callback. ScanButton picks one of two tonal
 * buttons from isScanning, wired to stopScan or startScan on the shared BleScanViewModel, so the
 * caller must pass the current scan flag. forwardIfLotPresent returns a four-string lambda that
 * forwards a call only when its lot is non-empty.
 */
package app.pen.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BluetoothSearching
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ble.scan.BleScanViewModel

/**
 * 扫描中时停止扫描，否则开始扫描
 */
@Composable
fun AnimatedContentScope.ScanButton(isScanning: Boolean, viewModel: BleScanViewModel) {
    // The branch depends only on isScanning; the view model's own state is not read here.
    if (isScanning) {
        // The label switches only after the caller recomposes with isScanning false.
        FilledTonalButton(onClick = {
            viewModel.stopScan()
        }, contentPadding = PaddingValues(16.dp, 8.dp)) {
            // The null content description leaves the text label to carry the button's meaning.
            Icon(Icons.Default.Close, null, modifier = Modifier.size(14.dp), tint = MaterialTheme.colorScheme.error)
            Spacer(Modifier.width(4.dp))
            Text("断开", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error)
        }
    } else {
        FilledTonalButton(onClick = { viewModel.startScan() },
            contentPadding = PaddingValues(16.dp, 8.dp)) {
            Icon(Icons.Default.BluetoothSearching, null, modifier = Modifier.size(14.dp), tint = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.width(4.dp))
            Text("搜索", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.primary)
        }
    }
}

/**
 * 仅在 lot 非空时转发结果
 */
fun forwardIfLotPresent(
    onResult: (lot: String, output: String, pass: String, gen: String) -> Unit
): (String, String, String, String) -> Unit = { lot, output, pass, gen ->
    if (lot.isNotEmpty()) {
        // Only lot is checked; empty output, pass or gen values are still forwarded unchanged.
        onResult(lot, output, pass, gen)
    }
}
