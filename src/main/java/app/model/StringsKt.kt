/*
 * Reimplements Kotlin's common string helpers on java.lang.String: replacement, prefix and suffix
 * tests, region matching, decimal parsing, content comparison and repetition. Case-sensitive paths
 * delegate to Java methods, while the ignoreCase variants of startsWith and endsWith go through
 * regionMatches. The number parsers build the value as a negative number, so the minimum value
 * fits, and flip the sign at the end.
 */
@file:JvmName("StringsKt")

package app.model

import bounds.RangeChecks
import common.BlePreferences

fun String.replace(oldChar: Char, newChar: Char): String {
    val result = (this as java.lang.String).replace(oldChar, newChar)
    return result
}

/**
 * Example: "a.b.c".replace(".", "--") finds matches at 1 and 3 and copies "a", "--", "b", "--",
 * then the tail "c", giving "a--b--c". The capacity estimate of 6 is only a hint, and the builder
 * grows as needed. With no match the receiver itself is returned.
 */
fun String.replace(oldValue: String, newValue: String): String {
    val linkLength = oldValue.length
    var i = StringUtils.indexOf(this, oldValue, 0, false)
    if (i >= 0) {
        // an empty oldValue still has to advance the search by one character
        val searchStep = if (linkLength >= 1) linkLength else 1
        val bufferCapacityEstimate = length - linkLength + newValue.length
        // A match implies length is at least oldValue.length, so a negative estimate can come only
        // from Int overflow of the sum.
        if (bufferCapacityEstimate < 0) throw OutOfMemoryError()
        val sb = StringBuilder(bufferCapacityEstimate)
        var start = 0
        do {
            sb.append(this, start, i).append(newValue)
            start = i + linkLength
            // Only an empty oldValue can match at index length. Stopping there keeps the next
            // search from starting past the end.
            if (i >= length) break
            i = StringUtils.indexOf(this, oldValue, i + searchStep, false)
        } while (i > 0)
        sb.append(this, start, length)
        return sb.toString()
    }

    return this
}

fun String.startsWith(prefix: String, ignoreCase: Boolean): Boolean {
    return if (!ignoreCase) {
        (this as java.lang.String).startsWith(prefix)
    } else {
        // Exactly prefix.length characters are compared from offset 0, so a prefix longer than the
        // receiver gives false.
        regionMatches(thisOffset = 0, other = prefix, otherOffset = 0, length = prefix.length, ignoreCase = true)
    }
}

fun String.startsWith(prefix: String, startIndex: Int, ignoreCase: Boolean): Boolean {
    return if (!ignoreCase) {
        (this as java.lang.String).startsWith(prefix, startIndex)
    } else {
        regionMatches(thisOffset = startIndex, other = prefix, otherOffset = 0, length = prefix.length, ignoreCase = true)
    }
}

fun String.toIntOrNull(): Int? {
    var isNegative: Boolean
    BlePreferences.checkRadix(10)
    var result = 0
    val length = this.length

    // Empty string
    if (length == 0) return null

    var i = 0
    var limit: Int
    val firstChar = get(i)
    // The characters below '0' include '+' and '-'. Any other such first character makes the input
    // invalid.
    if (firstChar < '0') { // Possible leading sign
        if (length == 1) return null // Single sign character is not valid

        when (firstChar) {
            '-' -> {
                isNegative = true
                limit = Int.MIN_VALUE
            }
            '+' -> {
                isNegative = false
                limit = -Int.MAX_VALUE
            }
            else -> return null
        }
        i++
    } else {
        isNegative = false
        limit = -Int.MAX_VALUE
    }

    // -Int.MAX_VALUE / 36, replaced by limit / 10 once the result reaches it
    var multiplyLimit = -59652323

    while (i < length) {
        // Character.digit also accepts non-ASCII Unicode decimal digits, not only 0 to 9.
        val next = Character.digit(this[i].code, 10)
        if (next < 0) {
            return null
        }
        // Example "-2147483648": after nine digits the result is -214748364, past the first bound,
        // so multiplyLimit becomes Int.MIN_VALUE / 10, which is -214748364. Multiplying gives
        // -2147483640, not below limit + 8, and subtracting 8 reaches Int.MIN_VALUE. For
        // "2147483648" the limit is -2147483647, so -2147483640 < -2147483639 returns null.
        if (result < multiplyLimit) {
            if (multiplyLimit != -59652323) {
                return null
            }
            multiplyLimit = limit / 10
            if (result < multiplyLimit) {
                return null
            }
        }
        result *= 10
        if (result < limit + next) return null
        result -= next
        i++
    }

    // Negation cannot overflow for unsigned or '+' input, because the limit kept the result at or
    // above -Int.MAX_VALUE.
    return if (isNegative) result else -result
}

