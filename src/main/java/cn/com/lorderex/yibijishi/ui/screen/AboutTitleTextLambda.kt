/*
 * Renders one semibold Text used as a title heading, with no parameters or state.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object AboutTitleTextLambda {
    @Composable
    fun Content() {
        Text("关于", fontWeight = FontWeight.SemiBold)
    }
}
