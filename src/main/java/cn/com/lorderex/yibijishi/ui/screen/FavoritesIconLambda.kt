/*
 * Supplies the icon for the favourites entry as a composable: the filled Star icon, with 收藏夹 as
 * its content description.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

val FavoritesIconLambda: @Composable () -> Unit = {
    Icon(Icons.Default.Star, "收藏夹")
}
