package app.model

/**
 * Region comparison of two strings for the copied delimiter search.
 */
object TextMatching {
    /** Whether [length] chars of [receiver] from [thisOffset] equal those of [other] from [otherOffset]. */
    fun stringRegionMatches(thisOffset: Int, otherOffset: Int, length: Int, receiver: String, other: String, ignoreCase: Boolean): Boolean =
        receiver.regionMatches(thisOffset, other, otherOffset, length, ignoreCase)
}
