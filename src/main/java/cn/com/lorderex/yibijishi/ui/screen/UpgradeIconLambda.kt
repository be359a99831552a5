/*
 * Holds a composable lambda that draws the upgrade icon in blue; its null content description
 * marks it decorative, so accessibility services skip it.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Upgrade
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val UpgradeIconLambda: (@Composable () -> Unit) = {
    Icon(
        imageVector = Icons.Default.Upgrade,
        contentDescription = null,
        tint = Color(0xFF1976D2)
    )
}
