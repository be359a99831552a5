/*
 * Runs tasks one at a time, in submission order, on the delegate. Each task is wrapped so that its
 * finish, even by throwing, dispatches the next queued one.
 */
package androidx.room

import java.util.ArrayDeque
import java.util.concurrent.Executor

class SerialExecutor(val delegate: Executor) : Executor {
    val tasks: ArrayDeque<Runnable> = ArrayDeque()
    var active: Runnable? = null
    val lock = Any()

    override fun execute(command: Runnable) {
        synchronized(lock) {
            tasks.offer(TaskRunnable(command))

            // If a task is already running, its finally dispatches this one later.
            if (active == null) {
                scheduleNext()
            }
        }
    }

    fun scheduleNext() {
        synchronized(lock) {
            active = tasks.poll()
            active?.let { delegate.execute(it) }
        }
    }

    private inner class TaskRunnable(private val runnable: Runnable) : Runnable {
        override fun run() {
            try {
                runnable.run()
            } finally {
                scheduleNext()
            }
        }
    }
}
