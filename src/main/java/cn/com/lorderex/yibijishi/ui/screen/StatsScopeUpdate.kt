/*
 * Renders StatsRow from the stored value, total and enabled, passing enabled second.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.runtime.Composable

private class StatsScopeUpdate(
	val value: Int,
	val total: Int,
	val enabled: Boolean,
) {
	@Composable
	fun update() {
		StatsRow(
			value,
			enabled,
			total,
		)
	}
}
