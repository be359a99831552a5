/*
 * Captures a mode, an icon and two strings. When invoked in a composition, it draws them with
 * StatItem if the mode is 0, or with PenInfoRow for any other mode.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

/**
* 按模式重组 StatItem（0）或 PenInfoRow（其他）
*/
private class IconContentLambda(
    private val `$mode`: Int,
    private val `$icon`: ImageVector,
    private val `$title`: String,
    private val `$subtitle`: String,
    private val `$changed`: Int
) {
    @Composable
    operator fun invoke() {
        when (`$mode`) {
            0 -> StatItem(`$icon`, `$title`, `$subtitle`)
            else -> PenInfoRow(`$icon`, `$title`, `$subtitle`)
        }
    }
}
