/*
 * Runs one of three coroutine behaviours against the manager's bound connection-state flow, chosen
 * by caseIndex. Case 0 collects every state into a MultiActionFlowCollector with case 0, which
 * handles reconnects, and returns only if collection ends. Case 1 suspends until a ConnectingState
 * appears. The remaining case also waits for a connection attempt, then reports whether it ended
 * in ConnectedState. The scope argument is not used by any case.
 */
package app.ble

import android.util.Log
import ble.state.ConnectedState
import ble.state.ConnectingState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import java.util.concurrent.CancellationException

/**
 * caseIndex 0 and 1 each have their own branch; every other value takes the timed wait-for-outcome
 * branch.
 */
class BleAutoConnectLoop(
    private val manager: BleAutoConnectManager,
    private val caseIndex: Int
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        when (caseIndex) {
            0 -> {
                Thread.currentThread().name
                try {
                    // Each emitted state goes to the collector's case 0 with this manager as its
                    // target; the call suspends for as long as the flow keeps emitting.
                    manager.bindState.connectionState.collect(MultiActionFlowCollector(manager, 0))
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so that cancelling the job ends it normally instead
                    // of being logged as an unexpected failure.
                    throw e
                } catch (e: Exception) {
                    Log.e("BleAutoConnectManager", "listenerJob collect terminated unexpectedly", e)
                }
                Log.w("BleAutoConnectManager", "listenerJob coroutine exiting (should not happen normally)")
                return Unit
            }
            1 -> {
                // Any states before the first ConnectingState are skipped; the result is true
                // whenever this returns.
                manager.bindState.connectionState.first { it is ConnectingState }
                return true
            }
            else -> {
                // Wait up to 2s for a connection attempt, then for its outcome
                val alreadyBound = try {
                    // TimeoutCancellationException is a CancellationException, so it is caught
                    // here and turned into false rather than cancelling the caller.
                    withTimeout(2000) {
                        manager.bindState.connectionState.first { it is ConnectingState }
                        true
                    }
                } catch (e: TimeoutCancellationException) {
                    false
                }
                if (!alreadyBound) {
                    // No attempt was seen within 2000 ms, so the answer is the current state:
                    // already connected gives true, and idle or failed gives false.
                    return manager.bindState.connectionState.value is ConnectedState
                }
                // Further ConnectingState values are skipped, and the first other state decides:
                // ConnectedState gives true, while DisconnectedState or ErrorState gives false.
                return manager.bindState.connectionState.filter { it !is ConnectingState }.first() is ConnectedState
            }
        }
    }
}
