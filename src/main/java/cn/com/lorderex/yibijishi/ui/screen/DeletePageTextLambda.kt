/*
 * Supplies a fixed composable label that reads "删除当前页" (delete current page) in bold 17 sp text,
 * for any no-argument composable slot.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object DeletePageTextLambda : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = "删除当前页",
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
