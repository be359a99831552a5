/*
 * Provides the feedback section title as fixed semibold text. Because it is an object, one shared
 * instance serves every slot that uses it.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.text.font.FontWeight

/**
 * 意见反馈标题文本
 */
object ProfileFeedbackTitleText : ComposeSlotContent2 {
    @Composable
    override fun invoke(composer: Composer?, changed: Int) {
        Text("意见反馈", fontWeight = FontWeight.SemiBold)
    }
}
