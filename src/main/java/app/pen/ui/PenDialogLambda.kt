/*
 * Composable body chosen by index. It shows a text button disabled while flag is set, the app
 * theme wrapping content with flag passed through, or a connection status row for a device state.
 */
package app.pen.ui

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.editable.ui.ScreenActionLambda
import app.theme.AppTheme
import ble.state.BleDeviceState
import cn.com.lorderex.yibijishi.ui.screen.ConnectionStatusRow
import kotlin.jvm.internal.Lambda

/**
 * 按钮内容与重组 Lambda
 */
class PenDialogLambda(
    val changedFlags: Int,
    val flag: Boolean,
    val index: Int,
    val target: Any,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    /**
     * Fixes index 1, so target is the themed content.
     */
    constructor(
        flag: Boolean,
        content: @Composable () -> Unit,
        changedFlags: Int,
    ) : this(changedFlags, flag, 1, content)

    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        when (index) {
            0 ->
                TextButton(
                    onClick = target as ScreenActionLambda,
                    enabled = !flag,
                    content = ScreenNavContent.textButtonContent,
                )

            1 -> AppTheme(flag, target as @Composable () -> Unit)

            else -> ConnectionStatusRow(target as BleDeviceState, flag)
        }
    }
}
