package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Slot contents of dialog buttons. */
internal object ScreenComposableSingletonsX {
    /** Cancel label of a dialog button. */
    val lambda_12: @Composable RowScope.() -> Unit = { Text("取消") }
}
