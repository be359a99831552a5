/*
 * Picks one of three screens by variant, casting the two untyped arguments to the types that
 * screen takes.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import app.ble.scan.BleScanViewModel
import app.ble.scan.StatusAction

private class ComposableDispatchLambda(
	private val variant: Int,
	private val primary: Any,
	private val secondary: Any,
	private val onClick: () -> Unit,
	private val modifier: Modifier,
) {
	@Composable
	fun dispatch() {
		// Variants 0 and 1 need a BleScanViewModel and a StatusAction; any other value needs an
		// ImageVector and a String, or the cast throws.
		when (variant) {
			1 -> PenInfoScreen(primary as BleScanViewModel, secondary as StatusAction, onClick, modifier)
			
			0 -> StatusPage(primary as BleScanViewModel, secondary as StatusAction, onClick)
			
			else -> SettingsMenuItem(primary as ImageVector, secondary as String, onClick, modifier)
		}
	}
}
