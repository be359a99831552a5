/*
 * Draws a white 24dp home icon with a Chinese accessibility description; the function is private,
 * so only code in this file can call it.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
private fun HomeIconContent() {
    Icon(Icons.Default.Home, contentDescription = "返回主页", modifier = Modifier.size(24.dp), tint = Color.White)
}
