package util.order

import java.util.Comparator

/**
 * Compares [Comparable] values: [order] 0 compares in natural order,
 * any other value in reverse order.
 */
class OrderComparator(val order: Int) : Comparator<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun compare(o1: Any?, o2: Any?): Int = when (order) {
        // Both branches cast a value to Comparable, so a value that is not Comparable throws
        // ClassCastException.
        0 -> (o1 as Comparable<Any?>).compareTo(o2)
        else -> (o2 as Comparable<Any?>).compareTo(o1)
    }

    /**
     * This returns the shared opposite instance, so calling reversed twice gives back ASCENDING or
     * DESCENDING rather than a wrapper.
     */
    override fun reversed(): Comparator<Any?> = when (order) {
        0 -> DESCENDING
        else -> ASCENDING
    }

    companion object {
        @JvmField
        val ASCENDING = OrderComparator(0)

        @JvmField
        val DESCENDING = OrderComparator(1)
    }
}
