/*
 * Renders the fixed heading 最终确认 ("final confirmation") in semibold weight.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object SemiBoldTextLambda
{

	@Composable
	operator fun invoke()
	{
		Text(text = "最终确认", fontWeight = FontWeight.SemiBold)
	}
}
