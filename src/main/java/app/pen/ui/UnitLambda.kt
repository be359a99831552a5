/*
 * No-op click handlers: invoke ignores index, so the three shared instances behave the same, and
 * two of them back the disabled buttons.
 */
package app.pen.ui

import kotlin.jvm.internal.Lambda

/**
 * 普通函数 Lambda
 */
class UnitLambda(
    arity: Int,
    val index: Int,
) : Lambda<Unit>(arity), Function0<Unit> {
    override fun invoke() = Unit

    companion object {
        @JvmField
        val FIRST = UnitLambda(0, 0)

        @JvmField
        val SECOND = UnitLambda(0, 1)

        @JvmField
        val THIRD = UnitLambda(0, 2)
    }
}
