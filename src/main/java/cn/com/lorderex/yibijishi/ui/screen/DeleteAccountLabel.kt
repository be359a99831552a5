/*
 * Shows the semibold heading text for the account-deletion section, taking no state.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/** 删除账户 */
@Composable
fun DeleteAccountLabel() {
    Text("删除账户", fontWeight = FontWeight.SemiBold)
}
