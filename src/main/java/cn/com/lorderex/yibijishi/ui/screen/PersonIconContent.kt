/*
 * Holds a composable lambda drawing the filled Person icon with a content description for
 * accessibility.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

val PersonIconContent: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Person, contentDescription = "我的")
}
