package app.backup

/**
 * Thrown when a book of the same type is still in use and blocks restoring the current book.
 *
 * @param conflictingUuid UUID of the conflicting book.
 * @property conflictingName Human-readable name of the conflicting book.
 * @property conflictingId Numeric book ID for the conflicting local book.
 */
class BookConflictException(
    conflictingUuid: String,
    val conflictingName: String,
    val conflictingId: Long,
) : Exception("同类型本子($conflictingName)正处于“使用中”，请先将其归档再恢复当前本")
