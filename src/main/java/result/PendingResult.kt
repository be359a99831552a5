package result

/** A raw activity result (result code and data) saved until its callback is registered. */
typealias PendingResult = androidx.activity.result.ActivityResult
