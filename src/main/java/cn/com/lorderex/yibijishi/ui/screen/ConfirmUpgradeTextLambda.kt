/*
 * Holds one shared composable lambda that draws the semibold text 确认固件升级.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object ConfirmUpgradeTextLambda {
    val instance: @Composable () -> Unit = {
        Text("确认固件升级", fontWeight = FontWeight.SemiBold)
    }
}
