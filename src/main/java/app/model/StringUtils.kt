package app.model

import kotlin.text.indexOf
import kotlin.text.indexOfAny
import kotlin.text.regionMatches

/**
 * Search helpers over [CharSequence] used by the copied text code; each delegates to kotlin.text.
 */
object StringUtils {
    /** Index of [other] in [s] from [start], or -1. */
    fun indexOf(s: CharSequence, other: String, start: Int, ignoreCase: Boolean): Int =
        s.indexOf(other, start, ignoreCase)

    /** Index of the first of [chars] in [s] from [start], or -1. */
    fun indexOfAnyChar(s: CharSequence, chars: CharArray, start: Int, ignoreCase: Boolean): Int =
        s.indexOfAny(chars, start, ignoreCase)

    /**
     * The default-argument form of [indexOf]: bit 2 of [flags] means [start] was left out (0),
     * bit 4 that ignoreCase was left out (false).
     */
    fun indexOfString(start: Int, flags: Int, s: CharSequence, other: String): Int =
        indexOf(s, other, if (flags and 2 != 0) 0 else start, false)

    /** Whether [length] chars of [a] from [aOffset] equal those of [b] from [bOffset]. */
    fun charSequenceRegionMatches(a: CharSequence, aOffset: Int, b: CharSequence, bOffset: Int, length: Int, ignoreCase: Boolean): Boolean =
        a.regionMatches(aOffset, b, bOffset, length, ignoreCase)

    /** Whether [other] occurs in [s]. */
    fun contains(s: CharSequence, other: CharSequence): Boolean = s.contains(other)

    /** Whether [s] is empty or only whitespace. */
    fun isBlank(s: CharSequence): Boolean = s.isBlank()

    /** [s] without leading and trailing whitespace. */
    fun trim(s: String): CharSequence = (s as CharSequence).trim()
}
