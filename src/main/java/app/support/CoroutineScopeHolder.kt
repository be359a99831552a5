package app.support

import androidx.room.InvalidationTracker
import kotlinx.coroutines.channels.Channel

/**
 * Observes the given tables and signals [channel] once per invalidation, so a flow collecting the
 * channel can re-run its query.
 */
class CoroutineScopeHolder(tables: Array<String>, val channel: Channel<Unit>) :
    InvalidationTracker.Observer(tables) {
    override fun onInvalidated(tables: Set<String>) {
        channel.trySend(Unit)
    }
}
