/*
 * Shows a white top app bar with no title and a back arrow whose button calls onBack.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private class PenTopBarLambda(
	val onBack: () -> Unit,
) {
	@Composable
	fun update() {
		// The title slot is empty, so only the navigation icon shows; its 返回 (back) description
		// names the button for accessibility.
		TopAppBar(
			title = {
				
			},
			navigationIcon = {
				IconButton(onClick = onBack) {
					Icon(
						imageVector = Icons.AutoMirrored.Filled.ArrowBack,
						contentDescription = "返回",
					)
				}
			},
			colors = TopAppBarDefaults.topAppBarColors(
				containerColor = Color.White,
			),
		)
	}
}
