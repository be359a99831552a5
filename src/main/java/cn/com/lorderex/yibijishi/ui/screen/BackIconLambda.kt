/*
 * Draws the auto-mirrored back arrow, which flips in right-to-left layouts, labelled 返回 (back) for
 * accessibility.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

private class BackIconLambda {
	@Composable
	fun update() {
		Icon(
			imageVector = Icons.AutoMirrored.Filled.ArrowBack,
			contentDescription = "返回",
		)
	}
}
