/*
 * Given any cause, cancels the signal if one is present, then cancels the job.
 */
package androidx.room

import android.os.CancellationSignal
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.Job

class CancellationCallback(val signal: CancellationSignal?, val job: Job) :
    Lambda<Unit>(1), (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        signal?.cancel()
        job.cancel()
    }
}
