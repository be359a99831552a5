/*
 * Looks up Throwable's public addSuppressed and getSuppressed once, when the object initializes;
 * addSuppressed must take exactly one Throwable, while getSuppressed is matched by name only.
 */
package app.reflect

import java.lang.reflect.Method

/**
 * 反射访问 Throwable.addSuppressed / getSuppressed（找不到对应方法时为 null）
 */
object SuppressedAccess {
    val addSuppressedMethod: Method? = Throwable::class.java.methods
        .firstOrNull { it.name == "addSuppressed" && it.parameterTypes.size == 1 && it.parameterTypes[0] == Throwable::class.java }

    val getSuppressedMethod: Method? = Throwable::class.java.methods
        .firstOrNull { it.name == "getSuppressed" }
}
