/*
 * Makes one fixed change to a shared Compose state, chosen by op, whenever it is called with no
 * arguments, so one class can serve as many different callbacks. Most codes write a constant true,
 * false, null or small integer into flag. Op 14 toggles a Boolean, op 1 only reads a zoom value,
 * and a few codes go through helper setters. The type each code writes must match what readers of
 * flag expect.
 */
package app.editable.ui

import androidx.compose.runtime.MutableState
import app.editable.SelectionMode
import cn.com.lorderex.yibijishi.ui.screen.setStateFlag

/**
 * 状态修改动作 - 无参数 Lambda
 */
class StateAction(
    @JvmField val flag: MutableState<Any?>,
    @JvmField val op: Int
) : () -> Any {

    /**
     * Returns a Boolean only for op 1; every other code ends by returning Unit.
     */
    override fun invoke(): Any {
        when (op) {
            0 -> flag.value = false
            1 -> {
                // Reads without writing: the result is true when readZoom gives more than 1.0. For
                // example, 1.5 gives true and 1.0 gives false.
                val current = readZoom(flag)
                return current > 1.0f
            }
            2 -> flag.setFlagValue(true)
            3 -> {
                val pal = colorPalette
                flag.value = true
            }
            4 -> {
                val pal = colorPalette
                flag.value = false
            }
            5 -> flag.value = true
            6 -> {
                val pal = colorPalette
                flag.value = false
            }
            7 -> {
                val pal = colorPalette
                flag.value = SelectionMode.NONE
            }
            8 -> flag.value = false
            9 -> flag.value = false
            10 -> flag.value = false
            11 -> flag.value = false
            12 -> flag.value = true
            13 -> flag.value = false
            14 -> {
                // Throws ClassCastException if flag holds null or a non-Boolean, so op 14 needs a
                // Boolean state.
                val v = flag.value as Boolean
                flag.value = !v
            }
            15 -> flag.value = null
            16 -> flag.value = null
            17 -> flag.value = true
            18 -> flag.value = false
            19 -> flag.value = false
            20 -> flag.value = false
            21 -> flag.setStateFlag(true)
            22 -> flag.setStateFlag(false)
            23 -> flag.value = false
            24 -> flag.value = false
            // Codes 25 to 28 store 0 to 3. Any unlisted code, such as 29 or -1, also stores 3.
            25 -> flag.value = 0
            26 -> flag.value = 1
            27 -> flag.value = 2
            28 -> flag.value = 3
            else -> flag.value = 3
        }
        return Unit
    }
}
