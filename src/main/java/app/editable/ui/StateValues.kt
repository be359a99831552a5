package app.editable.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/** Reads a numeric state as an Int. */
fun readIntValue(state: State<*>): Int = (state.value as Number).toInt()

/** Writes a Boolean into a state of any type. */
@Suppress("UNCHECKED_CAST")
fun setFlagValue(state: MutableState<*>, value: Boolean) {
    (state as MutableState<Any?>).value = value
}

/** Writes a Boolean into the state. */
@JvmName("setFlagValueOn")
fun MutableState<Any?>.setFlagValue(value: Boolean) {
    this.value = value
}

/** Reads a numeric state (a zoom factor) as a Float. */
fun readZoom(state: MutableState<*>): Float = (state.value as Number).toFloat()
