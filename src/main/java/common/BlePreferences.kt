package common

/**
 * Checks shared by the copied number parsing in `app.model`.
 */
object BlePreferences {
    /** Returns [radix] when it lies in 2..36, else throws [IllegalArgumentException]. */
    @JvmStatic
    fun checkRadix(radix: Int): Int {
        if (radix !in Character.MIN_RADIX..Character.MAX_RADIX) {
            throw IllegalArgumentException("radix $radix was not in valid range ${Character.MIN_RADIX}..${Character.MAX_RADIX}")
        }
        return radix
    }
}
