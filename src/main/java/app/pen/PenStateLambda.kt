/*
 * Suspending helpers: one disconnects the session, the other waits on deferred when it is set.
 */
package app.pen

suspend fun PenDataParser.cleanup() {
    this.disconnect()
}

suspend fun PenDataParser.awaitCallback() {
    deferred?.await()
}
