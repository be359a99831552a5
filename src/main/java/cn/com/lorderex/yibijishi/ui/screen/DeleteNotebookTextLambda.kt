/*
 * Renders the bold 17sp heading for permanently deleting a notebook, using a fixed opaque color
 * rather than a theme color.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object DeleteNotebookTextLambda {
    @Composable
    fun Content() {
        Text(
            text = "永久删除笔记本",
            color = Color(0xFF1A1A1A),
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
