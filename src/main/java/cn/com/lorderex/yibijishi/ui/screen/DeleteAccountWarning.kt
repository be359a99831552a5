/*
 * Shows the red final warning about permanent account deletion and, only while confirmState.value
 * is true, a spinner row with a progress message beneath it.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** 删除账户警示文本 */
@Composable
fun DeleteAccountWarning(confirmState: MutableState<Boolean>) {
    Column {
        Text(
            text = buildString {
                // The double newlines in each appended part leave blank lines between the three
                // paragraphs inside one Text.
                append("⚠️ 这是最后一步确认！\n\n")
                append("此操作将彻底注销您的账户，所有笔记数据、绑定信息等将被永久删除，不可找回。\n\n")
                append("请再次确认您要删除账户。")
            },
            color = Color(0xFFE53935),
            fontSize = 14.sp
        )
        // Reading confirmState.value here makes this recompose when it changes; when false,
        // neither the spacer nor the progress row is emitted.
        if (confirmState.value) {
            Spacer(Modifier.height(12.dp))
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // No progress value is passed, so the spinner is indeterminate; it uses the same
                // red as the warning.
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    strokeWidth = 2.dp,
                    color = Color(0xFFE53935)
                )
                Text("正在删除账户…", fontSize = 13.sp, color = Color(0xFF757575))
            }
        }
    }
}
