/*
 * Suspends the caller until the receiver Job completes, through join.
 */
package app.pen

import kotlinx.coroutines.Job

suspend fun Job.joinJob() {
    this.join()
}
