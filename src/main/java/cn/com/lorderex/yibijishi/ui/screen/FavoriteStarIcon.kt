/*
 * Draws a 20 dp star that reflects a starred flag, or a small spinner in its place while loading
 * is pending. Both states are read during composition, so a change to either one recomposes the
 * icon.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// 星标图标；加载中时显示转圈。
@Composable
fun FavoriteStarIcon(isLoading: MutableState<Boolean>, isStarred: State<Boolean>) {
    // Loading takes precedence: while this flag is true, the starred flag is not consulted at all.
    if (isLoading.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            strokeWidth = 2.dp
        )
    } else {
        val icon = if (isStarred.value) Icons.Filled.Star else Icons.Filled.StarBorder
        // Only a starred icon gets a fixed tint. An unstarred one follows the surrounding content
        // colour.
        val tint = if (isStarred.value) Color(0xFFFFB300) else LocalContentColor.current
        Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = tint)
    }
}
