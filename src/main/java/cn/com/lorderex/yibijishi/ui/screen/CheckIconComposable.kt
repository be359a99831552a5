/*
 * Holds a composable lambda that draws the filled check-circle icon with a fixed tint and no
 * content description, so accessibility services skip it.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val CheckIconComposable = @Composable {
    Icon(Icons.Default.CheckCircle, contentDescription = null, tint = Color(0xFF43A047))
}
