package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.runtime.MutableState

/**
 * Click handler that always clears visibleState before running callback; kind is only carried
 * along.
 */
internal class DismissAndInvokeAction(
	private val callback: () -> Unit,
	private val visibleState: MutableState<Boolean>,
	kind: Int,
) : () -> Unit
{
	val kind: Int = kind

	override fun invoke()
	{
		// Dismiss menu on click first
		visibleState.value = false
		// Then invoke the provided callback
		callback()
	}
}
