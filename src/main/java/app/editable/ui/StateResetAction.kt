/*
 * Acts as a click handler that writes fixed values into two shared holders, the values chosen by
 * mode. Modes come in identical groups: 0 and 2, 5 and 6, 3, 4 and 8, and 1 with every unlisted
 * mode.
 */
package app.editable.ui

import androidx.compose.runtime.MutableState
import cn.com.lorderex.yibijishi.ui.screen.setBooleanStateC

class StateResetAction(
    private val visible: MutableState<Any?>,
    private val text: MutableState<Any?>,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                setFlagValue(visible, false)
                text.value = ""
            }

            // Modes 1, 7 and the fallback act only while visible holds false, and cast it, so it
            // must hold a non-null Boolean.
            1 -> if (!(visible.value as Boolean)) {
                text.value = false
            }

            2 -> {
                setFlagValue(visible, false)
                text.value = ""
            }

            3 -> {
                visible.value = false
                text.value = true
            }

            4 -> {
                visible.value = false
                text.value = true
            }

            // Same writes as mode 0, but visible is passed to setBooleanStateC instead of
            // setFlagValue.
            5 -> {
                setBooleanStateC(visible, false)
                text.value = ""
            }

            6 -> {
                setBooleanStateC(visible, false)
                text.value = ""
            }

            7 -> if (!(visible.value as Boolean)) {
                text.value = null
            }

            8 -> {
                visible.value = false
                text.value = true
            }

            else -> if (!(visible.value as Boolean)) {
                text.value = false
            }
        }
    }
}
