package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.runtime.MutableState

/** Writes [value] into the state. */
fun MutableState<Any?>.setStateFlag(value: Boolean) {
    this.value = value
}
