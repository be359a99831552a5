/*
 * Supplies the icon for the description entry as a composable: the filled Description icon, with
 * 文稿 as its content description.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

val DescriptionIconLambda: @Composable () -> Unit = {
    Icon(Icons.Default.Description, "文稿")
}
