package androidx.room

/** Short name the copied Room code uses for [RoomDatabase]. */
typealias t = RoomDatabase

/** Short name the copied Room code uses for [SharedSQLiteStatement]. */
typealias z = SharedSQLiteStatement

/** Short name the copied Room code uses for [InvalidationTracker]. */
typealias n_2 = InvalidationTracker
