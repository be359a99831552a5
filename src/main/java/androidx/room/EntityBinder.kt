/*
 * Runs one prepared update or delete statement per entity, where subclasses fill its parameters in
 * bind. Each handle method acquires a statement, binds and executes it per entity, and sums the
 * affected-row counts. It releases the statement in a finally block, even when binding or
 * executing throws.
 */
package androidx.room

import db.SqlStatement

abstract class EntityBinder(database: t) :
    z(database) {
    abstract fun bind(
        statement: SqlStatement,
        entity: Any?
    )

    fun handle(entity: Any?): Int {
        val statement = acquire();
        try {
            bind(statement, entity)
            return statement.executeUpdateDelete()
        } finally {
            release(statement)
        }
    }

    /**
     * An empty input returns 0; for example, rows 1, 0 and 2 give 3.
     */
    fun handleMultiple(entities: Iterable<Any?>): Int {
        var i = 0
        val statement = acquire();
        try {
            entities.forEach {
                bind(statement, it);
                i += statement.executeUpdateDelete();
            }
            return i;
        } finally {
            release(statement)
        }
    }

    fun handleMultiple(entities: Array<Any?>): Int {
        val statement = acquire();
        try {
            var i = 0;
            for (entity in entities) {
                bind(statement, entity)
                i += statement.executeUpdateDelete();
            }
            return i;
        } finally {
            release(statement)
        }
    }
}
