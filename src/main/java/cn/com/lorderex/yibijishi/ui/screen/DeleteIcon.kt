/*
 * Draws the filled DeleteForever icon in red at the default icon size, with a null content
 * description so accessibility services treat it as decorative.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** 删除图标 */
@Composable
fun DeleteIcon() {
    Icon(
        imageVector = Icons.Default.DeleteForever,
        contentDescription = null,
        tint = Color(0xFFE53935)
    )
}
