/*
 * Shows the outcome of a finished upgrade as a semibold label, choosing success or failure text
 * from DoneState.success.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun UpgradeResultText(upgradeResult: DoneState) {
    Text(
        text = if (upgradeResult.success) "升级成功" else "升级失败",
        fontWeight = FontWeight.SemiBold
    )
}
