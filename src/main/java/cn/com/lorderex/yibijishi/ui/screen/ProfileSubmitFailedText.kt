/*
 * Provides a fixed semibold label for a failed submission as one shared object, usable wherever a
 * ComposeSlotContent2 slot is expected.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.text.font.FontWeight

/**
 * 提交失败文本
 */
object ProfileSubmitFailedText : ComposeSlotContent2 {
    @Composable
    override fun invoke(composer: Composer?, changed: Int) {
        Text("提交失败", fontWeight = FontWeight.SemiBold)
    }
}
