/*
 * Some branches act on the target for side effects and return Unit. Others compute a value from
 * the argument, such as a substring, a type projection rendered as text, or an element's string
 * with self-reference guarded. Each branch casts target and argument to the types it needs, so a
 * mismatched pairing throws ClassCastException when invoked.
 */
package app.editable.ui

import androidx.compose.ui.focus.FocusManager
import app.ble.scan.BleScanViewModel
import app.editable.CanvasMode
import app.editable.EditableCanvasViewModel
import app.pen.ui.forwardIfLotPresent
import cn.com.lorderex.yibijishi.MainActivity

// Shared single-argument callback; [kind] selects which behaviour runs against [target].
internal class DispatchLambda(@JvmField val target: Any?, @JvmField val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                (target as EditableCanvasViewModel).setMode(CanvasMode.VIEW)
            }
            1 -> {
                return (target as Function0<*>).invoke()
            }
            2 -> {
                o as Int
                return (target as V1.i_2).a(o)
            }
            3 -> {
                // For example, target "hello" with range 1..3 returns "ell".
                o as IntRange
                return (target as CharSequence).substring(o)
            }
            4 -> {
                val it = o as Boolean
                val br: BleScanViewModel = target as BleScanViewModel
                br.scanEnabledState.value = it
                // Turning scanning off also clears the remembered device and stops the scan.
                // Turning it on only updates the state.
                if (!it) {
                    app.ble.repository.BleManager.clearRememberedDevice()
                    br.manager.stopScan()
                }
            }
            5 -> {
                o as kotlin.reflect.KTypeProjection
                target as kotlin.jvm.internal.K_2
                val variance = o.variance
                val type = o.type
                // A null variance marks a star projection. Ordinal 1 is IN and ordinal 2 is OUT,
                // so an IN projection yields "in " plus the type text, and an invariant one yields
                // the bare type text.
                return if (variance == null) "*" else {
                    val reference = type as? kotlin.jvm.internal.K_2
                    val typeString = reference?.c(true) ?: type.toString()
                    when (variance.ordinal) {
                        1 -> "in $typeString"
                        2 -> "out $typeString"
                        else -> typeString
                    }
                }
            }
            // When the element is the target itself, a marker is printed instead of calling
            // toString on the container being printed.
            6 -> return if (o === target) "(this)" else o.toString()
            7 -> return if (o === target) "(this)" else o.toString()
            8 -> return if (o === target) "(this)" else o.toString()
            9 -> {
                // A null target skips the request. Otherwise it is made with an empty first
                // argument and the result callback wrapped by forwardIfLotPresent.
                val onResult = o as Function4<String, String, String, String, Unit>
                (target as MainActivity?)?.requestCaptcha("", forwardIfLotPresent(onResult))
            }
            10 -> {
                (target as FocusManager).clearFocus()
            }
            11 -> return if (o === target) "(this Collection)" else o.toString()
            else -> {
                val it = o as MutableMap.MutableEntry<*, *>
                return (target as z1.h_2).toString(it)
            }
        }
        // Branches that only have side effects end here and return Unit.
        return Unit
    }
}
