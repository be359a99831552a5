package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Unarchive
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.size

/** Texts and icons of a notebook card's menu. */
internal object DocumentsPageLambdas {
    val renameText: @Composable () -> Unit = { Text("重命名") }
    val renameIcon: @Composable () -> Unit = { EditIcon() }
    /** Archive: the book moves to "已归档". */
    val deleteText: @Composable () -> Unit = { Text("归档") }
    val deleteIcon: @Composable () -> Unit = { ArchiveIconLambda() }
    val restoreText: @Composable () -> Unit = { Text("还原到使用中") }
    val restoreIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Unarchive, contentDescription = null, modifier = Modifier.size(20.dp))
    }
    val shareText: @Composable () -> Unit = { Text("分享 PDF") }
    /** Sync: back the book up to a `.bak` file. */
    val syncText: @Composable () -> Unit = { Text("备份") }
    val manageText: @Composable () -> Unit = { Text("永久删除", color = Color(0xFFE53935)) }
    val manageIcon: @Composable () -> Unit = { DeleteIcon() }
    val cancelText: @Composable () -> Unit = { Text("取消") }
    val cancelIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = null, modifier = Modifier.size(20.dp))
    }
}
