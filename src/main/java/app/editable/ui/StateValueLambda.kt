/*
 * Reads a State lazily on each call and converts its value by kind. Kind 0 goes through
 * readIntValue, kind 1 becomes a Float, and any other kind returns the size of a List.
 */
package app.editable.ui

import androidx.compose.runtime.State

class StateValueLambda(
    private val source: State<*>,
    private val kind: Int,
) : () -> Any {

    override fun invoke(): Any {
        return when (kind) {
            0 -> readIntValue(source)
            1 -> (source.value as Number).toFloat()
            else -> (source.value as List<*>).size
        }
    }
}
