/*
 * Draws the white "永久删除" text inside the RowScope the caller passes in, such as a button or swipe
 * background row.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * 永久删除标签
 */
object PermanentDeleteLabel {
    @Composable
    operator fun invoke(scope: RowScope) {
        with(scope) {
            Text(text = "永久删除", color = Color.White)
        }
    }
}
