/*
 * A read-only list over an enum array. Membership and index lookups use the element's ordinal as
 * the position, which takes constant time instead of a scan.
 */
package enums

import java.io.Serializable
import z1.c_2

class EnumEntriesList<E : Enum<E>>(private val entries: Array<E>) : AbstractList<E>(), EnumEntries<E>, Serializable {

    override val size: Int get() = entries.size

    override fun get(index: Int): E {
        c_2.b(index, entries.size)
        return entries[index]
    }

    override fun contains(element: E): Boolean {
        // Check the ordinal that it's in bounds and that the corresponding entry is the same.
        val ordinal = element.ordinal
        // The identity check rejects a constant whose ordinal happens to fit but is not the
        // element stored at that position.
        return ordinal >= 0 && ordinal < entries.size && entries[ordinal] === element
    }

    override fun indexOf(element: E): Int {
        val ordinal = element.ordinal
        return if (ordinal >= 0 && ordinal < entries.size && entries[ordinal] === element) ordinal else -1
    }

    /**
     * A constant can sit only at its ordinal, so the first and last index are the same.
     */
    override fun lastIndexOf(element: E): Int = indexOf(element)

}
