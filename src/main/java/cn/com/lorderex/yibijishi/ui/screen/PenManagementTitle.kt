/*
 * Shows the pen management screen's fixed title as a single semibold 18sp text, with no parameters
 * or state.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** 笔管理页顶部标题。 */
@Composable
internal fun PenManagementTitle() {
    Text(
        text       = "绑定笔管理",
        fontSize   = 18.sp,
        fontWeight = FontWeight.SemiBold
    )
}
