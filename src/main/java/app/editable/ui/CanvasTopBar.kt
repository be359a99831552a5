/*
 * Draws a top app bar with a back button and a scan button whose label depends on the scanning
 * state; both clicks go straight to the caller's callbacks, so this bar holds no state of its own.
 */
package app.editable.ui

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CanvasTopBar(
    onBack: () -> Unit,
    onStartScan: () -> Unit,
    scanning: State<Boolean>
) {
    TopAppBar(
        title = { Text("设备扫描") },
        navigationIcon = {
            TextButton(onClick = onBack) {
                Text("返回")
            }
        },
        actions = {
            TextButton(onClick = onStartScan) {
                // Reading scanning.value inside the composable makes the label recompose whenever
                // that state flips.
                Text(if (scanning.value) "扫描中" else "开始扫描")
            }
        }
    )
}
