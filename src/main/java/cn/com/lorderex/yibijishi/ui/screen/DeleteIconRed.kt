/*
 * Draws the DeleteForever icon at 20.dp in a darker red than DeleteIcon, with a null content
 * description, so screen readers skip it as decorative.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** 删除图标（红色） */
@Composable
fun DeleteIconRed() {
    Icon(
        imageVector = Icons.Default.DeleteForever,
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = Color(0xFFD32F2F)
    )
}
