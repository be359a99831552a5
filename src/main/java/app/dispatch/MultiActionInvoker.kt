/*
 * Runs one of six bundled actions each time it is invoked, choosing by kind and casting target to
 * the type that branch needs. A wrong target type fails with ClassCastException at the cast. Kind
 * 0 makes a shader for a span, kind 1 builds and binds a descriptor named
 * kotlinx.serialization.Polymorphic, and kind 2 always throws UnsupportedOperationException. Kinds
 * 3 and 4 hand the target to helper calls, and every other kind, including negatives, registers a
 * lifecycle entry on the target's owner.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dispatch

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.text.platform.style.ShaderBrushSpan
import androidx.lifecycle.J_2
import b2.c_2
import b2.f_2
import b2.g_2
import cn.com.lorderex.yibijishi.MainActivity
import d2.H_2
import n0.h_2

/**
 * Runs one of several bundled actions on [target]; [kind] selects which one.
 */
class MultiActionInvoker(val target: Any, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val span = target as ShaderBrushSpan
            // An unspecified or empty size gives null instead of a shader, so nothing is sized at
            // zero.
            if (span.size == Size.Unspecified || span.size.isEmpty()) null else span.shaderBrush.createShader(span.size)
        }
        1 -> {
            // Builds the polymorphic descriptor and binds it to the serializer's class
            val serializer = target as h_2
            val serialKind = c_2.d
            val typeParameters = arrayOf<f_2>()
            val builderAction = Z1.c_2(serializer, 0)
            // These two checks throw IllegalArgumentException before any builder is made.
            if ("kotlinx.serialization.Polymorphic".isBlank()) {
                throw IllegalArgumentException("Blank serial names are prohibited")
            }
            if (serialKind == b2.h_2.d) {
                throw IllegalArgumentException("For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead")
            }
            val builder = b2.a_2("kotlinx.serialization.Polymorphic")
            builderAction.invoke(builder)
            val descriptor = g_2(
                "kotlinx.serialization.Polymorphic",
                serialKind,
                builder.b.size,
                z1.q_2.H(typeParameters),
                builder,
            )
            b2.b_2(descriptor, serializer.b as T1.c_2)
        }
        2 -> {
            // Cut: SnapshotStateObserver's notification flush is private in compose-runtime and
            // has no public counterpart.
            throw UnsupportedOperationException("SnapshotStateObserver notification flush is not compiled in")
        }
        3 -> {
            val act = target as MainActivity
            J_2.e(act)
        }
        4 -> {
            val descriptor = target as g_2
            H_2.d(descriptor, descriptor.j)
        }
        else -> {
            val owner = target as j0.g_2
            owner.lifecycle.a(j0.b_2(owner, 0))
            // Unit is returned explicitly so this branch, like the others, yields a value for
            // invoke.
            Unit
        }
    }
}
