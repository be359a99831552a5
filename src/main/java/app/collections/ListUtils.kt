package app.collections

/**
 * List helpers used by the copied text code.
 */
object ListUtils {
    /** The only element of [list]; throws when it is empty or holds more than one. */
    fun singleElement(list: List<*>): Any? = list.single()
}
