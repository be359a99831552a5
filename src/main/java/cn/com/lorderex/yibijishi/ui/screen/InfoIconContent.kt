/*
 * Holds a composable lambda drawing the filled Info icon with a content description for
 * accessibility.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

val InfoIconContent: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Info, contentDescription = "状态")
}
