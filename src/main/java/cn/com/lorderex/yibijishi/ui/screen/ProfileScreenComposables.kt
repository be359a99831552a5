package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Slot contents of the profile tab's screens. */
object ProfileScreenComposables {
    /** Placeholder of the 1000-character feedback field. */
    val feedbackPlaceholder: (@Composable () -> Unit)? = {
        Text(
            text = "请输入反馈内容（最多1000字）",
            style = MaterialTheme.typography.bodyLarge
        )
    }
}
