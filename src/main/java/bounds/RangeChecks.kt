package bounds

/**
 * Range argument checks of the copied kotlin.text functions.
 */
object RangeChecks {
    /**
     * Checks that [start]..[end] is a valid range of a sequence of [size] elements:
     * [IndexOutOfBoundsException] if it runs outside, [IllegalArgumentException] if start > end.
     */
    @JvmStatic
    fun checkBoundsIndexes(start: Int, end: Int, size: Int) {
        if (start < 0 || end > size) {
            throw IndexOutOfBoundsException("startIndex: $start, endIndex: $end, size: $size")
        }
        if (start > end) {
            throw IllegalArgumentException("startIndex: $start > endIndex: $end")
        }
    }
}
