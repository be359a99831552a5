/*
 * Passes values to downstream only when they meet the filter chosen by mode: modes 0 and 1 drop
 * ConnectingState, mode 2 drops negatives, and others keep only ConnectedState.
 */
package app.ble

import ble.state.ConnectedState
import ble.state.ConnectingState
import kotlinx.coroutines.flow.FlowCollector

class FilteringCollector(
    val downstream: FlowCollector<Any>,
    val mode: Int
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        when (mode) {
            0 -> if (value !is ConnectingState) downstream.emit(value)
            1 -> if (value !is ConnectingState) downstream.emit(value)
            // Values must be Numbers here: -1 is dropped and 0 passes.
            2 -> if ((value as Number).toLong() >= 0L) downstream.emit(value)
            else -> if (value is ConnectedState) downstream.emit(value)
        }
    }
}
