package sqlquery

/** A plain SQL query with bound arguments. */
typealias SimpleQuery = androidx.sqlite.db.SimpleSQLiteQuery
