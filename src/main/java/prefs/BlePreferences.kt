package prefs

/**
 * Array helpers used by the copied key code in `app.support.ConfigHelper`.
 */
object BlePreferences {
    /** A deep copy of [data]: a new outer array holding a copy of each row; null stays null. */
    @JvmStatic
    fun cloneArray(data: Array<ByteArray?>?): Array<ByteArray?>? =
        data?.let { rows -> Array(rows.size) { rows[it]?.clone() } }
}
