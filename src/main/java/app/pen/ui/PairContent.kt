package app.pen.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * 蓝牙权限说明对话框：说明要申请的权限，确认后申请，取消则关闭。
 */
object PairContent {
    /** Colour of the confirm button. */
    val accentColor = Color(0xFF1A73E8)

    @Composable
    operator fun invoke(onConfirm: () -> Unit, onDismiss: () -> Unit) {
        AlertDialog(
            onDismissRequest = onDismiss,
            title = { PermissionRationaleTitle() },
            text = {
                PermissionRationaleContent(
                    listOf(
                        "附近设备（蓝牙）" to "用于搜索、连接智能笔并接收笔迹数据",
                        "通知" to "用于在后台保持笔的连接时显示连接状态",
                    )
                )
            },
            confirmButton = {
                Button(
                    onClick = onConfirm,
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = accentColor),
                    content = ScreenHistoryContent.buttonContent
                )
            },
            dismissButton = {
                TextButton(onClick = onDismiss, content = ScreenHistoryContent.textButtonContent)
            },
        )
    }
}

/** Button labels of the permission rationale dialog. */
object ScreenHistoryContent {
    val buttonContent: @Composable RowScope.() -> Unit = { PermissionRationaleButtonText() }
    val textButtonContent: @Composable RowScope.() -> Unit = { Text("暂不授权") }
}
