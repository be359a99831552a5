/*
 * Draws the filled Refresh icon at 20.dp; with no tint passed, it takes the surrounding content
 * color, and its null content description marks it decorative.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** 刷新图标 */
@Composable
fun RefreshIcon() {
    Icon(
        imageVector = Icons.Default.Refresh,
        contentDescription = null,
        modifier = Modifier.size(20.dp)
    )
}
