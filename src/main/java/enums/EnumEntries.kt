package enums

/**
 * The entries of an enum class as a list, in ordinal order.
 */
interface EnumEntries<E : Enum<E>> : List<E>
