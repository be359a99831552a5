/*
 * Picks one of four outlined buttons from the binding state. Scanning and stopping states show
 * disabled buttons with no-op clicks, an error shows an enabled button, and any other state shows
 * a button enabled only while not busy. A click hands onCommand a four-string callback, and when
 * onCommand calls it back, the strings reach action.
 */
package app.pen.ui

import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.ble.scan.BindingState
import app.ble.scan.ConnectionError
import app.ble.scan.ScanEventState
import app.ble.scan.StopEventState

/**
 * 发送验证码按钮：发送中、已发送时不可点；失败时“重新发送”，空闲时“发送验证码”（忙时不可点）。
 * 点击先经 [onCommand] 做人机验证，结果交给 [action] 发送短信。
 */
@Composable
fun AnimatedContentLambda(
    state: BindingState,
    onCommand: Function1<Function4<String, String, String, String, Unit>, Unit>,
    action: PenActionLambda,
    busy: Boolean,
) {
    when (state) {
        is ScanEventState ->
            OutlinedButton(
                onClick = UnitLambda.FIRST,
                enabled = false,
                content = ScreenNavContent.scanEventContent,
            )

        is StopEventState ->
            OutlinedButton(
                onClick = UnitLambda.SECOND,
                enabled = false,
                content = ScreenNavContent.stopEventContent,
            )

        is ConnectionError -> {
            // remember is keyed on onCommand and action, so the click handler survives
            // recompositions and is rebuilt only when either of them changes.
            val onClick = remember(onCommand, action) { OutlinedButtonLambda(onCommand, action, 0) }
            OutlinedButton(
                onClick = onClick,
                content = ScreenNavContent.idleContent,
            )
        }

        else -> {
            val onClick = remember(onCommand, action) { OutlinedButtonLambda(onCommand, action, 1) }
            OutlinedButton(
                onClick = onClick,
                enabled = !busy,
                content = ScreenNavContent.defaultContent,
            )
        }
    }
}
