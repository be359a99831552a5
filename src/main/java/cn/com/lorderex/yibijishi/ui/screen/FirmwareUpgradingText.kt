/*
 * Shows a fixed semibold status label saying a firmware upgrade is in progress.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun FirmwareUpgradingText() {
    Text("固件升级中", fontWeight = FontWeight.SemiBold)
}
