/*
 * Draws the filled Material warning icon tinted orange.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Orange warning icon used on the documents page.
 */
@Composable
fun WarningIconContent() {
    // A null contentDescription makes accessibility services skip this icon.
    Icon(Icons.Default.Warning, contentDescription = null, tint = Color(0xFFFF6F00))
}
