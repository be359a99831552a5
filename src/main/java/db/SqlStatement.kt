package db

/** The compiled SQL statement type the copied Room code binds and runs. */
typealias SqlStatement = androidx.sqlite.db.SupportSQLiteStatement
