/*
 * Wraps a 16 dp down-arrow icon, tinted blue, in a composable invoke(), so callers can place it by
 * calling the object like a function.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object MoreOptionsIconLambda {

    @Composable
    operator fun invoke() = Icon(
        Icons.Filled.KeyboardArrowDown,
        contentDescription = "更多选项",
        modifier = Modifier.Companion.size(16.dp),
        tint = Color(0xFF1976D2),
    )
}
