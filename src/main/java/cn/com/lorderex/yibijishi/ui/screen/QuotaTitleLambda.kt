/*
 * Shows the fixed quota-management title as semi-bold 18sp text when invoke is composed.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// 配额页面的标题文字
class QuotaTitleLambda {

    companion object {
        /**
         * One shared instance is enough because the class holds no state.
         */
        val INSTANCE = QuotaTitleLambda()
    }

    @Composable
    fun invoke() {
        Text(
            text = "配额管理",
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
