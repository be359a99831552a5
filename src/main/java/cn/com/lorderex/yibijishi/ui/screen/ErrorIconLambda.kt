/*
 * Draws the filled error-outline icon in red with a null content description, so accessibility
 * services treat it as decorative.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object ErrorIconLambda
{

	@Composable
	operator fun invoke()
	{
		Icon(
			imageVector = Icons.Default.ErrorOutline,
			contentDescription = null,
			tint = Color(0xFFE53935)
		)
	}
}
