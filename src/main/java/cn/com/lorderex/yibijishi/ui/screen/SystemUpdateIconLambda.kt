/*
 * Holds one shared composable lambda that draws the system-update icon with a fixed tint and no
 * content description.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SystemUpdateAlt
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object SystemUpdateIconLambda {
    val instance: @Composable () -> Unit = {
        Icon(Icons.Default.SystemUpdateAlt, null, tint = Color(0xFF1976D2))
    }
}
