/*
 * Holds a composable lambda showing a fixed success label in semi-bold weight.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

val SubmitSuccessTextComposable = @Composable {
    Text(
        "提交成功",
        fontWeight = FontWeight.SemiBold,
    )
}
