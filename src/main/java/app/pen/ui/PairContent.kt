/*
 * Shows a Compose alert dialog that explains the Bluetooth permissions before the system request.
 * The listed permissions depend on the SDK level. The confirm button takes its colour from
 * accentColor and its label from ScreenHistoryContent, and the dismiss button also takes its label
 * from there.
 */
package app.pen.ui

import android.os.Build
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
import x0.linkColor

/**
 * BLE permission rationale shown before the system permission request: confirm asks for the
 * permissions, dismiss closes it.
 */
object PairContent {
    /**
     * Read from linkColor once, when the object is first accessed.
     */
    val accentColor: Color = linkColor

    @Composable
    operator fun invoke(onConfirm: () -> Unit, onDismiss: () -> Unit) {
        // From API 31, Android splits Bluetooth into separate scan and connect permissions. Before
        // that, scanning also needed the location permission, so the older list names location.
        val permissions = if (Build.VERSION.SDK_INT >= 31) {
            listOf(
                "附近的设备（蓝牙扫描）" to "用于搜索附近的智能笔",
                "附近的设备（蓝牙连接）" to "用于连接智能笔并接收书写数据",
            )
        } else {
            listOf(
                "蓝牙" to "用于搜索和连接智能笔",
                "位置信息" to "Android 系统要求蓝牙扫描时授予位置权限",
            )
        }
        // Because onDismissRequest is onDismiss, tapping outside the dialog or pressing back acts
        // the same as the "暂不授权" button.
        AlertDialog(
            onDismissRequest = onDismiss,
            title = { PermissionRationaleTitle() },
            text = { PermissionRationaleContent(permissions) },
            confirmButton = {
                Button(
                    onClick = onConfirm,
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = accentColor),
                    content = ScreenHistoryContent.buttonContent
                )
            },
            dismissButton = { TextButton(onClick = onDismiss, content = ScreenHistoryContent.textButtonContent) }
        )
    }
}

/** Button labels of the permission rationale. */
object ScreenHistoryContent {
    /**
     * The labels are kept as fields, so every call to invoke passes the same lambda instances.
     */
    val buttonContent: @Composable RowScope.() -> Unit = { PermissionRationaleButtonText() }
    val textButtonContent: @Composable RowScope.() -> Unit = { Text("暂不授权") }
}
