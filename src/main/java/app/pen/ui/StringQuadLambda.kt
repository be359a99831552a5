/*
 * Adapter that forwards the four strings, in order, to action, so a typed String callback can
 * drive the untyped PenActionLambda.
 */
package app.pen.ui

import kotlin.jvm.internal.Lambda

/**
 * 四参数 Lambda
 */
class StringQuadLambda(
    val action: PenActionLambda,
    val index: Int,
) : Lambda<Unit>(4), Function4<String, String, String, String, Unit> {
    override fun invoke(
        p1: String,
        p2: String,
        p3: String,
        p4: String,
    ) {
        action.invoke(p1, p2, p3, p4)
    }
}
