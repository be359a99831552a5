package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Button labels of the quota screen. */
internal object ScreenComposableSingletonsG {
    /** Label of the retry button shown when the quota could not be loaded. */
    val lambda4: @Composable RowScope.() -> Unit = { Text("重试") }
}
