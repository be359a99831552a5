/*
 * Supplies the reusable row content for a disconnect button: the label "断开" at 14 sp in medium
 * weight.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

val DisconnectButtonLabel: @Composable RowScope.() -> Unit = {
    Text("断开", fontSize = 14.sp, fontWeight = FontWeight.Medium)
}
