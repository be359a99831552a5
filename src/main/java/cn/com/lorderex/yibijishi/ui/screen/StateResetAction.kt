/*
 * Resets one shared state holder to a value chosen by actionId, so a single class can serve as
 * many distinct callbacks. Most ids assign null, false, true or IdleState directly. Ids 4 to 6
 * call setBooleanStateC or setBooleanStateA instead.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.runtime.MutableState

/**
 * 状态重置操作
 */
class StateResetAction(val state: MutableState<Any?>, val actionId: Int) : ComposeAction {
    override fun invoke() {
        // Any id above 28, and any negative id, falls to else and stores true. For example,
        // actionId 40 behaves like id 26.
        when (actionId) {
            0 -> state.value = null
            1 -> state.value = false
            2 -> state.value = false
            3 -> state.value = false
            4 -> setBooleanStateC(state, true)
            5 -> setBooleanStateA(state, true)
            6 -> setBooleanStateA(state, false)
            7 -> state.value = false
            8 -> state.value = false
            9 -> state.value = false
            10 -> state.value = false
            11 -> state.value = false
            12 -> state.value = null
            13 -> state.value = null
            14 -> state.value = null
            15 -> state.value = IdleState
            16 -> state.value = IdleState
            17 -> state.value = null
            18 -> state.value = true
            19 -> state.value = false
            20 -> state.value = false
            21 -> state.value = false
            22 -> state.value = null
            23 -> state.value = null
            24 -> state.value = null
            25 -> state.value = false
            26 -> state.value = true
            27 -> state.value = true
            28 -> state.value = true
            else -> state.value = true
        }
    }
}
