package app.editable.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Button texts of the editor's dialogs, as composable bodies for [ComposableLambdaHolder] and
 * [ComposableLambdaRegistry].
 */
object EditLambdas {
    @JvmField val lambdaB: @Composable () -> Unit = { Text("确定") }
    @JvmField val lambdaC: @Composable () -> Unit = { Text("确定") }
    @JvmField val lambdaD: @Composable () -> Unit = { Text("取消") }
    @JvmField val lambdaE: @Composable () -> Unit = { Text("确定") }
    @JvmField val lambdaF: @Composable () -> Unit = { Text("取消") }
    /** Rename dialog: cancel. */
    @JvmField val lambdaG: @Composable () -> Unit = { Text("取消") }
    /** Rename dialog: save. */
    @JvmField val lambdaH: @Composable () -> Unit = { Text("保存") }
    /** Delete confirm button. */
    @JvmField val lambdaI: @Composable () -> Unit = { Text("删除") }
    @JvmField val lambdaJ: @Composable () -> Unit = { Text("取消") }
}
