package sqlhelper

/** The helper that opens the database file Room works on. */
typealias OpenHelper = androidx.sqlite.db.SupportSQLiteOpenHelper
