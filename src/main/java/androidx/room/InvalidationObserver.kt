/*
 * Maps invalidated table ids back to this observer's names, matched by position in parallel
 * arrays. When any observed table changed, it sends a Unit on the holder's channel without
 * suspending.
 */
package androidx.room

import app.support.CoroutineScopeHolder

class InvalidationObserver(
    val observer: CoroutineScopeHolder,
    val tableIds: IntArray,
    val tableNames: Array<String>
) {
    val tableNameSet: Set<String> = if (tableNames.isNotEmpty()) setOf(tableNames[0]) else emptySet()

    init {
        // Throws IllegalStateException when the two arrays differ in length.
        check(tableIds.size == tableNames.size);
    }

    fun onTablesInvalidated(invalidatedTablesIds: Set<Int>) {
        var tableNames: Collection<String> = emptySet()
        if (tableIds.size != 0) {
            // For ids [3, 7], names [a, b] and invalidated {7}, the set is {b}, so a signal is
            // sent.
            if (tableIds.size != 1) {
                tableNames = buildSet {
                    var index = 0
                    for (id in tableIds) {
                        if (invalidatedTablesIds.contains(id)) {
                            add(this@InvalidationObserver.tableNames[index])
                        }
                        index++
                    }
                }
            } else if (invalidatedTablesIds.contains(tableIds[0])) {
                tableNames = tableNameSet
            }
        }

        if (tableNames.isNotEmpty()) {
            observer.channel.trySend(Unit)
        }
    }
}
