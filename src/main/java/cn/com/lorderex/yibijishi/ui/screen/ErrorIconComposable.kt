/*
 * Holds a composable lambda that draws the outlined error icon with a fixed tint and no content
 * description, so accessibility services skip it.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val ErrorIconComposable = @Composable {
    Icon(Icons.Default.ErrorOutline, contentDescription = null, tint = Color(0xFFE53935))
}
