package app.pen.ui

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.DisposableEffectResult
import app.ble.scan.BleScanViewModel

/** Stops the scan when the scan sheet's effect is disposed while the sheet is hidden. */
@OptIn(ExperimentalMaterial3Api::class)
class SheetDisposable(
    private val kind: Int,
    private val sheetState: SheetState,
    private val viewModel: BleScanViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        if (!sheetState.isVisible) viewModel.stopScan()
    }
}
