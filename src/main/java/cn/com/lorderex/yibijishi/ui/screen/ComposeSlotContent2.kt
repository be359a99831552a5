package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * A composable slot object (the compiled form of `@Composable () -> Unit` these screens were written
 * against). A slot lambda draws it with `invoke(null, 0)`; both arguments are unused.
 */
interface ComposeSlotContent2 {
    @Composable
    fun invoke(composer: Composer?, changed: Int)
}
