/*
 * Click handler that gives onCommand a fresh StringQuadLambda over action on each run, so action
 * fires only if onCommand calls back.
 */
package app.pen.ui

import kotlin.jvm.internal.Lambda

/**
 * 命令按钮 Lambda
 */
class OutlinedButtonLambda(
    val onCommand: Function1<Function4<String, String, String, String, Unit>, Unit>,
    val action: PenActionLambda,
    val index: Int,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        onCommand.invoke(StringQuadLambda(action, index))
    }
}
