/*
 * Keeps one composable lambda in the companion that draws the fixed text 账户管理 in semi-bold, giving
 * callers one shared instance to pass around.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
* ProfileScreen.kt 中 text="账户管理" 的 Lambda
*/
internal class ProfileSemiBoldText14Lambda {
    companion object {
        val Instance: @Composable () -> Unit = {
            Text(
            text = "账户管理",
            fontWeight = FontWeight.SemiBold
            )
        }
    }
}
