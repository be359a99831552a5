package app.editable.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Labels and titles of the editor's dialogs, as composable bodies for [ComposableLambdaHolder]
 * and [ComposableLambdaRegistry].
 */
object EditComposables {
    @JvmField val composableB: @Composable () -> Unit = { Text("重命名") }
    @JvmField val composableC: @Composable () -> Unit = { Text("删除") }
    @JvmField val composableD: @Composable () -> Unit = { Text("文档信息") }
    @JvmField val composableE: @Composable () -> Unit = { Text("跳转到指定页") }
    /** Rename dialog: label of the name field. */
    @JvmField val composableF: @Composable () -> Unit = { Text("文档名称") }
    @JvmField val composableG: @Composable () -> Unit = { Text("重命名") }
    @JvmField val composableH: @Composable () -> Unit = { Text("导出PDF并分享") }
    @JvmField val composableI: @Composable () -> Unit = { Text("删除") }
}
