/*
 * Switches between a 20dp grey spinner and a 24dp grey refresh icon, depending on a single loading
 * flag that the caller holds.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Shows a small spinner while loading, otherwise the refresh icon.
class RefreshIndicatorContent(
	val loading: androidx.compose.runtime.MutableState<Boolean>,
) {
	@androidx.compose.runtime.Composable
	operator fun invoke() {
		// Reading loading.value here subscribes this composable to it, so flipping the flag
		// anywhere redraws it with the other branch.
		if (loading.value) {
			CircularProgressIndicator(
				modifier = Modifier.size(20.dp),
				color = Color(0xFF757575),
				strokeWidth = 2.dp,
			)
		} else {
			Icon(
				Icons.Default.Refresh,
				contentDescription = "刷新",
				modifier = Modifier.size(24.dp),
				tint = Color(0xFF757575),
			)
		}
	}
}
