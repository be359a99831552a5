package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * 永久删除按钮的文字
 */
@Composable
fun RowScope.DeleteButtonLabel() {
    // 删除按钮
    Text("永久删除", color = Color.White)
}
