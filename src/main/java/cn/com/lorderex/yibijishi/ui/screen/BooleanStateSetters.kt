package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.runtime.MutableState

/** Writes [value] into [state]. */
fun setBooleanStateC(state: MutableState<Any?>, value: Boolean) {
    state.value = value
}

/** Writes [value] into [state]. */
fun setBooleanStateA(state: MutableState<Any?>, value: Boolean) {
    state.value = value
}
