/*
 * Draws a 24 dp add icon that is always white, whatever the surrounding content colour, and gives
 * it a content description for accessibility services.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun MoreOptionsIcon() {
    Icon(
        imageVector = Icons.Default.Add,
        contentDescription = "更多操作",
        modifier = Modifier.size(24.dp),
        tint = Color.White
    )
}
