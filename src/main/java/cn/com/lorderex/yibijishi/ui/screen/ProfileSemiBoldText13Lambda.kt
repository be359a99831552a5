/*
 * Keeps one composable lambda in the companion that draws the fixed text 删除失败 in semi-bold, so
 * every use shares that single instance.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
* ProfileScreen.kt 中 text="删除失败" 的 Lambda
*/
internal class ProfileSemiBoldText13Lambda {
    companion object {
        val Instance: @Composable () -> Unit = {
            Text(
            text = "删除失败",
            fontWeight = FontWeight.SemiBold
            )
        }
    }
}
