/*
 * Draws the filled warning icon with no content description, tinted the same color as the account
 * screen's danger text.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
private fun WarningIconLambda() {
    androidx.compose.material3.Icon(Icons.Default.Warning, null, tint = Color(0xFFE53935))
}
