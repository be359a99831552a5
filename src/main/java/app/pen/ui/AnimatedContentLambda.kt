package app.pen.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import app.ble.scan.BindingState
import app.ble.scan.PenBindingStateIdle
import app.ble.scan.ScanEventState
import app.ble.scan.StopEventState
import kotlin.jvm.internal.Lambda

/**
 * 绑定入口 Lambda
 */
class AnimatedContentLambda(
    val onCommand: Function1<Function4<String, String, String, String, Unit>, Unit>,
    val action: PenActionLambda,
    changed: Int,
    val busy: Boolean,
) : Lambda<Unit>(4), Function4<AnimatedContentScope, BindingState, Composer, Int, Unit> {
    override fun invoke(
        scope: AnimatedContentScope,
        state: BindingState,
        composer: Composer,
        changed: Int,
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

            is PenBindingStateIdle -> {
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
}