fun String.toLongOrNull(): Long? {
    var isNegative: Boolean
    BlePreferences.checkRadix(10)
    var result = 0L
    val length = this.length

    // Empty string
    if (length == 0) return null

    var i = 0
    var limit: Long
    val firstChar = get(i)
    if (firstChar < '0') { // Possible leading sign
        if (length == 1) return null // Single sign character is not valid

        when (firstChar) {
            '-' -> {
                isNegative = true
                limit = Long.MIN_VALUE
            }
            '+' -> {
                isNegative = false
                limit = -Long.MAX_VALUE
            }
            else -> return null
        }
        i++
    } else {
        isNegative = false
        limit = -Long.MAX_VALUE
    }

    // -Long.MAX_VALUE / 36, replaced by limit / 10 once the result reaches it
    var multiplyLimit = -256204778801521550L

    while (i < length) {
        val next = Character.digit(this[i].code, 10)
        if (next < 0) {
            return null
        }
        // Uses the same bounds as toIntOrNull with Long limits: the first bound is crossed once,
        // then limit / 10 guards the last multiplications.
        if (result < multiplyLimit) {
            if (multiplyLimit != -256204778801521550L) {
                return null
            }
            multiplyLimit = limit / 10
            if (result < multiplyLimit) {
                return null
            }
        }
        result *= 10
        if (result < limit + next) return null
        result -= next
        i++
    }

    return if (isNegative) result else -result
}

fun CharArray.concatToString(startIndex: Int, endIndex: Int): String {
    RangeChecks.checkBoundsIndexes(startIndex, endIndex, size)

    return String(this, startIndex, endIndex - startIndex)
}

/**
 * Two nulls are equal through the identity test, while one null or unequal lengths gives false.
 */
fun CharSequence?.contentEquals(other: CharSequence?): Boolean = when {
    this is String && other != null -> (this as java.lang.String).contentEquals(other)
    this is String && other is String -> this == other
    this === other -> true
    this != null && other != null && length == other.length -> {
        repeat(length) { index ->
            if (this[index] != other[index]) return false
        }
        true
    }
    else -> false
}

fun String.endsWith(suffix: String, ignoreCase: Boolean): Boolean {
    return if (!ignoreCase) {
        (this as java.lang.String).endsWith(suffix)
    } else {
        // A suffix longer than the receiver gives a negative offset, which regionMatches answers
        // with false.
        regionMatches(thisOffset = length - suffix.length, other = suffix, otherOffset = 0, length = suffix.length, ignoreCase = true)
    }
}

fun String?.equals(other: String?): Boolean {
    if (this == null) return other == null
    // The comparison always ignores case. A null receiver matches only null, and a null argument
    // never matches a non-null receiver.
    return (this as java.lang.String).equalsIgnoreCase(other)
}

fun String.regionMatches(thisOffset: Int, other: String, otherOffset: Int, length: Int, ignoreCase: Boolean): Boolean =
    if (!ignoreCase)
        (this as java.lang.String).regionMatches(thisOffset, other, otherOffset, length)
    else
        (this as java.lang.String).regionMatches(ignoreCase, thisOffset, other, otherOffset, length)

/**
 * A count of 0 or an empty receiver gives "", and 1 returns the receiver itself. A one-character
 * receiver fills a char array, and longer ones append n copies, e.g. "ab".repeat(3) is "ababab".
 */
fun String.repeat(n: Int): String {
    require(n >= 0) { "Count 'n' must be non-negative, but was $n." }

    return when (n) {
        0 -> ""
        1 -> this
        else -> {
            when (this.length) {
                0 -> ""
                1 -> {
                    val ch = this[0]
                    String(CharArray(n) { ch })
                }
                else -> {
                    buildString(capacity = n * this.length) {
                        for (index in 1..n) {
                            append(this@repeat)
                        }
                    }
                }
            }
        }
    }
}
