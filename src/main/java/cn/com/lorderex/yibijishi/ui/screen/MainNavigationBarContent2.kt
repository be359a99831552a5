/*
 * Places the shared main navigation bar content inside a white Material 3 NavigationBar with 8 dp
 * tonal elevation, passing along the Int state it was built with.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material3.NavigationBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * 主屏幕导航栏内容
 */
class MainNavigationBarContent2(
    val state: MutableState<Int>
) : ComposeSlotContent2 {
    @Composable
    override fun invoke(composer: Composer?, changed: Int) {
        NavigationBar(
            containerColor = Color.White,
            tonalElevation = 8.dp
        ) {
            // The state is forwarded unchanged, so the bar and its owner share one value.
            MainNavigationBarContent(state)
        }
    }
}
