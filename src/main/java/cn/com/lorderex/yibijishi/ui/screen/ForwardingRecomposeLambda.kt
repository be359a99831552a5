/*
 * Renders PageInfoRow, passing the stored long as taskId and the stored int as pageNo.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.runtime.Composable

internal class ForwardingRecomposeLambda(
	val intValue: Int,
	changedFlags: Int,
	val longValue: Long,
)
{
	val changedFlags: Int = changedFlags

	@Composable
	operator fun invoke()
	{
		PageInfoRow(taskId = longValue, pageNo = intValue)
	}
}
